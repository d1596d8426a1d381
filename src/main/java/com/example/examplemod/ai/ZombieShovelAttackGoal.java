/*
 * Lets a zombie holding a shovel chase its target and dig through shovel-mineable blocks in the
 * way. canUse and canContinueToUse require a shovel in the main hand, a live target that is not a
 * spectator or creative player, and, once running, a target within 25 blocks; canUse can also pick
 * a target itself through findNearestTarget. tick works as a small state machine keyed on
 * targetBlock: while it is set, each tick raises breakTime, updates the crack overlay and breaks
 * the block once getBreakTime() is reached; while it is null, ray casts toward the target pick a
 * new block, or the zombie just navigates. breakTime, targetBlock and attackAnimationTimer carry
 * over between ticks and are reset together wherever targetBlock is cleared in tick.
 */
package com.example.examplemod.ai;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One instance serves one zombie, because the digging state and the captured level belong to that
 * zombie.
 */
public class ZombieShovelAttackGoal extends Goal {
    private final Zombie zombie;
    private final Level level;
    private final double speedModifier;
    private final float attackRadius;
    /**
     * Ticks spent digging the current targetBlock; it is 0 whenever tick or start has left
     * targetBlock null, so a new dig starts counting from 1.
     */
    private int breakTime = 0;
    /**
     * Block currently being dug, or null while the goal is still searching; its crack overlay is
     * keyed by the zombie's entity id.
     */
    private BlockPos targetBlock = null;
    /**
     * Counted up and reset at the same points as breakTime.
     */
    private int attackAnimationTimer = 0;
    
    public ZombieShovelAttackGoal(Zombie zombie, double speedModifier, int attackInterval, float attackRadius) {
        this.zombie = zombie;
        // Captured once here; isShovelBreakable casts it to ServerLevel, so the goal needs to run
        // on the server level.
        this.level = zombie.level();
        this.speedModifier = speedModifier;
        this.attackRadius = attackRadius;
    }
    
    @Override
    public boolean canUse() {
        // 检查铲子是否在主手
        ItemStack mainHandItem = zombie.getMainHandItem();
        // Compares item identity against the seven shovel items; an empty hand or any other item
        // ends the check here. The same list appears in canContinueToUse and getBreakTime and has
        // to be kept in step with them.
        if (!(mainHandItem.getItem() == Items.WOODEN_SHOVEL || 
              mainHandItem.getItem() == Items.STONE_SHOVEL ||
              mainHandItem.getItem() == Items.IRON_SHOVEL ||
              mainHandItem.getItem() == Items.GOLDEN_SHOVEL ||
              mainHandItem.getItem() == Items.DIAMOND_SHOVEL ||
              mainHandItem.getItem() == Items.NETHERITE_SHOVEL ||
              mainHandItem.getItem() == Items.COPPER_SHOVEL)) {
            return false;
        }
        
        // 如果僵尸没有目标，尝试获取一个目标
        LivingEntity target = zombie.getTarget();
        // With no target yet, the goal scans 25 blocks and assigns the result to the zombie
        // itself, returning true at once; the creative and spectator filter is already applied to
        // players inside findNearestTarget.
        if (target == null) {
            // 寻找附近25格内的目标
            LivingEntity nearestTarget = findNearestTarget(25.0);
            if (nearestTarget != null) {
                zombie.setTarget(nearestTarget);
                return true;
            }
        }
        
        // 检查目标是否有效
        if (target == null) {
            // Reached only when the zombie had no target and the scan found none.
            return false;
        }
        
        // 检查目标是否在旁观模式或创造模式
        if (target instanceof Player player) {
            // instabuild is the creative-mode ability flag; clearing the target keeps the zombie
            // from holding on to a player it should ignore.
            if (player.isSpectator() || player.getAbilities().instabuild) {
                // 如果目标是被攻击对象且处于这些模式，清除目标
                zombie.setTarget(null);
                return false;
            }
        }
        
        // No range limit applies at start; the 25-block limit is enforced only by canContinueToUse
        // and tick.
        return true; // 依赖targetSelector，不再限制距离
    }
    
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = zombie.getTarget();
        
