/*
 * Drives a zombie holding a crossbow in its main hand to keep a living target in range and shoot
 * arrows at it. The goal runs while that target is alive, is not a spectator or creative-mode
 * player, and stays within 40 blocks. Each tick first advances a private load cycle, which marks
 * the crossbow charged after 35 ticks. It then backs away from a target under 5 blocks, chases one
 * farther than 40 blocks or not seen for 5 straight ticks, or else stands still counting attack
 * ticks. When that count reaches a random interval and the load flag is set, performRangedAttack
 * spawns a critical arrow and clears the flag, which restarts the load.
 */
package com.example.examplemod.ai;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 僵尸弩类型远程攻击目标
 * 实现僵尸的弩攻击逻辑
 */
public class ZombieCrossbowAttackGoal extends Goal {
    private final Zombie zombie;
    private final Level level;
    private final double speedModifier;
    private final int attackIntervalMin;  // 最小攻击间隔
    private final int attackIntervalMax;  // 最大攻击间隔
    private final float attackRadius;
    /**
     * Counts ticks spent able to shoot. It starts at -1 and drops back to -1 whenever the zombie
     * must chase. After a shot it is set to minus the interval just used, so the next shot waits
     * that many ticks plus a newly drawn interval. For example, with an interval of 30 the counter
     * goes to -30, and if the next draw is 25 the zombie fires after 55 ticks in range, unless a
     * chase resets it first.
     */
    private int attackTime = -1;
    /**
     * Counts consecutive ticks with line of sight. Losing sight resets it to 0, and while it is
     * below 5 the zombie chases instead of standing to shoot.
     */
    private int seeTime;
    // 弩充能相关
    private boolean isCharging = false;
    /**
     * Counts ticks elapsed in the current load. It advances only while isCharging is true and is
     * compared against 35.
     */
    private int chargeTime = 0;
    /**
     * The charge check reads only this flag, never the item's own charged data. The flag is
     * cleared after every shot and when the goal stops.
     */
    private boolean isCharged = false; // 自定义充能状态

    
    /**
     * attackIntervalMax should not be below attackIntervalMin, because their difference plus one
     * is the bound for the random interval drawn every tick.
     */
    public ZombieCrossbowAttackGoal(Zombie zombie, double speedModifier, int attackIntervalMin, int attackIntervalMax, float attackRadius) {
        this.zombie = zombie;
        this.level = zombie.level();
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
    }
    
    @Override
    public boolean canUse() {
        // 只有主手拿着弩且目标存活时才使用弩攻击（玩家处于观察者/创造模式时不攻击）
        ItemStack mainHand = this.zombie.getMainHandItem();
        if (mainHand.getItem() != Items.CROSSBOW) {
            return false;
        }
        
        LivingEntity target = this.zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // 检查目标是否为玩家且处于观察者或创造模式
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
        // 检查是否还拿着弩
        if (this.zombie.getMainHandItem().getItem() != Items.CROSSBOW) {
            return false;
        }
        
        LivingEntity target = this.zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // 检查目标是否为玩家且处于观察者或创造模式
        if (target.getType() == EntityType.PLAYER) {
            Player player = (Player) target;
            if (player.isSpectator() || player.getAbilities().instabuild) {
                return false;
            }
        }
        
        // 如果目标在追击范围内，继续攻击
        double distanceSq = this.zombie.distanceToSqr(target);
        // 1600 is 40 squared, so the goal ends once the target is more than 40 blocks away;
        // comparing squared distances avoids a square root.
        return !(distanceSq > 1600.0D) && this.isHoldingCrossbow();
    }
    
    @Override
    public void start() {
        super.start();
        // All counters are reset so nothing carries over from an earlier run, such as a
        // half-finished load.
        this.attackTime = -1;
        this.seeTime = 0;
        this.isCharging = false;
        this.chargeTime = 0;
        this.isCharged = false;
        
        // 开始装载弩
        this.zombie.startUsingItem(InteractionHand.MAIN_HAND);
        // Marking the load as started here sends the first tick into the counting branch of
        // handleCrossbowCharging, rather than calling startUsingItem a second time.
        this.isCharging = true;
    }
    
    @Override
    public void stop() {
        super.stop();
        this.seeTime = 0;
        // Ending item use and clearing isCharged throws away a load that was finished but not
        // fired, so the next start loads again from zero.
        this.zombie.stopUsingItem();
        this.isCharging = false;
        this.chargeTime = 0;
        this.isCharged = false;
    }
    
