/*
 * Lets a zombie holding any of seven axes chase an iron golem, player or villager and chop through
 * axe-mineable blocks in its way. canUse picks a target within 25 blocks by type priority when
 * none is set, and both canUse and canContinueToUse drop spectator or creative players. Each tick
 * either keeps breaking the block in targetBlock, or, with line of sight and no active path, casts
 * a foot-level ray toward the target; without sight but within 25 blocks it searches head and foot
 * rays at widening angles, or the blocks overlapping the zombie when it is boxed in. targetBlock
 * and breakTime carry one break across ticks, its length set by the axe tier.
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
 * 僵尸斧头攻击 AI
 * 当僵尸手持斧头时，自动破坏可用斧头采集的方块开路寻找目标
 */
public class ZombieAxeAttackGoal extends Goal {
    
    /**
     * The zombie this goal drives; its main hand, target, navigation and level are read every
     * tick.
     */
    private final Zombie zombie;
    /**
     * Taken from the zombie once at construction and used for every block lookup, crack overlay
     * and drop.
     */
    private final Level level;
    /**
     * Speed multiplier passed to every navigation moveTo call.
     */
    private final double speedModifier;
    private final float attackRadius;
    
    /**
     * Ticks spent on the current block; the block breaks when this reaches getBreakTime().
     */
    private int breakTime = 0;
    /**
     * Block being chopped; null means no break is in progress, and non-null makes tick continue
     * the break before anything else.
     */
    private BlockPos targetBlock = null;
    /**
     * Counted up and reset together with breakTime.
     */
    private int attackAnimationTimer = 0;
    
    public ZombieAxeAttackGoal(Zombie zombie, double speedModifier, int attackInterval, float attackRadius) {
        this.zombie = zombie;
        this.level = zombie.level();
        this.speedModifier = speedModifier;
        this.attackRadius = attackRadius;
    }
    
    /**
     * Besides checking, this may assign a target; an existing non-player target, or a survival
     * player, passes with no distance check here, which canContinueToUse applies later.
     */
    @Override
    public boolean canUse() {
        
        // 检查是否手持斧头
        ItemStack mainHand = zombie.getMainHandItem();
        // Any item outside these seven axes disables the goal; the same list is repeated in
        // canContinueToUse.
        if (mainHand.getItem() != Items.WOODEN_AXE && 
            mainHand.getItem() != Items.STONE_AXE &&
            mainHand.getItem() != Items.IRON_AXE && 
            mainHand.getItem() != Items.GOLDEN_AXE &&
            mainHand.getItem() != Items.DIAMOND_AXE &&
            mainHand.getItem() != Items.NETHERITE_AXE &&
            mainHand.getItem() != Items.COPPER_AXE) {
            return false;
        }
        
        // 检查目标（可以是铁傀儡、玩家或村民）
        LivingEntity target = zombie.getTarget();
        if (target == null) {
            // 如果没有目标，尝试寻找最近的铁傀儡、玩家或村民
            target = findNearestTarget(25.0); // 25格范围内寻找目标
            if (target != null) {
                zombie.setTarget(target);
                return true;
            }
            return false;
        }
        
        // 如果目标是玩家，检查是否是旁观模式或创造模式
        if (target instanceof Player player) {
            // instabuild is the creative-mode ability flag; clearing the target here stops the
            // chase rather than only skipping this goal.
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.setTarget(null); // 清除目标，不去破坏方块追逐
                return false; // 不使用此Goal
            }
        }
        
