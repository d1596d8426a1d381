/*
 * Gives a zombie a ranged attack: while it holds TNT in the main hand and flint and steel in the
 * off hand and its target is a living entity (for players, one not in spectator or creative), it
 * walks toward the target, stands still once within attackRadius with line of sight, and after a
 * randomized wait launches primed TNT at a point just ahead of the target. canUse admits the goal
 * at any distance, while canContinueToUse also ends it once the target is beyond attackRadius.
 * tick drives the shared attackTime counter, start resets it, and performTNTThrow re-checks the
 * items, spawns and aims the TNT, and spends one TNT and one point of flint-and-steel durability.
 */
package com.example.examplemod.ai;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ZombieTNTThrowGoal extends Goal {
    private final Zombie zombie;
    private final Level level;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    /**
     * Ticks counted toward the next throw: it rises by one per tick spent in range and in sight,
     * goes negative after a throw to add delay, and -1 marks a fresh start.
     */
    private int attackTime = -1;

    /**
     * The level is cached once from the zombie; the interval bounds are in ticks and both are
     * inclusive.
     */
    public ZombieTNTThrowGoal(Zombie zombie, double speedModifier, int attackIntervalMin, int attackIntervalMax, float attackRadius) {
        this.zombie = zombie;
        this.level = zombie.level();
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
    }

    @Override
    public boolean canUse() {
        ItemStack mainHand = zombie.getMainHandItem();
        if (mainHand.getItem() != Items.TNT) {
            return false;
        }

        ItemStack offHand = zombie.getOffhandItem();
        if (offHand.getItem() != Items.FLINT_AND_STEEL || offHand.isEmpty()) {
            return false;
        }

        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }

        // Players in spectator mode or with instant-build abilities never qualify as targets, so
        // the goal neither starts nor continues against them.
        if (target.getType() == EntityType.PLAYER) {
            Player player = (Player) target;
            if (player.isSpectator() || player.getAbilities().instabuild) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean canContinueToUse() {
        ItemStack mainHand = zombie.getMainHandItem();
        if (mainHand.getItem() != Items.TNT) {
            return false;
        }

        ItemStack offHand = zombie.getOffhandItem();
        if (offHand.getItem() != Items.FLINT_AND_STEEL || offHand.isEmpty()) {
            return false;
        }

        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }

        if (target.getType() == EntityType.PLAYER) {
            Player player = (Player) target;
            if (player.isSpectator() || player.getAbilities().instabuild) {
                return false;
            }
        }

        // Squared distances are compared, so no square root is needed; with attackRadius 10, a
        // target more than 100 squared units away ends the goal.
        if (zombie.distanceToSqr(target) > attackRadius * attackRadius) {
            return false;
        }

        return true;
    }

    @Override
    public void start() {
        super.start();
        // Each activation begins the throw timer again instead of keeping progress from an earlier
        // run.
        this.attackTime = -1;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void tick() {
        LivingEntity target = zombie.getTarget();
        if (target == null) {
            return;
        }

        double distance = zombie.distanceTo(target);
        boolean hasLineOfSight = zombie.getSensing().hasLineOfSight(target);

        // 生成随机攻击间隔，在最小和最大值之间
        int actualAttackInterval = zombie.getRandom().nextInt(attackIntervalMax - attackIntervalMin + 1) + attackIntervalMin;

        // The threshold is drawn again every tick from attackIntervalMin to attackIntervalMax
        // inclusive (the bound max - min + 1 expects max >= min), so the counter is compared
        // against a fresh value each tick.
        if (distance <= attackRadius && hasLineOfSight) {
            // 如果僵尸已经在尝试移动，先停止
            zombie.getNavigation().stop();
            
            // The counter only advances while the target is both within attackRadius and visible.
            attackTime++;
            zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
            
            // After a throw drawn at 30 the counter restarts at -30, so with bounds 20..40 the
            // next throw needs about 30 ticks to climb back to 0 plus another 20 to 40.
            if (attackTime >= actualAttackInterval) {
                performTNTThrow(target);
                // 重置为负的间隔，延长下次投掷前的等待
                attackTime = -actualAttackInterval;
            }
        } else if (distance > attackRadius || !hasLineOfSight) {
            // Losing range or sight throws away all aiming progress, and the zombie paths toward
            // the target at speedModifier.
            attackTime = -1;
            zombie.getNavigation().moveTo(target, speedModifier);
        }
    }

    /**
     * The hands are checked again because they may have changed since the last check; if either
     * item is missing the throw is skipped and nothing is consumed.
     */
    private void performTNTThrow(LivingEntity target) {
        // 获取TNT和打火石
        ItemStack mainHand = zombie.getMainHandItem();
        if (mainHand.getItem() != Items.TNT || mainHand.isEmpty()) {
            return;
        }

        ItemStack offHand = zombie.getOffhandItem();
        if (offHand.getItem() != Items.FLINT_AND_STEEL || offHand.isEmpty()) {
            return;
        }

        // 在僵尸手持的TNT位置创建新的TNT实体
        PrimedTnt tnt = EntityType.TNT.create(level, EntitySpawnReason.COMMAND);
        // If create returns null, nothing is spawned and no items are spent.
        if (tnt == null) {
            return;
        }
        
        // 获取僵尸当前位置
        double zombieX = zombie.getX();
        double zombieY = zombie.getEyeY(); // 使用眼睛高度作为手持位置
        double zombieZ = zombie.getZ();
        
        // 将TNT放在僵尸手持位置
        tnt.setPos(zombieX, zombieY, zombieZ);

        // 按目标朝向预测落点
        double targetX = target.getX();
        double targetY = target.getY();
        double targetZ = target.getZ();
        
        // 获取目标的朝向
        float headRotation = target.getYHeadRot(); // 目标头部朝向
        // The aim point lies one block ahead along the target's head yaw: yaw 0 shifts it by (0,
        // +1) in x and z, yaw 90 by (-1, 0).
        double predictedDistance = 1.0; // 预测距离
        
        // 计算预测位置
        double predictedX = targetX - (Math.sin(Math.toRadians(headRotation)) * predictedDistance);
        double predictedZ = targetZ + (Math.cos(Math.toRadians(headRotation)) * predictedDistance);
        
        // 计算从僵尸到预测位置的向量
        double dx = predictedX - zombieX;
        double dz = predictedZ - zombieZ;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        
        // 根据距离调整投掷力度
        double baseThrowPower = 0.6; // 基础投掷力度
        double maxRange = 28.0;    // 距离缩放基准
        // Power grows linearly with horizontal distance: 0.6 at 0 blocks, 0.75 at 14 and 0.9 at
        // 28; the horizontal speed actually used is 80% of it.
        double throwPower = baseThrowPower + (horizontalDistance / maxRange * 0.3); // 根据距离动态调整
        
        // 计算垂直方向上的初速度
        double verticalDistance = targetY - tnt.getY();
        double time = horizontalDistance / (throwPower * 0.8); // 预计飞行时间
        double gravity = 0.08; // 假定的每tick重力加速度
        // Flight time assumes constant horizontal speed, and vy is solved from y = vy*t -
        // 0.5*g*t^2; at 14 blocks with the target 1.7 below the eyes, speed is 0.6, t is about
        // 23.3 ticks and vy is about (-1.7 + 21.8) / 23.3, roughly 0.86.
        double verticalVelocity = (verticalDistance + 0.5 * gravity * time * time) / time;
        
        // 确保垂直速度至少有一个最小值
        double minVerticalVelocity = 0.05;
        // The floor keeps every throw starting upward even when the solved value is lower, as for
        // a nearby target far below.
        verticalVelocity = Math.max(verticalVelocity, minVerticalVelocity);
        
        // 水平初速度沿预测位置方向
        double horizontalVelocityX = (dx / horizontalDistance) * throwPower * 0.8;
        double horizontalVelocityZ = (dz / horizontalDistance) * throwPower * 0.8;
        
        // 设置TNT的速度，加入抛物线轨迹
        tnt.setDeltaMovement(horizontalVelocityX, verticalVelocity, horizontalVelocityZ);

        // 设置TNT引信时间
        int fuseTime = 65; // 65 ticks，约3.25秒
        // The fuse is set before the entity is added, so it enters the world with this countdown.
        tnt.setFuse(fuseTime);

        // 添加到世界
        level.addFreshEntity(tnt);

        // 从僵尸手持物品中移除TNT
        mainHand.shrink(1);

        // 如果主手物品变为空，设置为空物品
        if (mainHand.isEmpty()) {
            // With the TNT stack used up, the main hand no longer holds TNT, so canContinueToUse
            // ends the goal at its next check.
            zombie.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }

        // 消耗打火石的耐久度
        offHand.hurtAndBreak(1, zombie, EquipmentSlot.OFFHAND);

        // 如果打火石耐久度耗尽，移除
        if (offHand.isEmpty()) {
            // hurtAndBreak takes one durability from the off-hand stack on the zombie's behalf;
            // once it breaks the slot is cleared the same way and the goal stops.
            zombie.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }

        // 播放音效
        zombie.playSound(SoundEvents.TNT_PRIMED, 1.0F, 1.0F / (zombie.getRandom().nextFloat() * 0.4F + 0.8F));

        // 添加一些粒子效果
        for (int i = 0; i < 5; i++) {
            ((ServerLevel) level).sendParticles(ParticleTypes.SMOKE,
                    zombie.getX() + (zombie.getRandom().nextDouble() - 0.5) * 0.5,
                    zombie.getEyeY() + (zombie.getRandom().nextDouble() - 0.5) * 0.5,
                    zombie.getZ() + (zombie.getRandom().nextDouble() - 0.5) * 0.5,
                    1, 0, 0, 0, 0);
        }
    }
}