    @Override
    public void tick() {
        // With no target the whole tick is skipped, including load progress, so charging pauses
        // until a target returns.
        LivingEntity target = this.zombie.getTarget();
        if (target == null) {
            return;
        }
        
        // 处理弩的装载
        this.handleCrossbowCharging();
        
        // The load was advanced just above, before the movement and shot checks, so a load that
        // completes this tick can fire in this same tick.
        double distanceSq = this.zombie.distanceToSqr(target);
        boolean canSee = this.zombie.getSensing().hasLineOfSight(target);
        // The plain distance drives the 5-block retreat test, while distanceSq is compared to 1600
        // for the 40-block chase test.
        double distance = Math.sqrt(distanceSq);
        
        // 检查是否能看到目标
        if (canSee) {
            this.seeTime++;
        } else {
            this.seeTime = 0;
        }
        
        // 计算随机攻击间隔
        int randomInterval = this.zombie.getRandom().nextInt(this.attackIntervalMax - this.attackIntervalMin + 1) + this.attackIntervalMin;
        
        // 检查是否需要后退
        if (distance < 5.0D) {
            // 距离太近，开始后退
            this.zombie.getNavigation().stop(); // 暂停正常寻路
            
            // 增加攻击时间计数
            this.attackTime++;
            
            // 计算后退方向
            Vec3 targetPos = target.position();
            Vec3 zombiePos = this.zombie.position();
            
            // 计算从目标到僵尸的方向（远离目标方向）
            double directionX = zombiePos.x - targetPos.x;
            // Together with directionX, this vector runs from the target to the zombie in the
            // horizontal plane only; height is ignored.
            double directionZ = zombiePos.z - targetPos.z;
            
            // 标准化方向向量
            double length = Math.sqrt(directionX * directionX + directionZ * directionZ);
            // When the zombie stands exactly above or below the target the length is zero. The
            // division is then skipped, the direction stays (0, 0) and the retreat point is the
            // zombie's own position.
            if (length > 0) {
                directionX /= length;
                directionZ /= length;
            }
            
            // 设置随机后退距离 (8-12格)
            double retreatDistance = 8.0 + (this.zombie.getRandom().nextDouble() * 4.0);
            
            // 计算后退目标位置
            double retreatX = zombiePos.x + directionX * retreatDistance;
            // For example, a zombie 3 blocks due east of the target gets direction (1, 0); with a
            // draw of 10, the retreat point is 10 blocks farther east, approached at 1.3 times the
            // normal speed.
            double retreatZ = zombiePos.z + directionZ * retreatDistance;
            
            // 设置后退目标点
            this.zombie.getNavigation().moveTo(retreatX, zombiePos.y, retreatZ, this.speedModifier * 1.3);
            
            // 确保僵尸持续面向目标
            this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);

        } else if (distanceSq > 1600.0D || this.seeTime < 5) {
            // 距离太远或看不见，移动追击
            this.zombie.getNavigation().moveTo(target, this.speedModifier);
            // 重置攻击时间
            this.attackTime = -1;
        } else {
            // 合适距离，停止移动
            this.zombie.getNavigation().stop();
            
            // 增加攻击时间计数
            this.attackTime++;
            
            // This is the standing branch, reached when the target is 5 to 40 blocks away and has
            // been seen for at least 5 ticks. Like the retreat branch, it advances attackTime
            // while facing the target, whereas the chase branch resets it to -1.
            this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
        
        // 只有在攻击计时器达到随机间隔且弩已充能时才开始攻击
        if (this.attackTime >= randomInterval && this.isCrossbowCharged(this.zombie.getMainHandItem())) {
            // randomInterval is drawn afresh every tick from min to max inclusive, so the
            // threshold moves between ticks; for example, min 20 and max 40 gives nextInt(21) +
            // 20. Both conditions are needed: a timer that has counted up waits for the load, and
            // a finished load waits for the timer.
            this.performRangedAttack(target, 1.0F);
            
            // 攻击完成后，重置攻击计时器，准备下一轮攻击
            this.attackTime = -randomInterval;
        }
    }
    
    /**
     * 检查僵尸是否持有弩
     */
    private boolean isHoldingCrossbow() {
        return this.zombie.getMainHandItem().getItem() == Items.CROSSBOW;
    }
    
    /**
     * 检查弩是否已充能
     */
    private boolean isCrossbowCharged(ItemStack crossbow) {
        // A leftover flag is ignored if the main-hand item is no longer a crossbow.
        if (crossbow.getItem() != Items.CROSSBOW) {
            return false;
        }
        // 返回自定义充能状态
        return this.isCharged;
    }
    