        // 检查铲子是否还在主手
        ItemStack mainHandItem = zombie.getMainHandItem();
        if (!(mainHandItem.getItem() == Items.WOODEN_SHOVEL || 
              mainHandItem.getItem() == Items.STONE_SHOVEL ||
              mainHandItem.getItem() == Items.IRON_SHOVEL ||
              mainHandItem.getItem() == Items.GOLDEN_SHOVEL ||
              mainHandItem.getItem() == Items.DIAMOND_SHOVEL ||
              mainHandItem.getItem() == Items.NETHERITE_SHOVEL ||
              mainHandItem.getItem() == Items.COPPER_SHOVEL)) {
            return false;
        }
        
        // 检查目标是否完全无效
        if (target == null || !target.isAlive()) {
            // A missing or dead target ends the goal.
            return false;
        }
        
        // 检查目标是否在旁观模式或创造模式
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                // 清除目标，确保AI重新开始寻找目标
                zombie.setTarget(null);
                return false;
            }
        }
        
        // 检查距离，如果超过25格，停止攻击
        double distance = zombie.distanceToSqr(target);
        // Squared distances avoid a square root: an offset of 20 and 15 blocks gives 400 + 225 =
        // 625 and still continues, while anything farther stops the goal.
        return distance <= 625.0; // 25 * 25 = 625，25格的平方
    }
    
    @Override
    public void start() {
        super.start();
        // Resets progress so a dig left from an earlier run of the goal does not resume.
        breakTime = 0;
        targetBlock = null;
        attackAnimationTimer = 0;
    }
    
    @Override
    public void stop() {
        super.stop();
        // 清除之前的破坏进度
        if (targetBlock != null) {
            // Stage -1 removes the crack overlay for this zombie's id; without it the cracks stay
            // drawn on the block after the goal ends.
            level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
        }
        targetBlock = null;
    }
    
    @Override
    public void tick() {
        LivingEntity target = zombie.getTarget();
        if (target == null) {
            // The target may have been cleared elsewhere since the last canContinueToUse check, so
            // the tick does nothing then.
            return;
        }
        
        // 检查目标是否在旁观模式或创造模式
        if (target instanceof Player player) {
            // Repeats the mode check so the zombie drops a player who switched modes within this
            // tick, undoing navigation, overlay and dig state in one place.
            if (player.isSpectator() || player.getAbilities().instabuild) {
                // 目标变为旁观或创造模式，停止所有行为
                zombie.getNavigation().stop();
                zombie.setTarget(null);
                if (targetBlock != null) {
                    level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                }
                targetBlock = null;
                breakTime = 0;
                attackAnimationTimer = 0;
                return;
            }
        }
        
        // 计算到目标的距离
        double distance = zombie.distanceToSqr(target);
        
        // 检查是否能直接看到目标
        boolean canSee = zombie.getSensing().hasLineOfSight(target);
        
        // 如果已经有目标方块，继续破坏
        if (targetBlock != null) {
            // 检查目标方块是否已被完全破坏（变为空气）
            BlockState targetState = level.getBlockState(targetBlock);
            // The block may have been removed by something else mid-dig; the state is cleared and
            // the next tick searches again without counting this one.
            if (targetState.isAir()) {
                // 方块已被破坏，开始寻找下一个障碍物
                level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                targetBlock = null;
                breakTime = 0;
                attackAnimationTimer = 0;
            } else {
                breakTime++;
                attackAnimationTimer++;
                
                // 计算破坏进度（需要getBreakTime()次tick才能破坏）
                int destroyProgress = (int) ((float) breakTime / getBreakTime() * 9);
                level.destroyBlockProgress(zombie.getId(), targetBlock, destroyProgress);
                
                // 攻击动画效果
                if (breakTime % 5 == 0) {
                    level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, targetBlock, Block.getId(level.getBlockState(targetBlock)));
                    zombie.swing(zombie.getUsedItemHand());
                }
                
                if (breakTime >= getBreakTime()) {
                    // 破坏方块
                    BlockState breakState = level.getBlockState(targetBlock);
                    // Drops are computed with the zombie and its held shovel as the breaker, and
                    // destroyBlock is then called with its drop flag false so resources are not
                    // dropped a second time.
                    Block.dropResources(breakState, level, targetBlock, null, zombie, zombie.getMainHandItem());
                    level.destroyBlock(targetBlock, false);
                    
                    // 破坏完成后立即重新定位僵尸
                    zombie.getNavigation().moveTo(
                        targetBlock.getX(),
                        targetBlock.getY(),
                        targetBlock.getZ(),
                        speedModifier
                    );
                    
                    // 重置状态，让下一个tick重新寻找目标
                    breakTime = 0;
                    targetBlock = null;
                    attackAnimationTimer = 0;
                }
            }
            // While a block is held, this branch is the whole tick: line of sight, distance and
            // fresh ray casts are not consulted until the block is gone.
            return;
        }
        
        // 如果能直接看到目标，检查路径
        if (canSee) {
            // A visible target is only probed for obstacles once the current path has finished or
            // failed; while a path is active the zombie keeps walking.
            boolean isNavigationActive = zombie.getNavigation().isInProgress();
            
            if (!isNavigationActive) {
                // 检查僵尸与目标之间是否有障碍物
                Vec3 zombiePos = zombie.position();
                Vec3 targetPos = target.position();
                
                // 计算方向向量
                double dx = targetPos.x - zombiePos.x;
                double dy = targetPos.y - zombiePos.y;
                double dz = targetPos.z - zombiePos.z;
                double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
                
                // 标准化方向向量
                dx /= length;
                dy /= length;
                dz /= length;
                
                // 射线追踪检测障碍方块
                BlockPos blockingBlock = findBlockWithRaycast(zombiePos, dx, dy, dz, 0.1);
                
                if (blockingBlock != null) {
                    // 设置目标方块为阻挡方块
                    targetBlock = blockingBlock;
                    zombie.getNavigation().stop();
                    
                    // 开始破坏移动路径
                    breakTime++;
                    attackAnimationTimer++;
                    
                    // 计算破坏进度
                    int destroyProgress = (int) ((float) breakTime / getBreakTime() * 9);
                    level.destroyBlockProgress(zombie.getId(), targetBlock, destroyProgress);
                    
                    // 攻击动画效果
                    if (breakTime % 5 == 0) {
                        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, targetBlock, Block.getId(level.getBlockState(targetBlock)));
                        zombie.swing(zombie.getUsedItemHand());
                    }
                    
                    // breakTime is 1 at this point and getBreakTime returns at least 10, so the
                    // block is in practice broken later, in the held-block branch.
                    if (breakTime >= getBreakTime()) {
                        // 破坏方块
                        BlockState breakState = level.getBlockState(targetBlock);
                        Block.dropResources(breakState, level, targetBlock, null, zombie, zombie.getMainHandItem());
                        level.destroyBlock(targetBlock, false);
                        
                        // 破坏完成后立即重新定位僵尸
                        zombie.getNavigation().moveTo(
                            targetBlock.getX(),
                            targetBlock.getY(),
                            targetBlock.getZ(),
                            speedModifier
                        );
                        
                        // 重置状态，让下一个tick重新寻找目标
                        breakTime = 0;
                        targetBlock = null;
                        attackAnimationTimer = 0;
                    }
                } else {
                    // 没有发现方块，使用正常的导航逻辑
                    zombie.getNavigation().moveTo(target, speedModifier);
                    if (targetBlock != null) {
                        level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                    }
                    targetBlock = null;
                    breakTime = 0;
                    attackAnimationTimer = 0;
                }
            } else {
                // 继续移动
                zombie.getNavigation().moveTo(target, speedModifier);
                if (targetBlock != null) {
                    level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                }
                targetBlock = null;
                breakTime = 0;
                attackAnimationTimer = 0;
            }
        } else {
            // 如果看不到目标，检查是否被方块阻挡
            if (distance <= 625.0) { // 25格范围内
                // Out of sight but within 25 blocks, the wider search in findBlockingBlock is
                // used, which also covers head height, angled rays and blocks overlapping the
                // zombie's body.
                BlockPos blockingBlock = findBlockingBlock(target);
                if (blockingBlock != null) {
                    // 设置目标方块为阻挡方块
                    targetBlock = blockingBlock;
                    zombie.getNavigation().stop();
                    
                    // 朝向目标方块
                    zombie.getLookControl().setLookAt(
                        blockingBlock.getX(),
                        blockingBlock.getY(),
                        blockingBlock.getZ(),
                        30.0F,
                        30.0F
                    );
                    
                    // 开始破坏阻挡方块
                    breakTime++;
                    attackAnimationTimer++;
                    
                    // 计算破坏进度
                    int destroyProgress = (int) ((float) breakTime / getBreakTime() * 9);
                    level.destroyBlockProgress(zombie.getId(), targetBlock, destroyProgress);
                    
                    // 攻击动画效果
                    if (breakTime % 5 == 0) {
                        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, targetBlock, Block.getId(level.getBlockState(targetBlock)));
                        zombie.swing(zombie.getUsedItemHand());
                    }
                    
                    if (breakTime >= getBreakTime()) {
                        // 破坏方块
                        BlockState breakState = level.getBlockState(targetBlock);
                        Block.dropResources(breakState, level, targetBlock, null, zombie, zombie.getMainHandItem());
                        level.destroyBlock(targetBlock, false);
                        
                        // 破坏完成后立即重新定位僵尸
                        zombie.getNavigation().moveTo(
                            targetBlock.getX(),
                            targetBlock.getY(),
                            targetBlock.getZ(),
                            speedModifier
                        );
                        
                        // 重置状态，让下一个tick重新寻找目标
                        breakTime = 0;
                        targetBlock = null;
                        attackAnimationTimer = 0;
                    }
                } else {
                    // 没有发现阻挡方块，使用正常的导航逻辑
                    zombie.getNavigation().moveTo(target, speedModifier);
                    if (targetBlock != null) {
                        level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                    }
                    targetBlock = null;
                    breakTime = 0;
                    attackAnimationTimer = 0;
                }
            } else {
                // 目标超过25格，停止攻击
                zombie.getNavigation().stop();
                if (targetBlock != null) {
                    level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                }
                targetBlock = null;
                breakTime = 0;
                attackAnimationTimer = 0;
            }
        }
    }
    
    /**
     * 寻找附近范围内的最近目标生物
     */
    private LivingEntity findNearestTarget(double range) {
        // 优先寻找铁傀儡
        List<IronGolem> ironGolems = level.getEntitiesOfClass(
            IronGolem.class,
            zombie.getBoundingBox().inflate(range)
        );
        
        // Categories are tried in a fixed order, iron golems, then players not in spectator or
        // creative mode, then villagers, and the first non-empty category wins even if a later one
        // holds a closer entity. The box is the zombie's bounding box grown by range on every
        // side, so corner entities can lie beyond range.
        if (!ironGolems.isEmpty()) {
            IronGolem nearestGolem = null;
            double nearestDistance = Double.MAX_VALUE;
            
            for (IronGolem golem : ironGolems) {
                double distance = zombie.distanceToSqr(golem);
                // Strict less-than keeps the earliest entry in list order when two distances tie.
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestGolem = golem;
                }
            }
            
            // Any finite squared distance is below Double.MAX_VALUE, so a non-empty list yields a
            // golem here.
            if (nearestGolem != null) {
                return nearestGolem;
            }
        }
        
        // 其次寻找玩家
        List<Player> players = level.getEntitiesOfClass(
            Player.class,
            zombie.getBoundingBox().inflate(range),
            (player) -> {
                // 只寻找非旁观模式和非创造模式的玩家
                return !player.isSpectator() && !player.getAbilities().instabuild;
            }
        );
        
        if (!players.isEmpty()) {
            Player nearestPlayer = null;
            double nearestDistance = Double.MAX_VALUE;
            
            for (Player player : players) {
                double distance = zombie.distanceToSqr(player);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestPlayer = player;
                }
            }
            
            if (nearestPlayer != null) {
                return nearestPlayer;
            }
        }
        
        // 如果没有找到玩家，寻找村民
        List<Villager> villagers = level.getEntitiesOfClass(
            Villager.class,
            zombie.getBoundingBox().inflate(range)
        );
        
        if (!villagers.isEmpty()) {
            Villager nearestVillager = null;
            double nearestDistance = Double.MAX_VALUE;
            
            for (Villager villager : villagers) {
                double distance = zombie.distanceToSqr(villager);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestVillager = villager;
                }
            }
            
            // Villagers are the last category; the value is null only if the list held no
            // villager.
            return nearestVillager;
        }
        
        return null;
    }
    
    /**
     * 寻找附近范围内的最近有效玩家
     */
    private LivingEntity findNearestAttackablePlayer(double range) {
        // Same player filter and nearest-by-squared-distance choice as the player stage of
        // findNearestTarget, without the golem or villager stages; returns null when no player
        // qualifies.
        List<Player> players = level.getEntitiesOfClass(
            Player.class,
            zombie.getBoundingBox().inflate(range),
            (player) -> {
                // 只寻找非旁观模式和非创造模式的玩家
                return !player.isSpectator() && !player.getAbilities().instabuild;
            }
        );
        
        if (players.isEmpty()) {
            return null;
        }
        
        Player nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;
        
        for (Player player : players) {
            double distance = zombie.distanceToSqr(player);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }
        
        return nearestPlayer;
    }
    
    /**
     * 寻找阻挡僵尸到达目标的方块（使用射线追踪）
     */
    private BlockPos findBlockingBlock(LivingEntity target) {
        if (target == null) return null;
        
        // When a solid block already overlaps the zombie's box, the search looks only at blocks
        // touching its body; otherwise it casts angled rays from the feet position toward the
        // target.
        Vec3 zombiePos = zombie.position();
        Vec3 targetPos = target.position();
        
        // 计算从僵尸到目标的方向向量
        double dx = targetPos.x - zombiePos.x;
        double dy = targetPos.y - zombiePos.y;
        double dz = targetPos.z - zombiePos.z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        
        // 标准化方向向量
        dx /= distance;
        dy /= distance;
        dz /= distance;
        
        // 检查僵尸周围是否有足够的空间
        if (!hasEnoughSpace(zombiePos)) {
            // 周围空间不足，直接在僵尸周围找方块
            return findSurroundingBlockingBlock(zombiePos);
        }
        
        // 尝试多个角度的方向向量
        return findBlockWithAngleRotation(zombiePos, dx, dy, dz);
    }
    
    /**
     * 通过角度旋转寻找阻挡方块
     */
    private BlockPos findBlockWithAngleRotation(Vec3 startPos, double dirX, double dirY, double dirZ) {
        // 检查头部方块
        BlockPos headBlock = findBlockWithRaycast(startPos, dirX, dirY, dirZ, 1.8);
        // 检查脚部方块
        BlockPos footBlock = findBlockWithRaycast(startPos, dirX, dirY, dirZ, 0.1);
        
        // Both rays are cast before either is checked, and a head-height hit at 1.8 above the feet
        // takes priority over a foot-height hit at 0.1.
        if (headBlock != null) {
            return headBlock;
        }
        if (footBlock != null) {
            return footBlock;
        }
        
        // 检查其他方向的射线（向一侧依次偏移25度）
        for (int i = 1; i <= 3; i++) {
            // Rotates only the horizontal part of the direction about the vertical axis, keeping
            // dirY, by 25, 50 and 75 degrees; for example direction (1, 0, 0) at 25 degrees
            // becomes about (0.906, 0, 0.423). With the straight pair this makes up to 14 rays.
            double angle = Math.toRadians(25 * i);
            double rotatedDirX = dirX * Math.cos(angle) - dirZ * Math.sin(angle);
            double rotatedDirZ = dirX * Math.sin(angle) + dirZ * Math.cos(angle);
            
            // 检查头部和脚部
            headBlock = findBlockWithRaycast(startPos, rotatedDirX, dirY, rotatedDirZ, 1.8);
            footBlock = findBlockWithRaycast(startPos, rotatedDirX, dirY, rotatedDirZ, 0.1);
            
            if (headBlock != null) {
                return headBlock;
            }
            if (footBlock != null) {
                return footBlock;
            }
        }
        
        // 检查另一侧偏移的射线
        for (int i = 1; i <= 3; i++) {
            // The opposite side is tried only after all three positive angles found nothing, so
            // blocks on the positive side are preferred.
            double angle = Math.toRadians(-25 * i);
            double rotatedDirX = dirX * Math.cos(angle) - dirZ * Math.sin(angle);
            double rotatedDirZ = dirX * Math.sin(angle) + dirZ * Math.cos(angle);
            
            // 检查头部和脚部
            headBlock = findBlockWithRaycast(startPos, rotatedDirX, dirY, rotatedDirZ, 1.8);
            footBlock = findBlockWithRaycast(startPos, rotatedDirX, dirY, rotatedDirZ, 0.1);
            
            if (headBlock != null) {
                return headBlock;
            }
            if (footBlock != null) {
                return footBlock;
            }
        }
        
        return null;
    }
    
    /**
     * 使用射线追踪寻找指定高度的阻挡方块
     */
    private BlockPos findBlockWithRaycast(Vec3 startPos, double dirX, double dirY, double dirZ, double yOffset) {
        // The ray starts yOffset above the given position, which is the zombie's feet.
        Vec3 rayStart = new Vec3(startPos.x, startPos.y + yOffset, startPos.z);
        // With a unit direction the ray reaches 1.5 blocks; rotation keeps the length, so angled
        // rays reach the same distance.
        double rayLength = 1.5; // 射线检测距离
        Vec3 rayEnd = new Vec3(
            rayStart.x + dirX * rayLength,
            rayStart.y + dirY * rayLength,
            rayStart.z + dirZ * rayLength
        );
        
        // 执行射线检测
        ClipContext clipContext = new ClipContext(
            rayStart,
            rayEnd,
            ClipContext.Block.OUTLINE,
            ClipContext.Fluid.NONE,
            zombie
        );
        
        // OUTLINE tests block outline shapes, fluids are ignored, and the zombie is passed as the
        // context entity.
        HitResult hitResult = level.clip(clipContext);
        
        // 检查射线是否击中方块
        if (hitResult.getType() != HitResult.Type.MISS) {
            // A block clip that does not miss is a block hit, which makes this cast valid.
            BlockPos hitPos = ((BlockHitResult) hitResult).getBlockPos();
            BlockState blockState = level.getBlockState(hitPos);
            
            // 检查是否是铲子可以破坏的方块
            if (isShovelBreakable(blockState)) {
                return hitPos;
            }
        }
        
        return null;
    }
    
    /**
     * 检查僵尸周围是否有足够的空间
     */
    private boolean hasEnoughSpace(Vec3 pos) {
        // 检查僵尸周围的方块，确保没有方块阻挡僵尸的身体
        AABB zombieBox = zombie.getBoundingBox();
        
        // 检查僵尸包围盒内的方块
        BlockPos minPos = BlockPos.containing(zombieBox.minX, zombieBox.minY, zombieBox.minZ);
        // Floors the box corners to block positions; betweenClosed includes both ends, so every
        // block the box touches is visited.
        BlockPos maxPos = BlockPos.containing(zombieBox.maxX, zombieBox.maxY, zombieBox.maxZ);
        
        for (BlockPos checkPos : BlockPos.betweenClosed(minPos, maxPos)) {
            BlockState blockState = level.getBlockState(checkPos);
            // Only solid, non-air states are tested against the zombie's box.
            if (blockState.isSolid() && !blockState.isAir()) {
                try {
                    // 检查方块是否与僵尸包围盒相交
                    VoxelShape blockShape = blockState.getCollisionShape(level, checkPos);
                    if (blockShape.isEmpty()) {
                        continue;
                    }
                    // bounds() gives the box around the whole collision shape, moved from
                    // block-local to world coordinates.
                    AABB blockBox = blockShape.bounds().move(checkPos);
                    if (blockBox.intersects(zombieBox)) {
                        // Any overlapping solid block means the zombie is wedged, which makes
                        // findBlockingBlock switch to the surrounding-block search.
                        return false;
                    }
                } catch (UnsupportedOperationException e) {
                    // 某些方块没有碰撞箱，跳过
                    continue;
                }
            }
        }
        
        return true;
    }
    
    /**
     * 检查破坏方块后僵尸是否能通过
     */
    private boolean canPassAfterBreaking(BlockPos blockPos) {
        // 检查僵尸包围盒内的其他方块
        AABB zombieBox = zombie.getBoundingBox();
        
        // 检查僵尸包围盒内的方块
        BlockPos minPos = BlockPos.containing(zombieBox.minX, zombieBox.minY, zombieBox.minZ);
        // Same overlap test as hasEnoughSpace, but the block at blockPos is skipped, so the result
        // is true when that block is the only one overlapping the zombie's body.
        BlockPos maxPos = BlockPos.containing(zombieBox.maxX, zombieBox.maxY, zombieBox.maxZ);
        
        for (BlockPos checkPos : BlockPos.betweenClosed(minPos, maxPos)) {
            // 跳过要破坏的方块
            if (checkPos.equals(blockPos)) {
                continue;
            }
            
            BlockState blockState = level.getBlockState(checkPos);
            if (blockState.isSolid() && !blockState.isAir()) {
                try {
                    // 检查方块是否与僵尸包围盒相交
                    VoxelShape blockShape = blockState.getCollisionShape(level, checkPos);
                    if (blockShape.isEmpty()) {
                        continue;
                    }
                    AABB blockBox = blockShape.bounds().move(checkPos);
                    if (blockBox.intersects(zombieBox)) {
                        return false;
                    }
                } catch (UnsupportedOperationException e) {
                    // 某些方块没有碰撞箱，跳过
                    continue;
                }
            }
        }
        
        return true;
    }
    
    /**
     * 在僵尸周围寻找阻挡方块
     */
    private BlockPos findSurroundingBlockingBlock(Vec3 zombiePos) {
        // 在僵尸周围寻找方块
        for (int x = -1; x <= 1; x++) {
            // Scans a 3 by 3 area from foot level up two blocks, offsetting the zombie's exact
            // position before flooring, and returns the first match in x, then y, then z order.
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = BlockPos.containing(
                        zombiePos.x + x,
                        zombiePos.y + y,
                        zombiePos.z + z
                    );
                    
                    // 跳过距离太远的方块
                    double distance = Math.sqrt(x * x + y * y + z * z);
                    // Integer offsets are filtered by length: at y = 2 only the centre (0, 2, 0)
                    // with length 2 is kept, since (1, 2, 0) gives about 2.24, so 19 of the 27
                    // positions are checked.
                    if (distance > 2.0) {
                        continue;
                    }
                    
                    // 检查方块是否是实体且可以被铲子破坏
                    BlockState blockState = zombie.level().getBlockState(checkPos);
                    // Skips anything that is not solid, is air, or is not shovel-breakable under
                    // the current mob griefing rule.
                    if (!blockState.isSolid() || blockState.isAir() || !isShovelBreakable(blockState)) {
                        continue;
                    }
                    
                    try {
                        // 检查方块的碰撞箱是否与僵尸的碰撞箱有接触
                        VoxelShape blockShape = blockState.getCollisionShape(zombie.level(), checkPos);
                        if (blockShape.isEmpty()) {
                            continue;
                        }
                        
                        AABB blockBox = blockShape.bounds().move(checkPos);
                        AABB zombieBox = zombie.getBoundingBox();
                        
                        // Only a block whose collision box overlaps the zombie's box counts as
                        // blocking.
                        if (blockBox.intersects(zombieBox)) {
                            return checkPos;
                        }
                    } catch (UnsupportedOperationException e) {
                        // 某些方块没有碰撞箱，跳过
                        continue;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * 检查方块是否可以被铲子破坏
     */
    private boolean isShovelBreakable(BlockState blockState) {
        // 检查是否允许生物破坏方块，且是铲子可以破坏的方块标签
        return ((ServerLevel) level).getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) && blockState.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }
    
    /**
     * 获取铲子破坏方块所需的时间（根据铲子材料等级）
     */
    private int getBreakTime() {
        // Returns ticks to break one block, set by the shovel alone; the block's own hardness does
        // not change it.
        ItemStack shovel = zombie.getMainHandItem();
        // Wooden and golden shovels share the slowest time of 40 ticks.
        if (shovel.getItem() == Items.WOODEN_SHOVEL || shovel.getItem() == Items.GOLDEN_SHOVEL) {
            return 40; // 2秒（20 tick/s）
        } else if (shovel.getItem() == Items.STONE_SHOVEL) {
            return 30; // 1.5秒
        } else if (shovel.getItem() == Items.IRON_SHOVEL) {
            return 20; // 1秒
        } else if (shovel.getItem() == Items.COPPER_SHOVEL) {
            // Copper sits between stone at 30 and iron at 20.
            return 26; // 1.3秒
        } else if (shovel.getItem() == Items.DIAMOND_SHOVEL) {
            return 15; // 0.75秒
        } else if (shovel.getItem() == Items.NETHERITE_SHOVEL) {
            return 10; // 0.5秒
        }
        // Any other held item falls back to the wooden time of 40 ticks.
        return 40; // 默认2秒
    }
}