        return true;
    }
    
    /**
     * Ends the goal when the axe is gone, the target is missing or dead, the player turns
     * spectator or creative, or the target moves out of range.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = zombie.getTarget();
        ItemStack mainHand = zombie.getMainHandItem();
        if (mainHand.getItem() != Items.WOODEN_AXE && 
            mainHand.getItem() != Items.STONE_AXE &&
            mainHand.getItem() != Items.IRON_AXE && 
            mainHand.getItem() != Items.GOLDEN_AXE &&
            mainHand.getItem() != Items.DIAMOND_AXE &&
            mainHand.getItem() != Items.NETHERITE_AXE &&
            mainHand.getItem() != Items.COPPER_AXE) {
            return false;
        }
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // 如果目标是玩家，检查是否是旁观模式或创造模式
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.setTarget(null); // 清除目标，不去破坏方块追逐
                return false; // 不继续使用此Goal
            }
        }
        
        // 如果目标距离太远，停止攻击
        if (zombie.distanceToSqr(target) > 25 * 25) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Resets the break state so a new activation starts from zero instead of inheriting a partial
     * break.
     */
    @Override
    public void start() {
        super.start();
        this.breakTime = 0;
        this.targetBlock = null;
        this.attackAnimationTimer = 0;
    }
    
    @Override
    public void stop() {
        // Progress -1 removes the crack overlay keyed by the zombie's id, which would otherwise
        // stay drawn on a block left half-broken.
        super.stop();
        if (this.targetBlock != null) {
            this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, -1);
        }
        this.targetBlock = null;
    }
    
    /**
     * Handles at most one block per tick; an in-progress break is checked first, then the sight,
     * near and far cases in that order.
     */
    @Override
    public void tick() {
        LivingEntity target = zombie.getTarget();
        if (target == null) {
            return;
        }
        
        // 如果目标是玩家，检查是否是旁观模式或创造模式
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.getNavigation().stop();
                zombie.setTarget(null); // 清除目标，不去破坏方块追逐
                this.targetBlock = null;
                this.breakTime = 0;
                this.attackAnimationTimer = 0;
                return;
            }
        }
        
        double distance = zombie.distanceToSqr(target);
        boolean canSee = zombie.getSensing().hasLineOfSight(target);
        
        // 如果正在破坏方块，继续破坏
        if (this.targetBlock != null) {
            BlockState blockState = this.level.getBlockState(this.targetBlock);
            // The block may already be gone, broken by something else, so the overlay is cleared
            // and movement resumes next tick.
            if (blockState.isAir()) {
                // 方块已被破坏，继续移动
                this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, -1);
                this.targetBlock = null;
                this.breakTime = 0;
                this.attackAnimationTimer = 0;
            } else {
                // 继续破坏方块
                this.breakTime++;
                this.attackAnimationTimer++;
                // Scales progress to crack stages 0–9; e.g. iron axe (20 ticks) at breakTime 10
                // gives 10/20 × 9 = 4.5, cast to stage 4, and 20 gives stage 9.
                int breakProgress = (int)((float)this.breakTime / getBreakTime() * 9.0F);
                this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, breakProgress);
                
                // 播放挥动动画（每5tick挥动一次）
                if (this.breakTime % 5 == 0) {
                    this.level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, this.targetBlock, Block.getId(this.level.getBlockState(this.targetBlock)));
                    zombie.swing(zombie.getUsedItemHand());
                }
                
                if (this.breakTime >= getBreakTime()) {
                    // Drops are rolled with the zombie's axe as the tool, and destroyBlock is
                    // passed false so the block does not drop a second set.
                    Block.dropResources(this.level.getBlockState(this.targetBlock), this.level, this.targetBlock, null, this.zombie, this.zombie.getMainHandItem());
                    this.level.destroyBlock(this.targetBlock, false);
                    
                    // 强制开始移动（关键！）
                    this.zombie.getNavigation().moveTo(
                        this.targetBlock.getX(),
                        this.targetBlock.getY(),
                        this.targetBlock.getZ(),
                        this.speedModifier
                    );
                    
                    // Cleared after the break so the next tick picks a new block or resumes
                    // chasing.
                    this.breakTime = 0;
                    this.targetBlock = null;
                    this.attackAnimationTimer = 0;
                }
            }
            return;
        }
        
        // 如果能看到目标，使用路径导航移动，不需要破坏方块
        if (canSee) {
            // 检查是否正在移动
            boolean isMoving = zombie.getNavigation().isInProgress();
            
            // While a path is active the zombie only re-paths to the target each tick; blocks are
            // searched for only once it has stopped.
            if (isMoving) {
                // 正在移动，重新寻路并继续移动
                zombie.getNavigation().moveTo(target, this.speedModifier);
                // 清除之前的破坏方块目标，避免重复破坏
                if (this.targetBlock != null) {
                    this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, -1);
                }
                this.targetBlock = null;
                this.breakTime = 0;
                this.attackAnimationTimer = 0;
            } else {
                // 停止移动，尝试使用射线检测沿着目标方向的方块
                Vec3 zombiePos = zombie.position();
                Vec3 targetPos = target.position();
                double dx = targetPos.x - zombiePos.x;
                double dy = targetPos.y - zombiePos.y;
                double dz = targetPos.z - zombiePos.z;
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                dx /= dist;
                dy /= dist;
                dz /= dist;
                
                // 使用脚下射线检测沿着目标方向的方块
                BlockPos blockToBreak = findBlockWithRaycast(zombiePos, dx, dy, dz, 0.1);
                // Foot ray 0.1 above the feet, 1.5 blocks toward the target; this is the only
                // probe used while the target is visible.
                if (blockToBreak != null) {
                    // This tick counts as the first of the break (breakTime becomes 1); on
                    // following ticks the in-progress branch above takes over.
                    this.targetBlock = blockToBreak;
                    zombie.getNavigation().stop();
                    this.breakTime++;
                    this.attackAnimationTimer++;
                    int breakProgress = (int)((float)this.breakTime / getBreakTime() * 9.0F);
                    this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, breakProgress);
                    
                    // 播放挥动动画（每5tick挥动一次）
                    if (this.breakTime % 5 == 0) {
                        this.level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, this.targetBlock, Block.getId(this.level.getBlockState(this.targetBlock)));
                        zombie.swing(zombie.getUsedItemHand());
                    }
                    
                    if (this.breakTime >= getBreakTime()) {
                        Block.dropResources(this.level.getBlockState(this.targetBlock), this.level, this.targetBlock, null, this.zombie, this.zombie.getMainHandItem());
                        this.level.destroyBlock(this.targetBlock, false);
                        
                        // 强制开始移动
                        this.zombie.getNavigation().moveTo(
                            this.targetBlock.getX(),
                            this.targetBlock.getY(),
                            this.targetBlock.getZ(),
                            this.speedModifier
                        );
                        
                        this.breakTime = 0;
                        this.targetBlock = null;
                        this.attackAnimationTimer = 0;
                    }
                } else {
                    // 没有遮挡方块，重新寻路
                    zombie.getNavigation().moveTo(target, this.speedModifier);
                    // 清除之前的破坏方块目标，避免重复破坏
                    if (this.targetBlock != null) {
                        this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, -1);
                    }
                    this.targetBlock = null;
                    this.breakTime = 0;
                    this.attackAnimationTimer = 0;
                }
            }
        }
        // 如果看不到目标，但距离较近，尝试破坏方块
        else if (distance <= 25 * 25) {
            // 寻找需要破坏的阻挡方块
            BlockPos blockToBreak = findBlockingBlock(target);
            
            // Reached only without line of sight and within 25 blocks; the returned block is
            // chopped with the same progress, swing and drop steps as the other branches.
            if (blockToBreak != null) {
                // 开始破坏方块
                this.targetBlock = blockToBreak;
                zombie.getNavigation().stop();
                // Turns the head toward the block's corner, at most 30 degrees per tick on each
                // axis.
                zombie.getLookControl().setLookAt(
                    blockToBreak.getX(),
                    blockToBreak.getY(),
                    blockToBreak.getZ(),
                    30.0F,
                    30.0F
                );
                
                this.breakTime++;
                this.attackAnimationTimer++;
                int breakProgress = (int)((float)this.breakTime / getBreakTime() * 9.0F);
                this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, breakProgress);
                
                // 播放挥动动画（每5tick挥动一次）
                if (this.breakTime % 5 == 0) {
                    this.level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, this.targetBlock, Block.getId(this.level.getBlockState(this.targetBlock)));
                    zombie.swing(zombie.getUsedItemHand());
                }
                
                if (this.breakTime >= getBreakTime()) {
                    Block.dropResources(this.level.getBlockState(this.targetBlock), this.level, this.targetBlock, null, this.zombie, this.zombie.getMainHandItem());
                    this.level.destroyBlock(this.targetBlock, false);
                    
                    // 强制开始移动（关键！）
                    this.zombie.getNavigation().moveTo(
                        this.targetBlock.getX(),
                        this.targetBlock.getY(),
                        this.targetBlock.getZ(),
                        this.speedModifier
                    );
                    
                    this.breakTime = 0;
                    this.targetBlock = null;
                    this.attackAnimationTimer = 0;
                }
            } else {
                // 没有阻挡方块，重新寻路
                zombie.getNavigation().moveTo(target, this.speedModifier);
                // 清除之前的破坏方块目标，避免重复破坏
                if (this.targetBlock != null) {
                    this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, -1);
                }
                this.targetBlock = null;
                this.breakTime = 0;
                this.attackAnimationTimer = 0;
            }
        } else {
            // 距离太远，停止移动
            zombie.getNavigation().stop();
            if (this.targetBlock != null) {
                this.level.destroyBlockProgress(this.zombie.getId(), this.targetBlock, -1);
            }
            this.targetBlock = null;
            this.breakTime = 0;
            this.attackAnimationTimer = 0;
        }
    }
    
    /**
     * 寻找最近的生物（铁傀儡、玩家或村民）
     * 优先检测铁傀儡，然后是玩家，最后是村民
     */
    private LivingEntity findNearestTarget(double range) {
        // 优先检测铁傀儡（最高优先级）
        List<IronGolem> golemList = this.level.getEntitiesOfClass(
                IronGolem.class,
                this.zombie.getBoundingBox().inflate(range)
        );
        if (!golemList.isEmpty()) {
            // 找到最近的铁傀儡
            IronGolem nearestGolem = null;
            double nearestGolemDistance = Double.MAX_VALUE;
            for (IronGolem golem : golemList) {
                double distance = this.zombie.distanceToSqr(golem);
                if (distance < nearestGolemDistance) {
                    nearestGolemDistance = distance;
                    nearestGolem = golem;
                }
            }
            if (nearestGolem != null) {
                return nearestGolem;
            }
        }
        
        // 其次检测玩家（第二优先级），跳过旁观模式或创造模式玩家
        List<Player> players = this.level.getEntitiesOfClass(
                Player.class,
                this.zombie.getBoundingBox().inflate(range),
                player -> !player.isSpectator() && !player.getAbilities().instabuild
        );
        if (!players.isEmpty()) {
            // 找到最近的玩家
            Player nearestPlayer = null;
            double nearestPlayerDistance = Double.MAX_VALUE;
            for (Player player : players) {
                double distance = this.zombie.distanceToSqr(player);
                if (distance < nearestPlayerDistance) {
                    nearestPlayerDistance = distance;
                    nearestPlayer = player;
                }
            }
            if (nearestPlayer != null) {
                return nearestPlayer;
            }
        }
        
        // 最后检测村民（最低优先级）
        List<Villager> villagers = this.level.getEntitiesOfClass(
                Villager.class,
                this.zombie.getBoundingBox().inflate(range)
        );
        if (!villagers.isEmpty()) {
            // 找到最近的村民
            Villager nearestVillager = null;
            double nearestVillagerDistance = Double.MAX_VALUE;
            for (Villager villager : villagers) {
                double distance = this.zombie.distanceToSqr(villager);
                if (distance < nearestVillagerDistance) {
                    nearestVillagerDistance = distance;
                    nearestVillager = villager;
                }
            }
            return nearestVillager;
        }
        
        return null;
    }
    
    /**
     * 寻找最近的可攻击玩家（跳过旁观模式和创造模式）
     */
    private LivingEntity findNearestAttackablePlayer(double range) {
        // Same filtered nearest-player search as the second step of findNearestTarget, taken
        // alone.
        List<Player> players = this.level.getEntitiesOfClass(
                Player.class,
                this.zombie.getBoundingBox().inflate(range),
                player -> !player.isSpectator() && !player.getAbilities().instabuild
        );
        if (players.isEmpty()) {
            return null;
        }
        
        // 找到最近的玩家
        Player nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Player player : players) {
            double distance = this.zombie.distanceToSqr(player);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }
        return nearestPlayer;
    }
    
    /**
     * 寻找阻挡僵尸移动的方块
     */
    private BlockPos findBlockingBlock(LivingEntity target) {
        // Chooses between two searches: the blocks overlapping the zombie when its box collides
        // with a solid block, otherwise rays toward the target.
        if (target == null) {
            return null;
        }
        
        Vec3 zombiePos = this.zombie.position();
        Vec3 targetPos = target.position();
        
        // 计算从僵尸到目标的方向向量
        double dx = targetPos.x - zombiePos.x;
        double dy = targetPos.y - zombiePos.y;
        double dz = targetPos.z - zombiePos.z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        
        // 归一化方向向量
        dx /= distance;
        dy /= distance;
        dz /= distance;
        
        // 如果空间不够，只破坏周围的方块
        if (!hasEnoughSpace(zombiePos)) {
            return findSurroundingBlockingBlock(zombiePos);
        }
        
        // 首先尝试沿着目标方向寻找方块
        return findBlockWithAngleRotation(zombiePos, dx, dy, dz);
    }
    
    /**
     * 使用角度旋转逻辑寻找阻挡方块
     * 只使用头部射线和脚下射线，不使用中间射线
     */
    private BlockPos findBlockWithAngleRotation(Vec3 startPos, double dirX, double dirY, double dirZ) {
        // 首先尝试用头部和脚下射线检测
        BlockPos headBlock = findBlockWithRaycast(startPos, dirX, dirY, dirZ, 1.8);
        BlockPos footBlock = findBlockWithRaycast(startPos, dirX, dirY, dirZ, 0.1);
        
        if (headBlock != null) {
            return headBlock;
        }
        if (footBlock != null) {
            return footBlock;
        }
        
        // 如果直接方向没找到，按照25、50、75度旋转
        for (int angle = 1; angle <= 3; angle++) {
            // Rotates only the horizontal part of the direction about the vertical axis; e.g.
            // (1,0,0) at 25° becomes about (0.906, 0.423). Positive angles are all tried before
            // negative ones, for up to 14 ray casts in total.
            double rotationAngle = Math.toRadians(25 * angle); // 25、50、75度
            
            // 逆时针旋转
            double counterClockwiseX = dirX * Math.cos(rotationAngle) - dirZ * Math.sin(rotationAngle);
            double counterClockwiseZ = dirX * Math.sin(rotationAngle) + dirZ * Math.cos(rotationAngle);
            headBlock = findBlockWithRaycast(startPos, counterClockwiseX, dirY, counterClockwiseZ, 1.8);
            footBlock = findBlockWithRaycast(startPos, counterClockwiseX, dirY, counterClockwiseZ, 0.1);
            if (headBlock != null) return headBlock;
            if (footBlock != null) return footBlock;
        }
        
        for (int angle = 1; angle <= 3; angle++) {
            double rotationAngle = Math.toRadians(-25 * angle); // -25、-50、-75度
            
            // 顺时针旋转
            double clockwiseX = dirX * Math.cos(rotationAngle) - dirZ * Math.sin(rotationAngle);
            double clockwiseZ = dirX * Math.sin(rotationAngle) + dirZ * Math.cos(rotationAngle);
            headBlock = findBlockWithRaycast(startPos, clockwiseX, dirY, clockwiseZ, 1.8);
            footBlock = findBlockWithRaycast(startPos, clockwiseX, dirY, clockwiseZ, 0.1);
            if (headBlock != null) return headBlock;
            if (footBlock != null) return footBlock;
        }
        
        return null;
    }
    
    
    /**
     * 从指定高度沿给定方向发射射线，寻找可用斧头破坏的方块
     */
    private BlockPos findBlockWithRaycast(Vec3 startPos, double dirX, double dirY, double dirZ, double yOffset) {
        // The ray stops at the first block outline it meets, ignoring fluids, and that block is
        // returned only if an axe can mine it, so a stone block in front hides any wood behind it.
        Vec3 rayStart = new Vec3(startPos.x, startPos.y + yOffset, startPos.z);
        
        // 1.5 blocks reaches roughly one block beyond the zombie's edge.
        double rayLength = 1.5; // 射线长度
        Vec3 rayEnd = new Vec3(
            rayStart.x + dirX * rayLength,
            rayStart.y + dirY * rayLength,
            rayStart.z + dirZ * rayLength
        );
        
        ClipContext context = new ClipContext(
            rayStart,
            rayEnd,
            ClipContext.Block.OUTLINE,
            ClipContext.Fluid.NONE,
            this.zombie
        );
        
        HitResult raycastResult = this.level.clip(context);
        if (raycastResult.getType() != HitResult.Type.MISS) {
            BlockPos hitBlock = ((BlockHitResult) raycastResult).getBlockPos();
            BlockState hitBlockState = this.level.getBlockState(hitBlock);
            if (this.isAxeBreakable(hitBlockState)) {
                return hitBlock;
            }
        }
        
        return null;
    }
    
    /**
     * 检查位置是否有足够空间
     */
    private boolean hasEnoughSpace(Vec3 position) {
        // Returns false when any solid block in the cells the zombie's box covers has collision
        // bounds crossing that box; the bounds are the whole shape's enclosing box, so a partial
        // shape such as a slab counts by its outer box.
        AABB zombieBox = this.zombie.getBoundingBox();
        BlockPos minPos = BlockPos.containing(zombieBox.minX, zombieBox.minY, zombieBox.minZ);
        BlockPos maxPos = BlockPos.containing(zombieBox.maxX, zombieBox.maxY, zombieBox.maxZ);
        
        for (BlockPos checkPos : BlockPos.betweenClosed(minPos, maxPos)) {
            BlockState checkState = this.level.getBlockState(checkPos);
            if (!checkState.isSolid() || checkState.isAir()) {
                continue;
            }
            try {
                VoxelShape shape = checkState.getCollisionShape(this.level, checkPos);
                if (shape.isEmpty()) {
                    continue;
                }
                AABB blockBox = shape.bounds().move(checkPos);
                if (blockBox.intersects(zombieBox)) {
                    return false;
                }
            } catch (UnsupportedOperationException ignored) {
            }
        }
        return true;
    }
    
    /**
     * 检查破坏方块后是否能通过
     */
    private boolean canPassAfterBreaking(BlockPos targetBlock) {
        // Same overlap test as hasEnoughSpace, except the given block is ignored, as if already
        // broken.
        AABB zombieBox = this.zombie.getBoundingBox();
        BlockPos minPos = BlockPos.containing(zombieBox.minX, zombieBox.minY, zombieBox.minZ);
        BlockPos maxPos = BlockPos.containing(zombieBox.maxX, zombieBox.maxY, zombieBox.maxZ);
        
        for (BlockPos checkPos : BlockPos.betweenClosed(minPos, maxPos)) {
            if (checkPos.equals(targetBlock)) {
                continue;
            }
            BlockState checkState = this.level.getBlockState(checkPos);
            if (!checkState.isSolid() || checkState.isAir()) {
                continue;
            }
            try {
                VoxelShape shape = checkState.getCollisionShape(this.level, checkPos);
                if (shape.isEmpty()) {
                    continue;
                }
                AABB blockBox = shape.bounds().move(checkPos);
                if (blockBox.intersects(zombieBox)) {
                    return false;
                }
            } catch (UnsupportedOperationException ignored) {
            }
        }
        return true;
    }
    
    /**
     * 寻找周围可破坏的方块
     */
    private BlockPos findSurroundingBlockingBlock(Vec3 position) {
        // Offsets span x and z from -1 to 1 and y from 0 to 2; the radius test keeps (0,2,0) at
        // exactly 2 but drops (±1,2,0) at √5 ≈ 2.24, so at the top layer only the cell straight
        // above is checked.
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = BlockPos.containing(position.x + x, position.y + y, position.z + z);
                    if (Math.sqrt(x * x + y * y + z * z) > 2.0) {
                        continue;
                    }
                    BlockState checkState = this.zombie.level().getBlockState(checkPos);
                    // Only axe-mineable solid blocks qualify; the first one in x, then y, then z
                    // loop order whose collision bounds overlap the zombie's box is returned.
                    if (!checkState.isSolid() || checkState.isAir() || !this.isAxeBreakable(checkState)) {
                        continue;
                    }
                    try {
                        VoxelShape shape = checkState.getCollisionShape(this.zombie.level(), checkPos);
                        if (shape.isEmpty()) {
                            continue;
                        }
                        AABB blockBox = shape.bounds().move(checkPos);
                        AABB zombieBox = this.zombie.getBoundingBox();
                        if (blockBox.intersects(zombieBox)) {
                            return checkPos;
                        }
                    } catch (UnsupportedOperationException ignored) {
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 检查方块是否可以用斧头破坏（允许生物破坏方块，且属于斧头可采集标签）
     */
    private boolean isAxeBreakable(BlockState blockState) {
        // Needs the mobGriefing rule on and the axe-mineable tag; the cast requires the goal to
        // run on a server level.
        return ((ServerLevel) this.level).getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) && blockState.is(BlockTags.MINEABLE_WITH_AXE);
    }
    
    /**
     * 获取破坏时间
     */
    private int getBreakTime() {
        // Durations are in ticks at 20 per second; any item not listed falls back to 40, the
        // slowest value.
        ItemStack axe = this.zombie.getMainHandItem();
        if (axe.getItem() == Items.WOODEN_AXE || axe.getItem() == Items.GOLDEN_AXE) {
            return 40; // 木斧或金斧 2 秒
        } else if (axe.getItem() == Items.STONE_AXE) {
            return 30; // 石斧 1.5 秒
        } else if (axe.getItem() == Items.IRON_AXE) {
            return 20; // 铁斧 1 秒
        } else if (axe.getItem() == Items.COPPER_AXE) {
            return 26; // 铜斧 1.3 秒
        } else if (axe.getItem() == Items.DIAMOND_AXE) {
            return 15; // 钻石斧 0.75 秒
        } else if (axe.getItem() == Items.NETHERITE_AXE) {
            return 10; // 下界合金斧 0.5 秒
        }
        return 40;
    }
}
