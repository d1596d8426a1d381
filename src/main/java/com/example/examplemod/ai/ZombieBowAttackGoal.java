/*
 * Ranged bow attack for a zombie, run by its goal selector. The goal can be used only while the
 * main hand holds a bow and the target is alive and, for a player, neither spectating nor in
 * creative. Each tick it tracks how long the target has stayed in sight, chases or halts by
 * distance and sight, keeps the bow drawn, and after a random number of ticks releases an arrow
 * aimed with an upward lead.
 */
package com.example.examplemod.ai;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Items;

/**
 * 僵尸弓类型远程攻击目标
 * 实现僵尸的弓攻击逻辑
 */
public class ZombieBowAttackGoal extends Goal {
    private final Zombie zombie;
    private final double speedModifier;
    /**
     * Bounds in ticks for a draw before release. Max must be at least min, or the nextInt call in
     * tick gets a bound of zero or less and throws.
     */
    private final int attackIntervalMin;  // 最小攻击间隔
    private final int attackIntervalMax;  // 最大攻击间隔
    private final float attackRadius;
    /**
     * Ticks since the current draw began, -1 until a draw starts. seeTime counts consecutive ticks
     * with line of sight and drops to 0 as soon as sight is lost.
     */
    private int attackTime = -1;
    private int seeTime;

    public ZombieBowAttackGoal(Zombie zombie, double speedModifier, int attackIntervalMin, int attackIntervalMax, float attackRadius) {
        this.zombie = zombie;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
    }

    /**
     * canContinueToUse is not overridden, so Goal's default repeats this check and the goal ends
     * once the bow leaves the hand or the target dies.
     */
    @Override
    public boolean canUse() {
        // 只有主手拿着弓且目标存活时才使用弓攻击（玩家处于观察者/创造模式时不攻击）
        if (this.zombie.getMainHandItem().getItem() != Items.BOW) {
            return false;
        }

        LivingEntity target = this.zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }

        if (target instanceof Player player) {
            return !player.isSpectator() && !player.getAbilities().instabuild;
        }

        return true;
    }

    @Override
    public void start() {
        super.start();
        this.attackTime = -1;
        this.seeTime = 0;
    }

    @Override
    public void stop() {
        super.stop();
        this.seeTime = 0;
        this.zombie.stopUsingItem();
    }

    @Override
    public void tick() {
        LivingEntity target = this.zombie.getTarget();
        if (target == null) {
            return;
        }

        // 检查是否能看到目标
        if (this.zombie.getSensing().hasLineOfSight(target)) {
            this.seeTime++;
        } else {
            this.seeTime = 0;
        }

        double distanceSq = this.zombie.distanceToSqr(target);
        // Chases while the target is beyond attackRadius or has been seen for fewer than 5 ticks.
        // E.g. radius 15 squares to 225, so a target 16 blocks off (256) is chased.
        if (distanceSq > this.attackRadius * this.attackRadius || this.seeTime < 5) {
            // 距离太远或看不见，移动追击
            this.zombie.getNavigation().moveTo(target, this.speedModifier);
        } else {
            // 合适距离，停止移动
            this.zombie.getNavigation().stop();
        }
        this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // 拉弓，拉满且达到随机间隔后放箭
        if (!this.zombie.isUsingItem()) {
            this.zombie.startUsingItem(InteractionHand.MAIN_HAND);
            this.attackTime = 0;
        } else if (this.seeTime > 0 && ++this.attackTime >= this.zombie.getRandom().nextInt(this.attackIntervalMax - this.attackIntervalMin + 1) + this.attackIntervalMin) {
            this.zombie.stopUsingItem();
            this.performRangedAttack(target);
        }
    }

    /**
     * 执行远程攻击
     */
    private void performRangedAttack(LivingEntity target) {
        AbstractArrow arrow = EntityType.ARROW.create(this.zombie.level(), EntitySpawnReason.COMMAND);
        if (arrow == null) {
            return;
        }

        arrow.setPos(this.zombie.getX(), this.zombie.getEyeY(), this.zombie.getZ());
        arrow.setOwner(this.zombie);

        double dx = target.getX() - this.zombie.getX();
        double dy = target.getY(0.3333333333333333D) - arrow.getY();
        double dz = target.getZ() - this.zombie.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        // Aims at one third of the target's height and lifts the aim by a fifth of the horizontal
        // distance, e.g. 2 blocks at 10 away. Spread is 14 minus 4 per difficulty id, so 14, 10, 6
        // and 2 from peaceful to hard.
        arrow.shoot(dx, dy + distance * 0.2F, dz, 1.6F, 14 - this.zombie.level().getDifficulty().getId() * 4);

        this.zombie.level().addFreshEntity(arrow);
        this.zombie.playSound(SoundEvents.ARROW_SHOOT, 1.0F, 1.0F / (this.zombie.getRandom().nextFloat() * 0.4F + 0.8F));
    }
}
