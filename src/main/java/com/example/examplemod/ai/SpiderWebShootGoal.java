/*
 * Lets a spider stop, charge for a fixed number of ticks and then drop a cobweb block on its
 * current target, once per target. canUse admits the goal when a living, non-spectator,
 * non-creative target is within range and has not been webbed by this spider yet; start begins
 * charging, tick emits charge particles and places the web when charging ends, and
 * canContinueToUse ends the goal after that. A static map shared by every instance records which
 * targets each spider has already webbed, while a per-instance map tracks placed webs so they can
 * be removed after their lifetime.
 */
package com.example.examplemod.ai;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class SpiderWebShootGoal extends Goal {
    
    /**
     * The spider this goal drives; its target, navigation, look control and position are read on
     * every call.
     */
    private final Spider spider;
    private final Level level;
    private final double shootRange;
    private final int chargeTime;
    /**
     * Counts ticks since charging began and is compared against chargeTime in tick.
     */
    private int chargingTicks = 0;
    /**
     * Set by start and cleared by tick after firing, by canContinueToUse when the target leaves
     * range, and by stop.
     */
    private boolean isCharging = false;
    
    // 存储每只蜘蛛已发射过蜘蛛网的目标
    private static final Map<UUID, Map<UUID, Boolean>> spiderWebUsage = new HashMap<>();
    
    /**
     * The level is captured once here, so the goal assumes the spider stays in the same level.
     */
    public SpiderWebShootGoal(Spider spider) {
        this.spider = spider;
        this.level = spider.level();
        // Compared as a squared distance, so 12 blocks becomes a limit of 144.
        this.shootRange = 12.0D; // 蜘蛛网发射范围
        this.chargeTime = 40; // 蓄力时间（2秒）
        // Claiming MOVE and LOOK keeps other goals that need movement or looking from running
        // while the spider charges.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        // Expired webs are cleared whenever the goal is polled, even when it will not start.
        removeExpiredWebs();
        LivingEntity target = this.spider.getTarget();
        
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // 检查目标是否为旁观模式的玩家
        boolean isSpectator = target instanceof Player player && player.isSpectator();
        
        // Spectators and creative-mode players are never chosen as web targets.
        if (isSpectator || target instanceof Player player && player.getAbilities().instabuild) {
            // 旁观或创造模式的玩家，忽略
            return false;
        }
        
        // 检查距离是否在发射范围内
        double distance = this.spider.distanceToSqr(target);
        // Example: a target 10 blocks away gives 100, which passes; one 13 blocks away gives 169
        // and is rejected.
        if (distance > this.shootRange * this.shootRange) {
            return false;
        }
        
        // 检查是否已经对这个目标发射过蜘蛛网
        UUID spiderId = this.spider.getUUID();
        UUID targetId = target.getUUID();
        
        // The inner map for a spider is created only here, so the writes in tick and stop take
        // effect only after canUse has run for that spider.
        if (!spiderWebUsage.containsKey(spiderId)) {
            spiderWebUsage.put(spiderId, new HashMap<>());
        }
        
        Map<UUID, Boolean> targetMap = spiderWebUsage.get(spiderId);
        // A target marked true has already been shot, so each spider webs a given target at most
        // once until its record is cleared.
        if (targetMap.containsKey(targetId) && targetMap.get(targetId)) {
            return false; // 已经对这个目标发射过
        }
        
        return true;
    }
    
    /**
     * Holds the block where this run placed its web, or null before a web is placed.
     */
    private BlockPos webPosition = null;
    private long webSpawnTime = 0;
    /**
     * Lifetime in game ticks, checked in removeExpiredWebs against each stored spawn time.
     */
    private final int webDuration = 100; // 蜘蛛网持续时间（5秒）
    // 已生成的蜘蛛网及其生成时间，Goal 结束后仍在过期时清除
    private final Map<BlockPos, Long> webSpawnTimes = new HashMap<>();
    
    @Override
    public boolean canContinueToUse() {
        removeExpiredWebs();
        LivingEntity target = this.spider.getTarget();
        
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // 如果蜘蛛网已经生成
        if (webPosition != null) {
            // A placed web ends the goal on the next check.
            return false; // 蜘蛛网生成后，Goal 结束
        }
        
        // 检查是否正在蓄力
        if (!isCharging) {
            // tick clears isCharging once charging completes, so the goal also ends when the web
            // could not be placed.
            return false;
        }
        
        // 检查距离是否在发射范围内
        double distance = this.spider.distanceToSqr(target);
        // Leaving range cancels the charge and resets the counter, so a later start charges from
        // zero.
        if (distance > this.shootRange * this.shootRange) {
            // 距离太远，取消蓄力
            isCharging = false;
            chargingTicks = 0;
            return false;
        }
        
        return true;
    }
    
    @Override
    public void start() {
        LivingEntity target = this.spider.getTarget();
        if (target == null) {
            return;
        }
        
        // 停止路径导航，让蜘蛛停在原地蓄力
        this.spider.getNavigation().stop();
        
        // 开始蓄力
        this.isCharging = true;
        this.chargingTicks = 0;
        // Clearing these fields makes the stop check below reflect only a web placed in this run.
        this.webPosition = null; // 重置蜘蛛网位置
        this.webSpawnTime = 0; // 重置蜘蛛网生成时间
    }
    
    @Override
    public void stop() {
        this.isCharging = false;
        this.chargingTicks = 0;
        
        // 在生成蜘蛛网后，标记为已发射过，这样下次就不会再尝试生成
        if (webPosition != null && webSpawnTime > 0) {
            // This reads the spider's current target, which is the one marked.
            LivingEntity target = this.spider.getTarget();
            if (target != null) {
                UUID spiderId = this.spider.getUUID();
                UUID targetId = target.getUUID();
                if (spiderWebUsage.containsKey(spiderId)) {
                    spiderWebUsage.get(spiderId).put(targetId, true);
                }
            }
        }
    }
    
    @Override
    public void tick() {
        LivingEntity target = this.spider.getTarget();
        
        if (target == null) {
            return;
        }
        
        // 确保蜘蛛朝向目标
        this.spider.getLookControl().setLookAt(target, 30.0F, 30.0F);
        
        // 处理蓄力
        if (isCharging) {
            // Charging advances by one per tick; after 40 ticks the web is fired.
            chargingTicks++;
            
            // 每2tick释放蜘蛛网粒子
            if (chargingTicks % 2 == 0) {
                // 计算粒子位置（蜘蛛前方）
                Vec3 spiderPos = this.spider.position();
                Vec3 lookDirection = this.spider.getLookAngle();
                // The particle point sits one block ahead of the spider along its look vector, at
                // eye height.
                double particleX = spiderPos.x + lookDirection.x * 1.0;
                double particleY = spiderPos.y + this.spider.getEyeHeight() + lookDirection.y * 1.0;
                double particleZ = spiderPos.z + lookDirection.z * 1.0;
                
                // 释放蜘蛛网粒子，模拟蜘蛛网飞舞的效果
                if (level.isClientSide()) {
                    for (int i = 0; i < 3; i++) {
                        double offsetX = (this.level.random.nextDouble() - 0.5) * 0.2;
                        double offsetY = 0;
                        double offsetZ = (this.level.random.nextDouble() - 0.5) * 0.2;
                        
                        level.addParticle(
                            new BlockParticleOption(
                                ParticleTypes.FALLING_DUST,
                                Blocks.COBWEB.defaultBlockState()
                            ),
                            particleX + offsetX,
                            particleY + offsetY,
                            particleZ + offsetZ,
                            0, -0.2, 0
                        );
                    }
                } else {
                    // 服务器上使用ServerLevel的sendParticles方法，让所有客户端都能看到
                    ((ServerLevel)this.level).sendParticles(
                        new BlockParticleOption(
                            ParticleTypes.FALLING_DUST,
                            Blocks.COBWEB.defaultBlockState()
                        ),
                        particleX, particleY, particleZ,
                        5, // 粒子数量
                        0.2, -0.1, 0.2, // 扩散范围
                        0 // 速度
                    );
                }
            }
            
            // 蓄力完成，生成蜘蛛网
            if (chargingTicks >= chargeTime) {
                // 生成蜘蛛网在目标位置
                generateWebAtTarget(target);
                
                // 标记为已发射
                UUID spiderId = this.spider.getUUID();
                UUID targetId = target.getUUID();
                // The target is marked here whether or not the web block was actually placed.
                if (spiderWebUsage.containsKey(spiderId)) {
                    spiderWebUsage.get(spiderId).put(targetId, true);
                }
                
                // 重置蓄力状态
                isCharging = false;
                chargingTicks = 0;
            }
        }
    }
    
    /**
     * Places a cobweb in the block holding the target's feet position when that block is air, a
     * cobweb or replaceable, records it for expiry, shows a particle trail and plays a sound.
     */
    private void generateWebAtTarget(LivingEntity target) {
        // 在目标位置生成蜘蛛网
        BlockPos webPos = BlockPos.containing(target.getX(), target.getY(), target.getZ());
        
        // 检查是否可以放置蜘蛛网
        if (level.getBlockState(webPos).isAir() || 
            level.getBlockState(webPos).getBlock() == Blocks.COBWEB ||
            level.getBlockState(webPos).canBeReplaced()) {
            
            // 放置蜘蛛网
            level.setBlock(webPos, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_ALL);
            
            // 记录蜘蛛网位置和生成时间，用于过期检测
            webPosition = webPos;
            // The game time is stored both for this run's stop check and in webSpawnTimes for
            // later expiry.
            webSpawnTime = level.getGameTime();
            webSpawnTimes.put(webPos, webSpawnTime);
            
            // 确保蜘蛛网生成在客户端和服务端都能看到
            if (level.isClientSide()) {
                // 客户端的视觉效果
                Vec3 spiderPos = this.spider.position();
                // atCenterOf aims the effects at the middle of the web block, half a block in from
                // its corner.
                Vec3 targetPos = Vec3.atCenterOf(webPos);
                
                // 生成从蜘蛛到目标的粒子轨迹，模拟蜘蛛网飞舞的效果
                for (int i = 0; i < 30; i++) {
                    // progress runs from 0 to 29/30, so the 30 trail points stop just short of the
                    // block center.
                    double progress = i / 30.0;
                    double x = spiderPos.x + (targetPos.x - spiderPos.x) * progress;
                    // The height starts at the spider's eye level and moves linearly down or up to
                    // the web center.
                    double y = spiderPos.y + this.spider.getEyeHeight() + (targetPos.y - spiderPos.y - this.spider.getEyeHeight()) * progress;
                    double z = spiderPos.z + (targetPos.z - spiderPos.z) * progress;
                    
                    level.addParticle(
                        ParticleTypes.CLOUD,
                        x, y, z,
                        0, 0.1, 0
                    );
                }
                
                // 在目标位置生成额外的粒子，模拟蜘蛛网展开的过程
                for (int i = 0; i < 20; i++) {
                    // Each offset falls within half a block either side of the center.
                    double offsetX = (this.level.random.nextDouble() - 0.5) * 1.0;
                    double offsetY = (this.level.random.nextDouble() - 0.5) * 1.0;
                    double offsetZ = (this.level.random.nextDouble() - 0.5) * 1.0;
                    
                    level.addParticle(
                        ParticleTypes.CLOUD,
                        targetPos.x + offsetX,
                        targetPos.y + offsetY,
                        targetPos.z + offsetZ,
                        0, 0.1, 0
                    );
                }
            } else {
                // 服务器上使用ServerLevel的sendParticles方法，让所有客户端都能看到
                Vec3 spiderPos = this.spider.position();
                Vec3 targetPos = Vec3.atCenterOf(webPos);
                
                // 生成从蜘蛛到目标的粒子轨迹，模拟蜘蛛网飞舞的效果
                for (int i = 0; i < 30; i++) {
                    // The server trail uses the same interpolation as the client branch, sending
                    // one particle per point.
                    double progress = i / 30.0;
                    double x = spiderPos.x + (targetPos.x - spiderPos.x) * progress;
                    double y = spiderPos.y + this.spider.getEyeHeight() + (targetPos.y - spiderPos.y - this.spider.getEyeHeight()) * progress;
                    double z = spiderPos.z + (targetPos.z - spiderPos.z) * progress;
                    
                    ((ServerLevel)this.level).sendParticles(
                        ParticleTypes.CLOUD,
                        x, y, z,
                        1, // 粒子数量
                        0, 0.1, 0, // 扩散范围
                        0 // 速度
                    );
                }
                
                // 在目标位置生成额外的粒子，模拟蜘蛛网展开的过程
                for (int i = 0; i < 20; i++) {
                    double offsetX = (this.level.random.nextDouble() - 0.5) * 1.0;
                    double offsetY = (this.level.random.nextDouble() - 0.5) * 1.0;
                    double offsetZ = (this.level.random.nextDouble() - 0.5) * 1.0;
                    
                    ((ServerLevel)this.level).sendParticles(
                        ParticleTypes.CLOUD,
                        targetPos.x + offsetX,
                        targetPos.y + offsetY,
                        targetPos.z + offsetZ,
                        1, // 粒子数量
                        0, 0.1, 0, // 扩散范围
                        0 // 速度
                    );
                }
            }
            
            // 播放音效
            this.spider.playSound(SoundEvents.SPIDER_STEP, 1.0F, 1.0F);
        }
    }
    
    // 清除超过持续时间的蜘蛛网
    private void removeExpiredWebs() {
        // Entries are dropped from the map as they expire, so each web is checked until its
        // lifetime passes.
        webSpawnTimes.entrySet().removeIf(web -> {
            // Example: a web placed at game time 1000 is kept through time 1100 and removed at
            // 1101 or later.
            if (level.getGameTime() - web.getValue() <= webDuration) {
                return false;
            }
            // The block is removed only if it is still a cobweb; the entry is dropped either way.
            if (level.getBlockState(web.getKey()).getBlock() == Blocks.COBWEB) {
                level.removeBlock(web.getKey(), false);
            }
            return true;
        });
    }
    
    /**
     * 当蜘蛛死亡时调用，清除其对应的蜘蛛网使用记录
     */
    public static void onSpiderDeath(UUID spiderId) {
        // Dropping a spider's record lets its UUID start with an empty target map the next time
        // canUse runs.
        spiderWebUsage.remove(spiderId);
    }
    
    /**
     * 当目标死亡时调用，清除所有对该目标的蜘蛛网使用记录
     */
    public static void onTargetDeath(UUID targetId) {
        // Removing the target from every spider's map makes it eligible for a web again from any
        // spider.
        for (Map<UUID, Boolean> targetMap : spiderWebUsage.values()) {
            targetMap.remove(targetId);
        }
    }
}
