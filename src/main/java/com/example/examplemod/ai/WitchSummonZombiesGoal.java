/*
 * Gives a witch an AI behaviour that, when its target is within 24 blocks and no cooldown is
 * running, flees to at least 12 blocks away and charges for 40 ticks with particles and sounds. It
 * then spawns three armoured, armed zombies around itself and starts a 2400-tick cooldown. State
 * that must outlive one goal instance lives in three static maps keyed by witch UUID: cooldown
 * counters, witch references and the UUIDs of summoned guards. The goal framework drives canUse,
 * start, tick and stop on each instance. The static globalTick must be called from outside to
 * count cooldowns down, point each guard at its witch's target and drop dead or missing guards,
 * while removeGuard detaches a single guard early.
 */
package com.example.examplemod.ai;

import com.example.examplemod.command.ProtectCommand;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * 女巫释放僵尸卫士的goal
 */
public class WitchSummonZombiesGoal extends Goal {
    // 使用静态Map来存储每个女巫的冷却时间
    // 这样冷却时间就不会在实体被重新创建时丢失
    private static final Map<UUID, Integer> COOLDOWN_MAP = new HashMap<>();
    
    // 存储女巫实体的引用，方便在全局tick中更新
    private static final Map<UUID, Witch> WITCH_MAP = new HashMap<>();
    
    // 存储女巫召唤的僵尸守卫
    private static final Map<UUID, List<UUID>> WITCH_GUARDS_MAP = new HashMap<>();
    