    /**
     * 设置弩充能状态
     */
    private void setCrossbowCharged(ItemStack crossbow, boolean charged) {
        // 设置充能状态的简单实现
        this.isCharged = charged;
    }
    
    /**
     * 处理弩的装载逻辑
     */
    private void handleCrossbowCharging() {
        // There are three states. Neither loading nor loaded starts a new load. Loading counts up
        // to 35 ticks. Loaded does nothing until a shot clears isCharged, which sends the next
        // tick back to the first state.
        if (!this.isCharging && !this.isCharged) {
            // 开始装载弩
            this.zombie.startUsingItem(InteractionHand.MAIN_HAND);
            this.isCharging = true;
            this.chargeTime = 0;
        } else if (this.isCharging) {
            // 正在装载弩
            this.chargeTime++;
            // 弩需要约1.75秒装载完成 (35 ticks)
            if (this.chargeTime >= 35) {
                // 装载完成，停止使用物品并标记为已充能
                this.zombie.stopUsingItem();
                // Item use is ended before the flag is set, so the zombie leaves the drawing pose
                // once the load completes.
                ItemStack crossbow = this.zombie.getMainHandItem();
                this.setCrossbowCharged(crossbow, true);
                this.isCharging = false;
                this.chargeTime = 0;
                // 不立即发射，等待attackTime达到间隔
            }
        }
    }
    
    /**
     * 执行远程攻击
     */
    private void performRangedAttack(LivingEntity target, float damageMultiplier) {
        // 创建箭矢实体
        AbstractArrow arrow = EntityType.ARROW.create(this.zombie.level(), EntitySpawnReason.COMMAND);
        // If no arrow is created, the method returns with the flag still set, and tick still
        // applies its negative reset of attackTime.
        if (arrow == null) {
            return;
        }
        
        // The arrow starts at the zombie's eye height and counts the zombie as its owner.
        arrow.setPos(this.zombie.getX(), this.zombie.getEyeY(), this.zombie.getZ());
        arrow.setOwner(this.zombie);
        
        // 计算发射方向（简化的射击逻辑）
        double dx = target.getX() - this.zombie.getX();
        // getY(0.3333333333333333D) aims at one third of the way up the target's bounding box,
        // measured against the arrow's eye-height start.
        double dy = target.getY(0.3333333333333333D) - arrow.getY();
        double dz = target.getZ() - this.zombie.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        
        // 发射箭矢
        float velocity = 3.0F * damageMultiplier;
        // The upward aim is raised by a tenth of the horizontal distance to offset arrow drop; for
        // example, a target 20 blocks away adds 2. Inaccuracy is 14 minus 4 times the difficulty
        // id: 14 on peaceful, 10 on easy, 6 on normal and 2 on hard. Velocity is 3.0 scaled by
        // damageMultiplier, which tick passes as 1.0.
        arrow.shoot(dx, dy + distance * 0.1F, dz, velocity, 14 - this.zombie.level().getDifficulty().getId() * 4);
        
        // 设置箭矢伤害
        arrow.setBaseDamage(2.0D * damageMultiplier);
        
        // 设置箭矢为暴击状态，增强箭头
        arrow.setCritArrow(true);
        // Base damage is set just above to 2.0 times the multiplier, and the arrow is flagged
        // critical; this tag lets other code recognise these arrows.
        arrow.addTag("critical_arrow"); // 添加标签标记暴击箭矢
        
        // 将箭矢添加到世界中
        this.zombie.level().addFreshEntity(arrow);
        
        // 播放弩射击音效
        this.zombie.playSound(SoundEvents.CROSSBOW_SHOOT, 1.0F, 1.0F / (this.zombie.getRandom().nextFloat() * 0.4F + 0.8F));
        
        // 重置弩状态
        this.setCrossbowCharged(this.zombie.getMainHandItem(), false);
        
        // 清除弩的充能组件
        ItemStack crossbow = this.zombie.getMainHandItem();
        // The sound pitch above is 1 divided by a value from 0.8 to 1.2, which gives about 0.83 to
        // 1.25. After the internal flag is cleared, any charged projectiles stored on the held
        // crossbow are removed as well.
        if (crossbow.getItem() == Items.CROSSBOW) {
            crossbow.remove(DataComponents.CHARGED_PROJECTILES);
        }
        
        // 标记僵尸已发射过弩
        if (!this.zombie.getTags().contains("crossbow_shot")) {
            // The tag marks the zombie as having fired at least once; the contains check keeps it
            // to a single entry.
            this.zombie.addTag("crossbow_shot");
        }
    }
}