    /**
     * 全局tick方法，用于更新所有女巫的冷却时间
     */
    public static void globalTick() {
        // The whole pass sits in one try, so an exception from any witch or entity lookup is
        // logged instead of escaping to the caller; the rest of that pass is skipped.
        try {
            // 移除已移除女巫的引用（重新加载时构造函数会重新放入）；死亡的女巫同时移除其冷却记录
            WITCH_MAP.values().removeIf(witch -> {
                // A dying witch loses its cooldown entry at once but stays in WITCH_MAP until
                // isRemoved reports true; its guard list is left untouched by the guard loop
                // below, which requires a live witch.
                if (witch.isDeadOrDying()) {
                    COOLDOWN_MAP.remove(witch.getUUID());
                }
                // removeIf on values() deletes the whole map entry. COOLDOWN_MAP is cleared only
                // for witches that died, so a witch removed without dying keeps its remaining
                // cooldown for when a new goal registers the same UUID again.
                return witch.isRemoved();
            });

            // 检查是否有女巫存在
            if (WITCH_MAP.size() > 0) {
                // 获取第一个女巫实体
                Witch firstWitch = WITCH_MAP.values().iterator().next();
                
                // 按第一个女巫的tick计数，每100刻输出一次冷却调试信息
                if (firstWitch != null && firstWitch.isAlive() && firstWitch.tickCount % 100 == 0) {
                    // Debug output is timed by the first witch in HashMap iteration order, which
                    // is not fixed; only cooldowns of witches still alive in WITCH_MAP are
                    // printed, each tagged with the first 8 characters of its UUID string.
                    for (Map.Entry<UUID, Integer> entry : COOLDOWN_MAP.entrySet()) {
                        Witch witch = WITCH_MAP.get(entry.getKey());
                        if (witch != null && witch.isAlive()) {
                            System.out.println("Witch " + entry.getKey().toString().substring(0, 8) + ": cooldown=" + entry.getValue());
                        }
                    }
                }
                
                // 更新所有女巫的冷却时间
                for (Map.Entry<UUID, Integer> entry : COOLDOWN_MAP.entrySet()) {
                    // Each positive cooldown drops by one per globalTick call, but only while at
                    // least one witch is registered, so a 2400 cooldown lasts 2400 calls that find
                    // WITCH_MAP non-empty; entries already at 0 are left alone.
                    if (entry.getValue() > 0) {
                        int newCooldown = entry.getValue() - 1;
                        // put on a key that already exists replaces the value without a structural
                        // change to the HashMap, which is why this write inside the entrySet loop
                        // does not throw ConcurrentModificationException.
                        COOLDOWN_MAP.put(entry.getKey(), newCooldown);
                        
                        // 当冷却结束时输出调试信息
                        if (newCooldown == 0) {
                            // Only the step from 1 to 0 logs, and only when the witch is still
                            // registered and alive.
                            Witch witch = WITCH_MAP.get(entry.getKey());
                            if (witch != null && witch.isAlive()) {
                                System.out.println("Witch " + entry.getKey().toString().substring(0, 8) + ": Cooldown finished, can summon again");
                            }
                        }
                    }
                }
            }
            
            // 更新僵尸守卫的状态
            for (Map.Entry<UUID, Witch> entry : WITCH_MAP.entrySet()) {
                UUID witchId = entry.getKey();
                Witch witch = entry.getValue();
                
                // Guards are steered only for live witches on the server side. A witch with no
                // live target leaves its guards' targets as they are, since the setTarget call
                // below is skipped rather than clearing them.
                if (witch != null && witch.isAlive() && witch.level() != null && !witch.level().isClientSide()) {
                    // 确保女巫有攻击目标时，所有守卫僵尸也攻击同一目标
                    LivingEntity witchTarget = witch.getTarget();
                    
                    // 获取该女巫的所有守卫
                    List<UUID> guardIds = WITCH_GUARDS_MAP.get(witchId);
                    // Witches that never summoned, or whose guards were all pruned, have no list
                    // here.
                    if (guardIds != null) {
                        // 避免并发修改异常，创建副本进行操作
                        List<UUID> guardIdsCopy = new ArrayList<>(guardIds);
                        // Iterating a copy keeps this loop apart from the list itself, which
                        // removeIf below and removeGuard change.
                        for (UUID guardId : guardIdsCopy) {
                            try {
                                // getEntity resolves the stored UUID in the witch's current level;
                                // a guard that is gone or not found there yields null and is
                                // simply skipped.
                                Entity entity = witch.level().getEntity(guardId);
                                if (entity instanceof Zombie zombie) {
                                    if (zombie.isAlive()) {
                                        // 如果女巫有存活的目标，设置僵尸目标
                                        if (witchTarget != null && witchTarget.isAlive()) {
                                            zombie.setTarget(witchTarget);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // 捕获单个守卫处理中的异常，防止影响其他守卫
                                System.err.println("Error updating guard zombie: " + e.getMessage());
                            }
                        }
                        
                        // 清理无效的守卫引用
                        guardIds.removeIf(guardId -> {
                            // A guard is kept only if its UUID still resolves to a living Zombie.
                            // Null, another entity type, a dead zombie or a lookup exception all
                            // drop it, which also clears UUIDs listed in summonZombies for zombies
                            // that never reached the world.
                            try {
                                Entity entity = witch.level().getEntity(guardId);
                                return !(entity instanceof Zombie) || !entity.isAlive();
                            } catch (Exception e) {
                                return true; // 如果出现异常，认为实体无效并移除
                            }
                        });
                        
                        // 如果列表为空，移除该女巫的记录
                        if (guardIds.isEmpty()) {
                            // Dropping the empty list lets canUse treat the witch as having zero
                            // guards; summonZombies recreates it through computeIfAbsent.
                            WITCH_GUARDS_MAP.remove(witchId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message and stack trace are printed; the next call starts a fresh pass.
            System.err.println("Error in WitchSummonZombiesGoal.globalTick: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 当僵尸守卫死亡时，从守卫列表中移除
     */
    public static void removeGuard(UUID witchId, UUID guardId) {
        // Unknown witch or guard IDs are ignored; List.remove(Object) removes only the first equal
        // UUID, and an emptied list is dropped as in globalTick.
        List<UUID> guardIds = WITCH_GUARDS_MAP.get(witchId);
        if (guardIds != null) {
            guardIds.remove(guardId);
            if (guardIds.isEmpty()) {
                WITCH_GUARDS_MAP.remove(witchId);
            }
        }
    }

    /**
     * Fixed owner of this goal instance; level is captured once from it in the constructor.
     */
    private final Witch witch;
    private final Level level;
    /**
     * Speed multiplier passed to moveTo and setWantedPosition while fleeing.
     */
    private final double moveSpeedAmp;
    /**
     * Ticks written to COOLDOWN_MAP by stop(); 2400 / 20 is the 120 seconds that stop() prints.
     */
    private final int cooldownTime;
    private final int chargeTime;
    /**
     * Range in blocks: fleeing ends once the target is at least this far away, canUse accepts
     * targets closer than twice this (24 blocks), and flee spots are picked 12 to 16 blocks out.
     */
    private final int summonDistance;
    
    /**
     * Ticks spent charging; reaching chargeTime triggers the summon.
     */
    private int chargeTicks;
    /**
     * isMovingAway and isCharging form a small state machine: start() sets fleeing, tick() swaps
     * to charging once far enough, and stop() clears both; canContinueToUse keeps the goal running
     * only while one of them is true.
     */
    private boolean isCharging;
    private boolean isMovingAway;
    /**
     * Target captured in start() and kept for the whole run, so the witch keeps fleeing from and
     * summoning against that entity even if its own target changes.
     */
    private LivingEntity target;
    /**
     * Latest flee destination and the path built to it; both are replaced each time a new flee
     * position is searched.
     */
    private BlockPos targetPosition;
    private Path currentPath;
    /**
     * Counts fleeing ticks since the last forced re-route.
     */
    private int pathRecalculateTimer;
    
    /**
     * Each construction registers the witch in the static maps: putIfAbsent leaves an existing
     * cooldown in place, while WITCH_MAP.put replaces any earlier Witch object stored under the
     * same UUID.
     */
    public WitchSummonZombiesGoal(Witch witch) {
        if (witch == null) {
            throw new IllegalArgumentException("Witch entity cannot be null");
        }
        this.witch = witch;
        this.level = witch.level();
        this.moveSpeedAmp = 1.7D;         // 移动速度
        this.cooldownTime = 2400;         // 冷却时间
        this.chargeTime = 40;             // 蓄力时间为40游戏刻 (2秒)
        this.summonDistance = 12;         // 召唤距离为12格
        this.chargeTicks = 0;
        this.isCharging = false;
        this.isMovingAway = false;
        this.targetPosition = null;
        this.currentPath = null;
        this.pathRecalculateTimer = 0;
        
        // 确保witch的数据初始化
        COOLDOWN_MAP.putIfAbsent(witch.getUUID(), 0);
        WITCH_MAP.put(witch.getUUID(), witch);
        
        // Claiming MOVE and LOOK makes this goal compete with any other goal that claims either
        // flag; which one runs depends on the priorities the goals are registered with.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    /**
     * 获取当前冷却时间
     */
    private int getCooldownTicks() {
        // A missing entry reads as 0, meaning ready to summon.
        return COOLDOWN_MAP.getOrDefault(witch.getUUID(), 0);
    }
    
    /**
     * 设置冷却时间
     */
    private void setCooldownTicks(int ticks) {
        // 使用静态Map来存储冷却时间，确保不会丢失
        COOLDOWN_MAP.put(witch.getUUID(), ticks);
    }
    
    /**
     * 寻找最佳距离的撤离位置
     */
    private BlockPos findOptimalFleePosition(LivingEntity target) {
        // Returns null when the witch or target is unusable or there is no navigation, as well as
        // when no candidate qualifies.
        if (witch == null || !witch.isAlive() || target == null || level == null) {
            return null;
        }
        
        PathNavigation navigation = witch.getNavigation();
        if (navigation == null) {
            return null;
        }
        
        // 尝试在不同方向寻找合适的位置
        for (int i = 0; i < 8; i++) {
            // Eight candidates at 45-degree steps from angle 0 (+X) round towards +Z, each 12 to
            // 16 blocks from the witch; the first reachable one in this order wins regardless of
            // where the target stands. Example: i = 2 gives angle π/2, a point straight along +Z.
            double angle = (Math.PI * 2 * i) / 8.0;
            double distance = summonDistance + level.random.nextDouble() * 4.0;
            
            double x = witch.getX() + Math.cos(angle) * distance;
            // Candidates keep the witch's own Y; only the fallback below uses the target's
            // position.
            double y = witch.getY();
            double z = witch.getZ() + Math.sin(angle) * distance;
            
            BlockPos targetPos = BlockPos.containing(x, y, z);
            
            // A candidate passes if its block is air or motion-blocking and a path with accuracy 1
            // (ending within one block) reports canReach; an exception for one direction is logged
            // and the loop moves on.
            try {
                // 检查该位置是否可行走
                if (level.getBlockState(targetPos).isAir() || 
                    level.getBlockState(targetPos).blocksMotion()) {
                    
                    // 检查到达该位置的路径
                    Path path = navigation.createPath(targetPos, 1);
                    if (path != null && path.canReach()) {
                        return targetPos;
                    }
                }
            } catch (Exception e) {
                // 捕获可能的异常，防止因地形问题导致卡死
                System.err.println("Error checking path stability: " + e.getMessage());
                continue;
            }
        }
        
        // 如果找不到合适位置，选择一个简单的远离方向
        try {
            // Fallback: 15 blocks straight away from the target along the horizontal part of witch
            // minus target. Example: witch at (0,64,0), target at (3,64,4) give direction
            // (-0.6,0,-0.8) and spot (-9,64,-12); the int casts truncate toward zero, so -8.7
            // becomes -8.
            Vec3 direction = witch.position().subtract(target.position()).normalize();
            double distance = 15.0;
            BlockPos fallbackPos = new BlockPos(
                (int) (witch.getX() + direction.x * distance),
                (int) witch.getY(),
                (int) (witch.getZ() + direction.z * distance)
            );
            
            // 简单检查后返回
            if (level.getBlockState(fallbackPos).isAir() || 
                level.getBlockState(fallbackPos).canBeReplaced()) {
                // Unlike the ring candidates, this spot needs no path, only an air or replaceable
                // block; otherwise null is returned and the callers then issue no new move.
                return fallbackPos;
            }
        } catch (Exception e) {
            System.err.println("Error finding simple flee position: " + e.getMessage());
        }
        
        return null;
    }
    
    @Override
    public boolean canUse() {
        // 基本空值检查
        if (witch == null || !witch.isAlive()) {
            return false;
        }
        
        LivingEntity target = witch.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        int cooldownTicks = getCooldownTicks();
        
        // 检查冷却时间
        if (cooldownTicks > 0) {
            // Any remaining cooldown blocks a start; in the code shown, only globalTick counts it
            // down.
            return false;
        }
        
        // 检查女巫召唤的僵尸数量限制
        UUID witchId = witch.getUUID();
        List<UUID> guardIds = WITCH_GUARDS_MAP.get(witchId);
        // The count is of UUIDs still listed. Up to 6 still allows a summon, so a witch with 6
        // guards can reach 9, while 7 or more blocks it until globalTick or removeGuard prunes the
        // list.
        if (guardIds != null && guardIds.size() > 6) {
            return false;
        }
        
        // 计算当前距离
        double distance = witch.distanceToSqr(target);
        // 召唤判定范围为召唤距离的2倍（平方值的4倍）
        boolean canUse = distance < (summonDistance * summonDistance * 4);
        
        // The squared distance was compared with 12*12*4 = 576, i.e. a target closer than 24
        // blocks: at 20 blocks (400) it passes, at 25 (625) it fails; only accepted starts are
        // logged.
        if (canUse) {
            System.out.println("WitchSummonZombiesGoal: Witch can start summoning zombies, distance: " + Math.sqrt(distance) + ", current guards: " + (guardIds != null ? guardIds.size() : 0));
        }
        
        return canUse;
    }
    
    @Override
    public boolean canContinueToUse() {
        // 添加空值检查
        if (witch == null || !witch.isAlive()) {
            // Neither flag is true after stop(), and stop() also writes a non-zero cooldown, so
            // the goal ends at the next check after summoning.
            return false;
        }
        
        // 只要是在充电或撤离状态且冷却时间为0就继续执行
        return (isCharging || isMovingAway) && getCooldownTicks() == 0;
    }
    
    @Override
    public void start() {
        // 确保witch不为null
        if (witch == null || !witch.isAlive()) {
            return;
        }
        
        // The target is read once here; if it vanished since canUse, no flags are set,
        // canContinueToUse then fails, and the stop() that ends the goal still writes a full
        // cooldown.
        target = witch.getTarget();
        if (target == null) {
            return;
        }
        
        System.out.println("WitchSummonZombiesGoal: Starting summon zombie AI");
        
        // 开始撤离状态
        isMovingAway = true;
        // Every run begins with fleeing, even if the target is already 12 blocks or more away;
        // tick() then switches to charging on its first pass.
        isCharging = false;
        chargeTicks = 0;
        
        // 寻找最佳撤离位置
        targetPosition = findOptimalFleePosition(target);
        // Resetting the timer delays the first periodic re-route in tick() by 41 ticks.
        pathRecalculateTimer = 0;
        
        if (targetPosition != null) {
            try {
                PathNavigation navigation = witch.getNavigation();
                if (navigation != null) {
                    currentPath = navigation.createPath(targetPosition, 1);
                    // Without a reachable path the witch gets no move order here; tick() then
                    // searches again because the navigation is not in progress.
                    if (currentPath != null && currentPath.canReach()) {
                        navigation.moveTo(currentPath, moveSpeedAmp);
                        System.out.println("WitchSummonZombiesGoal: Found optimal flee position at " + targetPosition);
                    } else {
                        System.out.println("WitchSummonZombiesGoal: Could not find path to optimal position, using simple flee");
                    }
                }
            } catch (Exception e) {
                System.err.println("Error setting up navigation: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void stop() {
        // 添加空值检查
        if (witch == null) {
            return;
        }
        
        // 安全地停止导航
        try {
            // stop() is called from tick() after summoning and also when the goal ends or is
            // interrupted, so every end of a run writes the full 2400-tick cooldown, whether the
            // zombies were summoned or not; a second call writes the same value.
            if (witch.getNavigation() != null) {
                witch.getNavigation().stop();
            }
        } catch (Exception e) {
            System.err.println("Error stopping navigation: " + e.getMessage());
        }
        
        // 重置状态
        isMovingAway = false;
        isCharging = false;
        chargeTicks = 0;
        target = null;
        targetPosition = null;
        currentPath = null;
        pathRecalculateTimer = 0;
        
        // 启动冷却时间
        setCooldownTicks(cooldownTime);
        // Integer division: 2400 / 20 prints 120.
        System.out.println("WitchSummonZombiesGoal: Starting cooldown for " + (cooldownTime / 20) + " seconds");
    }
    
    @Override
    public void tick() {
        // 基本空值检查
        if (witch == null || !witch.isAlive()) {
            return;
        }
        
        // 添加状态调试信息，每5秒输出一次
        if (witch.tickCount % 100 == 0) {
            // Logged every 100 ticks of the witch's own age while the goal runs.
            System.out.println("WitchSummonZombiesGoal status: cooldown=" + getCooldownTicks() + 
                             ", charging=" + chargeTicks + 
                             ", movingAway=" + isMovingAway +
                             ", isCharging=" + isCharging);
        }
        
        int cooldownTicks = getCooldownTicks();
        
        // 冷却时间检查
        if (cooldownTicks > 0) {
            // While a cooldown runs the tick does nothing; after stop() this holds until the goal
            // is ended.
            return;
        }
        
        if (target == null || !target.isAlive()) {
            // A lost or dead target ends the run through stop(), which starts the cooldown even
            // though nothing was summoned.
            stop();
            return;
        }
        
        // 计算与目标的距离
        double distance = witch.distanceToSqr(target);
        
        // 处理撤离状态
        if (isMovingAway) {
            // 定期重新计算路径
            pathRecalculateTimer++;
            // The timer increments before the test, so a forced re-route happens on each 41st
            // fleeing tick, replacing the path even while the current one is still running.
            if (pathRecalculateTimer > 40) { // 每2秒重新计算一次
                pathRecalculateTimer = 0;
                targetPosition = findOptimalFleePosition(target);
                if (targetPosition != null) {
                    try {
                        PathNavigation navigation = witch.getNavigation();
                        if (navigation != null) {
                            currentPath = navigation.createPath(targetPosition, 1);
                            if (currentPath != null && currentPath.canReach()) {
                                navigation.moveTo(currentPath, moveSpeedAmp);
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("Error in pathfinding: " + e.getMessage());
                    }
                }
            }
            
            // 如果与目标的距离还在召唤距离内，继续逃跑
            if (distance < summonDistance * summonDistance) {
                // 如果没有有效路径或路径已完成，尝试重新计算路径
                if (currentPath == null || currentPath.isDone() || !witch.getNavigation().isInProgress()) {
                    // Inside 12 blocks (squared distance below 144) a new spot is searched
                    // whenever there is no path, the path is done or navigation has stopped, so an
                    // idle witch searches again each tick while the target is close.
                    targetPosition = findOptimalFleePosition(target);
                    if (targetPosition != null) {
                        try {
                            PathNavigation navigation = witch.getNavigation();
                            if (navigation != null) {
                                currentPath = navigation.createPath(targetPosition, 1);
                                if (currentPath != null && currentPath.canReach()) {
                                    navigation.moveTo(currentPath, moveSpeedAmp);
                                } else {
                                    // 如果找不到路径，使用简单移动
                                    Vec3 direction = witch.position().subtract(target.position()).normalize();
                                    // When a spot was found but no reachable path leads there, the
                                    // witch is nudged 0.85 blocks (1.7 * 0.5) straight away from
                                    // the target through its move control; a null spot gives no
                                    // movement at all.
                                    Vec3 moveVector = direction.scale(moveSpeedAmp * 0.5);
                                    witch.getMoveControl().setWantedPosition(
                                        witch.getX() + moveVector.x,
                                        witch.getY(),
                                        witch.getZ() + moveVector.z,
                                        moveSpeedAmp
                                    );
                                }
                            }
                        } catch (Exception e) {
                            System.err.println("Error in pathfinding: " + e.getMessage());
                        }
                    }
                }
                
                // 每隔一段时间发出声音，增强紧张感
                if (witch.tickCount % 20 == 0) {
                    // WITCH_AMBIENT plays once per 20 ticks of the witch's age while it flees
                    // inside range.
                    level.playSound(null, witch.getX(), witch.getY(), witch.getZ(),
                        SoundEvents.WITCH_AMBIENT, SoundSource.HOSTILE, 1.0F, 1.0F);
                }
            } else {
                // 已经逃到安全距离，开始召唤僵尸
                isMovingAway = false;
                // At 12 blocks or more the witch stops and charging begins; the charging block
                // below runs in the same tick, so chargeTicks is already 1 when this tick ends.
                isCharging = true;
                chargeTicks = 0;
                // 安全地停止导航
                try {
                    if (witch.getNavigation() != null) {
                        witch.getNavigation().stop();
                    }
                } catch (Exception e) {
                    System.err.println("Error stopping navigation: " + e.getMessage());
                }
                System.out.println("WitchSummonZombiesGoal: Starting to charge, distance=" + Math.sqrt(distance));
                
                // 播放开始召唤时的声音
                level.playSound(null, witch.getX(), witch.getY(), witch.getZ(),
                        SoundEvents.WITCH_CELEBRATE, SoundSource.HOSTILE, 1.0F, 0.8F);
            }
        }
        
        // 处理充电状态
        if (isCharging) {
            // Charging never rechecks distance or moves the witch, so the target can close in
            // during the 40 ticks.
            chargeTicks++;
            
            // 创建神秘的魔法召唤粒子效果
            if (level instanceof ServerLevel serverLevel) {
                // 女巫周围的魔法光环效果
                for (int i = 0; i < 5; i++) {
                    // Five ENCHANT and five SMOKE particles per tick within a 1-block box above
                    // the witch; sendParticles needs a ServerLevel, so this part is skipped on any
                    // other level.
                    double offsetX = (level.random.nextDouble() - 0.5) * 1.0;
                    double offsetY = level.random.nextDouble() * 1.0;
                    double offsetZ = (level.random.nextDouble() - 0.5) * 1.0;
                    
                    // 魔法粒子从女巫向外扩散
                    serverLevel.sendParticles(
                        ParticleTypes.ENCHANT,
                        witch.getX() + offsetX,
                        witch.getY() + 1.5 + offsetY,
                        witch.getZ() + offsetZ,
                        1, 0.0, 0.0, 0.0, 0.0
                    );
                    
                    // 烟雾粒子效果
                    serverLevel.sendParticles(
                        ParticleTypes.SMOKE,
                        witch.getX() + offsetX,
                        witch.getY() + 1.0 + offsetY,
                        witch.getZ() + offsetZ,
                        1, 0.0, 0.1, 0.0, 0.0
                    );
                }
                
                // 接近召唤完成时增强粒子效果
                if (chargeTicks > chargeTime * 0.7) {
                    // chargeTime * 0.7 is 28, so the extra WITCH particles appear from charge tick
                    // 29 to 40.
                    for (int i = 0; i < 3; i++) {
                        double offsetX = (level.random.nextDouble() - 0.5) * 2.0;
                        double offsetY = level.random.nextDouble() * 2.0;
                        double offsetZ = (level.random.nextDouble() - 0.5) * 2.0;
                        
                        serverLevel.sendParticles(
                            ParticleTypes.WITCH,
                            witch.getX() + offsetX,
                            witch.getY() + offsetY,
                            witch.getZ() + offsetZ,
                            1, 0.0, 0.0, 0.0, 0.0
                        );
                    }
                }
            }
            
            // 定期发送声音
            if (chargeTicks % 20 == 0) {
                // Pitch rises with progress, 1 + chargeTicks / 40 * 0.5: 1.25 at tick 20 and 1.5
                // at tick 40; the float cast keeps the division from truncating to 0.
                level.playSound(null, witch.getX(), witch.getY(), witch.getZ(),
                        SoundEvents.WITCH_CELEBRATE, SoundSource.HOSTILE, 
                        1.0F, 1.0F + (float)chargeTicks / chargeTime * 0.5F);
            }
            
            // 充电完成后召唤僵尸
            if (chargeTicks >= chargeTime) {
                // Summoning comes before stop() so the zombies still get the captured target;
                // stop() then clears it and starts the cooldown.
                summonZombies();
                stop();
            }
        }
    }
    
    /**
     * 在女巫周围召唤僵尸守卫
     */
    private void summonZombies() {
        // 添加空值检查
        if (witch == null || !witch.isAlive() || level == null) {
            return;
        }
        
        // Zombies spawn only on a ServerLevel; on any other level nothing is summoned, yet tick()
        // still calls stop() and the cooldown starts.
        if (level instanceof ServerLevel serverLevel) {
            System.out.println("WitchSummonZombiesGoal: Starting to summon zombies");
            
            // 播放召唤声音
            level.playSound(null, witch.getX(), witch.getY(), witch.getZ(),
                    SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.0F, 1.0F);
            
            // 确定召唤的僵尸数量 (3个)
            int zombieCount = 3;
            
            // 获取或创建守卫列表
            UUID witchId = witch.getUUID();
            // computeIfAbsent creates the list once per witch and later summons append to it,
            // which is what the guard cap in canUse counts.
            List<UUID> guardIds = WITCH_GUARDS_MAP.computeIfAbsent(witchId, k -> new ArrayList<>());
            
            // 在女巫周围召唤僵尸
            for (int i = 0; i < zombieCount; i++) {
                // Each zombie is tried separately, so a failure skips only that one; if it fails
                // after its UUID was listed, globalTick later drops the UUID because no Zombie
                // resolves for it.
                try {
                    // 随机生成位置偏移
                    double angle = (Math.PI * 2 * i) / zombieCount + (level.random.nextDouble() * 0.5);
                    double distance = 2.0 + (level.random.nextDouble() * 2.0);
                    double x = witch.getX() + Math.cos(angle) * distance;
                    double y = witch.getY();
                    double z = witch.getZ() + Math.sin(angle) * distance;
                    
                    BlockPos pos = BlockPos.containing(x, y, z);
                    
                    // 确保位置有固体地面
                    if (!level.getBlockState(pos).blocksMotion()) {
                        // A non-blocking spot drops until a motion-blocking block is hit (stopping
                        // at Y -64) and then moves one up onto it; a spot inside a blocking block
                        // climbs until free (stopping at Y 320). Example: starting at Y 70 over
                        // ground whose top block is Y 67, the loop stops at 67 and the zombie
                        // spawns at 68.
                        while (pos.getY() > -64 && !level.getBlockState(pos).blocksMotion()) {
                            pos = pos.below();
                        }
                        pos = pos.above(); // 向上移一格以避免卡在地下
                    } else {
                        // 位置在方块内时向上寻找空位
                        while (pos.getY() < 320 && level.getBlockState(pos).blocksMotion()) {
                            pos = pos.above();
                        }
                    }
                    
                    // 创建僵尸实体
                    Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.SPAWNER);
                    // create may return null, in which case this slot yields no zombie and no
                    // guard entry.
                    if (zombie != null) {
                        // 设置僵尸属性
                        zombie.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                        
                        // 赋予僵尸装备 (增强属性)
                        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
                        zombie.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
                        zombie.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
                        
                        // 随机给予武器 swords, bows, etc.
                        Item[] weapons = {Items.IRON_SWORD, Items.BOW, Items.CROSSBOW, Items.IRON_AXE};
                        // nextInt(weapons.length) picks each of the four items with equal chance.
                        Item selectedWeapon = weapons[level.random.nextInt(weapons.length)];
                        zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(selectedWeapon));
                        
                        // 设置僵尸为女巫的守卫
                        // 使用本次召唤的目标，如果有的话
                        if (target != null && target.isAlive()) {
                            // Set before the zombie is added; afterwards globalTick keeps
                            // retargeting it to the witch's current target.
                            zombie.setTarget(target);
                        }
                        
                        // 防止僵尸因时间过长而消失
                        zombie.setPersistenceRequired();
                        
                        // 添加特殊标记，让其他系统知道这是女巫守卫
                        zombie.getPersistentData().putBoolean("witch_guard", true);
                        // The owner UUID is stored as its two 64-bit halves next to the
                        // witch_guard flag, so it can be rebuilt with new UUID(most, least).
                        zombie.getPersistentData().putLong("witch_owner_most", witch.getUUID().getMostSignificantBits());
                        zombie.getPersistentData().putLong("witch_owner_least", witch.getUUID().getLeastSignificantBits());
                        
                        // 将僵尸添加到守卫列表
                        guardIds.add(zombie.getUUID());
                        
                        // 标记为女巫的守卫，防止攻击其主人
                        if (zombie instanceof PathfinderMob) {
                            // Zombie extends PathfinderMob, so this branch runs for every zombie
                            // created here.
                            ProtectCommand.setupProtection(zombie, witch, true);
                        }
                        
                        // 创建召唤粒子效果（更加魔法化的效果）
                        for (int j = 0; j < 20; j++) {
                            // Twenty SMOKE points within a 2-block box, with a FLAME on every 3rd
                            // step (j = 0, 3, …, 18: 7 flames) and a SOUL on every 4th (j = 0, 4,
                            // …, 16: 5 souls).
                            double offsetX = (level.random.nextDouble() - 0.5) * 2.0;
                            double offsetY = level.random.nextDouble() * 2.0;
                            double offsetZ = (level.random.nextDouble() - 0.5) * 2.0;
                            
                            // 召唤烟雾
                            serverLevel.sendParticles(
                                ParticleTypes.SMOKE,
                                zombie.getX() + offsetX,
                                zombie.getY() + offsetY,
                                zombie.getZ() + offsetZ,
                                1, 0.1, 0.1, 0.1, 0.05
                            );
                            
                            // 召唤火焰
                            if (j % 3 == 0) {
                                serverLevel.sendParticles(
                                    ParticleTypes.FLAME,
                                    zombie.getX() + offsetX * 0.5,
                                    zombie.getY() + offsetY * 0.5,
                                    zombie.getZ() + offsetZ * 0.5,
                                    1, 0.0, 0.0, 0.0, 0.0
                                );
                            }
                            
                            // 召唤灵魂粒子
                            if (j % 4 == 0) {
                                serverLevel.sendParticles(
                                    ParticleTypes.SOUL,
                                    zombie.getX() + offsetX,
                                    zombie.getY() + 1.0 + offsetY,
                                    zombie.getZ() + offsetZ,
                                    1, 0.0, 0.0, 0.0, 0.0
                                );
                            }
                        }
                        
                        // 添加爆炸声
                        level.playSound(null, zombie.getX(), zombie.getY(), zombie.getZ(),
                                SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 0.5F, 0.8F);
                        
                        // 添加一个圆形魔法阵
                        for (int j = 0; j < 10; j++) {
                            // Ten ENCHANT particles at 36-degree steps on a 1.5-block circle just
                            // above the zombie's feet.
                            double angle2 = (Math.PI * 2 * j) / 10.0;
                            double radius = 1.5;
                            double circleX = zombie.getX() + Math.cos(angle2) * radius;
                            double circleZ = zombie.getZ() + Math.sin(angle2) * radius;
                            
                            serverLevel.sendParticles(
                                ParticleTypes.ENCHANT,
                                circleX, zombie.getY() + 0.1, circleZ,
                                1, 0.0, 0.0, 0.0, 0.0
                            );
                        }
                        
                        // 添加到世界
                        level.addFreshEntity(zombie);
                    }
                } catch (Exception e) {
                    System.err.println("Error summoning zombie: " + e.getMessage());
                    e.printStackTrace();
                    // 继续尝试召唤其他僵尸
                }
            }
            
            try {
                // 为女巫自身添加特殊的神秘效果
                // 魔法环绕
                for (int i = 0; i < 50; i++) {
                    // Fifty points in an 8-block-wide box up to 8 blocks high: each gets ENCHANT,
                    // every 3rd (17 of them) a WITCH particle and every 2nd (25) a burst of 5
                    // SMOKE spread one block sideways.
                    double offsetX = (level.random.nextDouble() - 0.5) * 8.0;
                    double offsetY = level.random.nextDouble() * 8.0;
                    double offsetZ = (level.random.nextDouble() - 0.5) * 8.0;
                    
                    // 魔法粒子
                    serverLevel.sendParticles(
                        ParticleTypes.ENCHANT,
                        witch.getX() + offsetX,
                        witch.getY() + 1.0 + offsetY,
                        witch.getZ() + offsetZ,
                        1, 0.0, 0.0, 0.0, 0.0
                    );
                    
                    // 女巫特效
                    if (i % 3 == 0) {
                        serverLevel.sendParticles(
                            ParticleTypes.WITCH,
                            witch.getX() + offsetX,
                            witch.getY() + offsetY,
                            witch.getZ() + offsetZ,
                            1, 0.0, 0.0, 0.0, 0.0
                        );
                    }
                    
                    // 神秘烟雾带
                    if (i % 2 == 0) {
                        serverLevel.sendParticles(
                            ParticleTypes.SMOKE,
                            witch.getX() + offsetX,
                            witch.getY() + 0.5 + offsetY,
                            witch.getZ() + offsetZ,
                            5, 1.0, 0.1, 1.0, 0.111
                        );
                    }
                }
                
                // 添加灵魂火焰光柱效果
                for (int i = 0; i < 20; i++) {
                    // Twenty random columns within half a block of the witch, each 10 layers 0.3
                    // blocks apart (up to 2.7 blocks), with 2 SOUL_FIRE_FLAME particles per layer.
                    double offsetX = (level.random.nextDouble() - 0.5) * 1.0;
                    double offsetZ = (level.random.nextDouble() - 0.5) * 1.0;
                    
                    for (int j = 0; j < 10; j++) {
                        serverLevel.sendParticles(
                            ParticleTypes.SOUL_FIRE_FLAME,
                            witch.getX() + offsetX,
                            witch.getY() + j * 0.3,
                            witch.getZ() + offsetZ,
                            2, 1.0, 1.0, 0.0, 0.0
                        );
                    }
                }
            } catch (Exception e) {
                // Particle failures are only logged; the zombies have already been added by then.
                System.err.println("Error generating particle effects: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
