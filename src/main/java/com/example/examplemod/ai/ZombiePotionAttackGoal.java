/*
 * Turns a zombie holding a potion in its main hand into a potion thrower and drinker that supports
 * nearby undead and harasses its target. canUse and canContinueToUse admit the goal only while the
 * potion is held, using the same health thresholds and a scan for hurt undead nearby. Each tick
 * works through a fixed priority: drink a missing self-buff, throw a buff potion at a nearby
 * undead, throw a strong harming potion at itself or at an undead at or below 7 health (harming
 * restores health to undead mobs), then chase the target and throw at it. Counters and game-time
 * stamps in the fields carry these timers across ticks. performPotionAttack and throwBuffPotion
 * both spawn a splash potion aimed at the predicted position of the target.
 */
package com.example.examplemod.ai;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public class ZombiePotionAttackGoal extends Goal {
    /**
     * The controlled mob; level is captured from it once at construction and used for entity
     * searches and for spawning the thrown potions.
     */
    private final Zombie zombie;
    private final Level level;
    private final double speedModifier;
    /**
     * Inclusive bounds of the random throw interval in ticks, drawn as nextInt(max - min + 1) +
     * min; with 20 and 60 any value from 20 to 60 can come out, so max must not be below min for
     * the bound to stay positive.
     */
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    /**
     * Horizontal reach in blocks, used both to inflate the undead search box and as the attack
     * range; range checks compare squared distances against attackRadius * attackRadius.
     */
    private final float attackRadius;
    private final float meleeRadius;
    /**
     * Counts up once per tick toward the rolled interval; after a throw it is set to minus that
     * interval, so with an interval of 30 the next throw needs at least 30 + 30 = 60 ticks.
     */
    private int attackTime = -1;
    /**
     * Consecutive ticks with line of sight to the target; a single tick without sight resets it to
     * 0.
     */
    private int seeTime;
    /**
     * Ticks toward the 40-tick drink delay; after a drink it becomes -40, so the next drink comes
     * 80 ticks later.
     */
    private int potionDrinkTime = -1;
    /**
     * Ticks into the current drinking phase, which ends at 30.
     */
    private int drinkingDuration = 0;
    private boolean isDrinkingPotion = false;
    /**
     * Health seen on the previous tick, refreshed every tick on both branches of tick, so a health
     * drop counts as damage for one tick only.
     */
    private float lastHealth;
    /**
     * Game time at which drinking was interrupted by damage; drinking waits until 1200 ticks have
     * passed since then.
     */
    private long stopDrinkingTime = 0;
    /**
     * Game time of the last buff throw, or of the moment a chase ended; buff throws need 300 ticks
     * since this stamp.
     */
    private long lastBuffPotionTime = 0;
    /**
     * True when, on the previous tick, a live target stood outside attackRadius.
     */
    private boolean wasChasingTarget = false;

    public ZombiePotionAttackGoal(Zombie zombie, double speedModifier, int attackIntervalMin, int attackIntervalMax, float attackRadius, float meleeRadius) {
        this.zombie = zombie;
        this.level = zombie.level();
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
        this.meleeRadius = meleeRadius;
    }

    /**
     * The goal needs a potion in the main hand, then one of the following: at most 7 health with a
     * live target, missing health without one, an undead other than the target at or below 7
     * health nearby, or any live target except a spectator or a creative-mode player.
     */
    @Override
    public boolean canUse() {
        ItemStack mainHand = this.zombie.getMainHandItem();
        if (mainHand.getItem() != Items.POTION) {
            return false;
        }
        
        LivingEntity target = this.zombie.getTarget();
        boolean hasTarget = target != null && target.isAlive();
        
        // 如果有目标且僵尸生命值低于等于7，则使用药水GOAL
        if (hasTarget && this.zombie.getHealth() <= 7.0F) {
            return true;
        }
        
        // 如果僵尸生命值不满且没有目标，则使用药水GOAL
        if (!hasTarget && this.zombie.getHealth() < this.zombie.getMaxHealth()) {
            return true;
        }
        
        // 检查附近是否有生命值低于等于7的亡灵生物
        LivingEntity lowHealthUndeadTarget = findNearestLowHealthUndead(target);
        if (lowHealthUndeadTarget != null) {
            return true;
        }
        
        // 检查是否有目标且不是玩家创造模式或旁观模式
        if (hasTarget) {
            // 检查目标是否是玩家并且不在创造模式或旁观模式
            if (target.getType() == EntityType.PLAYER) {
                Player player = (Player) target;
                // instabuild is the ability flag a creative-mode player carries, so such players,
                // like spectators, never activate the goal.
                if (player.isSpectator() || player.getAbilities().instabuild) {
                    return false;
                }
            }
            return true;
        }
        
        // 检查是否需要自我强化（只有在有目标时才检查）
        if (hasTarget && shouldSelfBuff()) {
            return true;
        }
        
        return false;
    }

    /**
     * Applies the same checks as canUse, except that a valid live target keeps the goal running
     * only while it is within attackRadius or the zombie still lacks one of its three self-buffs.
     */
    @Override
    public boolean canContinueToUse() {
        // 检查僵尸是否还拿着药水
        ItemStack mainHand = this.zombie.getMainHandItem();
        if (mainHand.getItem() != Items.POTION) {
            return false;
        }
        
        LivingEntity target = this.zombie.getTarget();
        boolean hasTarget = target != null && target.isAlive();
        
        // 如果有目标且僵尸生命值低于等于7，则继续使用药水GOAL
        if (hasTarget && this.zombie.getHealth() <= 7.0F) {
            return true;
        }
        
        // 如果僵尸生命值不满且没有目标，则继续使用药水GOAL
        if (!hasTarget && this.zombie.getHealth() < this.zombie.getMaxHealth()) {
            return true;
        }
        
        // 检查附近是否有生命值低于等于7的亡灵生物
        LivingEntity lowHealthUndeadTarget = findNearestLowHealthUndead(target);
        if (lowHealthUndeadTarget != null) {
            return true;
        }
        
        // 检查是否有目标且不是玩家创造模式或旁观模式
        if (hasTarget) {
            // 检查目标是否是玩家并且不在创造模式或旁观模式
            if (target.getType() == EntityType.PLAYER) {
                Player player = (Player) target;
                if (player.isSpectator() || player.getAbilities().instabuild) {
                    return false;
                }
            }
            
            // 目标在攻击范围内，或需要自我强化时继续
            boolean targetIsClose = !(this.zombie.distanceToSqr(target) > this.attackRadius * this.attackRadius);
            return targetIsClose || shouldSelfBuff();
        }
        
        // 检查是否需要自我强化（只有在有目标时才检查）
        if (hasTarget && shouldSelfBuff()) {
            return true;
        }
        
        return false;
    }

    /**
     * Resets every per-activation timer. With stopDrinkingTime at 0 the drink cooldown applies
     * only while game time is below 1200, and with lastBuffPotionTime at 0 a buff throw is allowed
     * once game time reaches 300.
     */
    @Override
    public void start() {
        super.start();
        this.attackTime = -1;
        this.seeTime = 0;
        this.potionDrinkTime = -1;
        this.drinkingDuration = 0;
        this.isDrinkingPotion = false;
        this.lastHealth = this.zombie.getHealth();
        this.stopDrinkingTime = 0;
        this.lastBuffPotionTime = 0;
    }    
    /**
     * Cuts off any drinking phase in progress; the throw and drink counters are set again by start
     * on the next activation.
     */
    @Override
    public void stop() {
        super.stop();
        this.seeTime = 0;
        // 不重置stopDrinkingTime，保持其值以维持喝药冷却状态
        this.isDrinkingPotion = false;
        this.drinkingDuration = 0;
    }

    /**
     * Picks at most one kind of action per tick, in priority order, and returns early once a
     * higher-priority branch has handled the tick.
     */
    @Override
    public void tick() {
        LivingEntity target = this.zombie.getTarget();
        boolean hasTarget = target != null && target.isAlive();
        
        // 检查是否需要自我强化（只有在有目标时才检查）
        if (hasTarget && shouldSelfBuff()) {
            // The zombie stands still while self-buffing.
            this.zombie.getNavigation().stop();
            
            // The counter advances even during the cooldown, so a drink can fire on the first tick
            // after the cooldown ends; from the -1 set by start, the first drink comes on the 41st
            // tick.
            this.potionDrinkTime++;
            int drinkDelay = 40;
            
            // 检查僵尸是否在最近受到伤害
            boolean wasHurt = this.zombie.getHealth() < this.lastHealth;
            this.lastHealth = this.zombie.getHealth();
            
            // 检查是否在喝药冷却时间内
            long currentTime = this.zombie.level().getGameTime();
            // With stopDrinkingTime at 5000, game time 6199 is still inside the cooldown and 6200
            // is outside it.
            boolean inDrinkCooldown = (currentTime - this.stopDrinkingTime) < 1200; // 1分钟冷却时间 (60 * 20 ticks)
            
            // Damage counts only during the 30-tick drinking phase. It cancels the phase and
            // starts the cooldown, then control falls through to the throwing logic below.
            if (this.isDrinkingPotion && wasHurt) {
                // 喝药时受到伤害，停止喝药水并进入冷却
                this.isDrinkingPotion = false;
                this.drinkingDuration = 0;
                this.stopDrinkingTime = currentTime; // 设置停止喝药的时间
            } else if (!inDrinkCooldown) {
                // 如果正在喝药水，继续喝药
                if (this.isDrinkingPotion) {
                    this.drinkingDuration++;
                    
                    // 每5ticks播放一次喝药音频
                    if (this.drinkingDuration % 5 == 0) {
                        this.zombie.playSound(SoundEvents.GENERIC_DRINK.value(), 1.0F, 0.6F);
                    }
                    
                    // 喝药持续1.5秒（30 ticks）后完成喝药
                    if (this.drinkingDuration >= 30) {
                        this.isDrinkingPotion = false;
                        this.drinkingDuration = 0;
                    }
                }
                
                // The effect is applied at the start of the drinking phase; the 30 ticks that
                // follow only play sounds and leave a window in which damage triggers the
                // cooldown.
                if (this.potionDrinkTime >= drinkDelay) {
                    drinkPotionForBuff();
                    this.potionDrinkTime = -drinkDelay; // 重置计时
                    this.isDrinkingPotion = true;
                    this.drinkingDuration = 0;
                }
                // Outside the cooldown, self-buffing takes the whole tick, so no throw or attack
                // happens on it.
                return;
            }
            // 喝药被打断或处于冷却时间内时，继续执行下面的投掷逻辑
        } else {
            // 更新最后的生命值记录
            this.lastHealth = this.zombie.getHealth();
        }
        
        // 没有目标或目标在攻击范围内时，才检查投掷强化药水
        boolean shouldCheckBuff = !hasTarget || this.zombie.distanceToSqr(target) <= this.attackRadius * this.attackRadius;
        
        // 追击结束（目标进入攻击范围）时重置强化药水计时
        boolean wasChasing = this.wasChasingTarget;
        // When the target goes from outside range to inside it, lastBuffPotionTime is stamped with
        // the current time, which holds off the next buff throw for 300 ticks.
        this.wasChasingTarget = hasTarget && this.zombie.distanceToSqr(target) > this.attackRadius * this.attackRadius;
        if (wasChasing && !this.wasChasingTarget) {
            this.lastBuffPotionTime = this.zombie.level().getGameTime();
        }
        
        // 距上次投掷强化药水至少300 ticks后，尝试投掷强化药水给附近亡灵生物
        if (shouldCheckBuff && this.zombie.level().getGameTime() - this.lastBuffPotionTime >= 300) {
            // Unlike the heal scan, this search picks the nearest undead at any health, the
            // current target excluded.
            LivingEntity nearestUndead = findNearestUndeadForBuff(this.zombie.getTarget());
            if (nearestUndead != null) {
                // 如果僵尸正在喝药水，则立即停止喝药并投掷强化药水
                if (this.isDrinkingPotion) {
                    this.isDrinkingPotion = false;
                    this.drinkingDuration = 0;
                    // Ends the item use so the throw is not mixed with an ongoing drink.
                    this.zombie.stopUsingItem(); // 停止使用物品（喝药）
                }
                throwBuffPotion(nearestUndead);
            }
        }
        
        // Uses the same health rule as canUse: at most 7 health with a live target, or any missing
        // health without one.
        boolean shouldThrowAtSelf = (hasTarget && this.zombie.getHealth() <= 7.0F) || (!hasTarget && this.zombie.getHealth() < this.zombie.getMaxHealth());
        LivingEntity lowHealthUndeadTarget = findNearestLowHealthUndead(target);
                
        // 生命值低时向自己投掷药水，否则向附近低血量亡灵投掷药水
        if (shouldThrowAtSelf) {
            this.zombie.getNavigation().stop();
            this.attackTime++;
            // The interval is rolled again on every tick, so the throw fires on the first tick
            // attackTime reaches that tick's roll; after the throw, attackTime drops to minus the
            // roll that fired.
            int throwInterval = this.zombie.getRandom().nextInt(this.attackIntervalMax - this.attackIntervalMin + 1) + this.attackIntervalMin;
            if (this.attackTime >= throwInterval) {
                // A null target makes performPotionAttack throw straight down onto the zombie.
                performPotionAttack(null); // null表示向自己投掷药水
                this.attackTime = -throwInterval;
            }
            return;
        } else if (lowHealthUndeadTarget != null) {
            this.zombie.getNavigation().stop();
            this.attackTime++;
            int throwInterval = this.zombie.getRandom().nextInt(this.attackIntervalMax - this.attackIntervalMin + 1) + this.attackIntervalMin;
            if (this.attackTime >= throwInterval) {
                performPotionAttack(lowHealthUndeadTarget);
                this.attackTime = -throwInterval;
            }
            return;
        }
        
        // 没有目标时不执行攻击
        if (!hasTarget) {
            return;
        }
        
        // The true distance is taken only for the 3-block stop-or-approach check below.
        double distanceSq = this.zombie.distanceToSqr(target);
        boolean canSee = this.zombie.getSensing().hasLineOfSight(target);
        double distance = Math.sqrt(distanceSq);
        
        // 如果能看到目标，计数器加1；如果看不到，计数器清零
        if (canSee) {
            this.seeTime++;
        } else {
            this.seeTime = 0;
        }
        
        // 目标在攻击范围内且已持续看到目标5 ticks才攻击
        boolean shouldAttack = !(distanceSq > this.attackRadius * this.attackRadius) && this.seeTime >= 5;
        
        // 随机计算攻击间隔
        int actualAttackInterval = this.zombie.getRandom().nextInt(this.attackIntervalMax - this.attackIntervalMin + 1) + this.attackIntervalMin;
        
        if (!shouldAttack) {
            // 目标在攻击范围之外或看到目标的时间不足时，向目标移动
            this.zombie.getNavigation().moveTo(target, this.speedModifier);
            // Setting -1 restarts the count, so every approach begins a fresh interval.
            this.attackTime = -1;
            return;
        }
        
        // 距离大于3时停下投掷，距离不大于3时继续向目标移动
        if (distance > 3) {
            this.zombie.getNavigation().stop();
        } else {
            this.zombie.getNavigation().moveTo(target, this.speedModifier);
        }
        this.attackTime++;
        
        // 设置僵尸朝目标的方向
        this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
        
        if (this.attackTime >= actualAttackInterval) {
            performPotionAttack(target);
            this.attackTime = -actualAttackInterval; // 使用实际的攻击间隔
        }
    }
    
    private boolean isHoldingPotion() {
        return this.zombie.getMainHandItem().getItem() == Items.POTION;
    }
    
    /**
     * Searches the zombie's bounding box inflated by attackRadius horizontally and 4 blocks
     * vertically. The zombie itself, the given target and dead entities are excluded. Of the
     * undead at or below 7 health, it returns the one with the smallest squared distance, keeping
     * the first one found on a tie, or null when there is none.
     */
    private LivingEntity findNearestLowHealthUndead(LivingEntity currentTarget) {
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        
        // 在僵尸周围寻找亡灵生物（通过边界框搜索附近的实体）
        for (Entity entity : this.level.getEntities(this.zombie, this.zombie.getBoundingBox().inflate(this.attackRadius, 4.0, this.attackRadius))) {
            // 检查是否是存活的生物且不是当前目标
            if (entity instanceof LivingEntity livingEntity && entity != currentTarget && entity.isAlive()) {
                // 检查是否是亡灵生物（僵尸、骷髅等）
                if (isUndeadMob(livingEntity)) {
                    // 检查亡灵生物的生命值是否小于等于7
                    if (livingEntity.getHealth() <= 7.0F) {
                        double distance = this.zombie.distanceToSqr(livingEntity);
                        if (distance < nearestDistance) {
                            nearestDistance = distance;
                            nearest = livingEntity;
                        }
                    }
                }
            }
        }
        return nearest;
    }
    
    /**
     * Same search as findNearestLowHealthUndead but with no health filter, so any undead in the
     * box can receive a buff.
     */
    private LivingEntity findNearestUndeadForBuff(LivingEntity currentTarget) {
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        
        // 在僵尸周围寻找亡灵生物（通过边界框搜索附近的实体）
        for (Entity entity : this.level.getEntities(this.zombie, this.zombie.getBoundingBox().inflate(this.attackRadius, 4.0, this.attackRadius))) {
            // 检查是否是存活的生物且不是当前目标
            if (entity instanceof LivingEntity livingEntity && entity != currentTarget && entity.isAlive()) {
                // 检查是否是亡灵生物（僵尸、骷髅等）
                if (isUndeadMob(livingEntity)) {
                    double distance = this.zombie.distanceToSqr(livingEntity);
                    if (distance < nearestDistance) {
                        nearestDistance = distance;
                        nearest = livingEntity;
                    }
                }
            }
        }
        return nearest;
    }
    
    /**
     * Compares the type against 14 fixed entity types by identity; any other type, including other
     * zombie-like mobs, counts as not undead.
     */
    private boolean isUndeadMob(LivingEntity entity) {
        // 检查是否是亡灵生物（僵尸、骷髅等）
        return entity.getType() == EntityType.ZOMBIE ||
               entity.getType() == EntityType.SKELETON ||
               entity.getType() == EntityType.WITHER ||
               entity.getType() == EntityType.WITHER_SKELETON ||
               entity.getType() == EntityType.STRAY ||
               entity.getType() == EntityType.HUSK ||
               entity.getType() == EntityType.ZOMBIE_VILLAGER ||
               entity.getType() == EntityType.DROWNED ||
               entity.getType() == EntityType.PHANTOM ||
               entity.getType() == EntityType.SKELETON_HORSE ||
               entity.getType() == EntityType.ZOMBIE_HORSE ||
               entity.getType() == EntityType.BOGGED ||
               entity.getType() == EntityType.ZOMBIFIED_PIGLIN ||
               entity.getType() == EntityType.ZOGLIN;
    }

    private void performPotionAttack(LivingEntity target) {
        // 创建药水投掷物
        ThrowableItemProjectile potion = EntityType.SPLASH_POTION.create(level, EntitySpawnReason.COMMAND);
        if (potion == null) {
            return;
        }
        
        potion.setPos(this.zombie.getX(), this.zombie.getEyeY(), this.zombie.getZ());
        potion.setOwner(this.zombie);
        
        // 确定药水类型和效果
        boolean shouldThrowAtSelf = this.zombie.getHealth() <= 7.0F || target == null;
        boolean isUndead = false;
        if (target != null) {
            isUndead = isUndeadMob(target);
        }
        
        // 检查目标是否是通过findNearestLowHealthUndead找到的低血量亡灵
        boolean isLowHealthUndead = false;
        // A low-health undead is told apart from the zombie's own target by identity, so an undead
        // that is the current target gets strong healing even at low health.
        if (target != null && target != this.zombie.getTarget()) {
            isLowHealthUndead = isUndeadMob(target) && target.getHealth() <= 7.0F;
        }
        
        // 根据情况设置药水效果
        ItemStack potionItem = new ItemStack(Items.SPLASH_POTION);
        if (shouldThrowAtSelf) {
            // 自己血量低时投掷强效伤害药水
            potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HARMING));
        } else if (isLowHealthUndead) {
            // 对生命值低的亡灵投掷伤害药水
            potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HARMING));
        } else if (isUndead) {
            // 对其他亡灵目标投掷治疗药水
            potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HEALING));
        } else {
            // 对敌对目标投掷负面药水：迟缓、虚弱、中毒或伤害
            // 先检查目标是否对自己进行了攻击
            boolean isTargetAttackingZombie = this.zombie.getLastHurtByMob() == target;
            boolean hasWeakness = target.hasEffect(MobEffects.WEAKNESS);
            boolean hasPoison = target.hasEffect(MobEffects.POISON);
            boolean hasSlowness = target.hasEffect(MobEffects.SLOWNESS);
            
            // 优先应用强效迟缓药水（如果目标没有该效果）
            if (!hasSlowness && this.zombie.getRandom().nextFloat() < 0.3F) { // 30%概率
                potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_SLOWNESS));
            } else if (isTargetAttackingZombie && !hasWeakness) { // 优先应用虚弱（如果目标对自己发动攻击且没有虚弱效果）
                potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WEAKNESS));
            } else if (!isUndead && !hasPoison && this.zombie.getRandom().nextFloat() < 0.4F) { // 对非亡灵目标有概率应用中毒
                potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.POISON));
            } else { // 其他情况投掷伤害药水
                potionItem.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HARMING));
            }
        }
        
        potion.setItem(potionItem);
        
        // 计算投掷轨迹 - 预测目标位置，使用僵尸本体位置进行计算
        double velocityX, velocityY, velocityZ;
        // For a self-throw the horizontal distance below comes out as 0, so no arc is added and
        // the potion drops straight down at the slower speed.
        if (shouldThrowAtSelf) {
            // 自己血量低时，直接向自己投掷
            velocityX = 0;
            velocityY = -2; // 垂直向下
            velocityZ = 0;
        } else {
            // 对其他目标预测投掷
            double targetX = target.getX();
            // Aims at one third of the target's height above its feet.
            double targetY = target.getY(0.3333333333333333D);
            double targetZ = target.getZ();
            double targetVelX = target.getDeltaMovement().x;
            double targetVelY = target.getDeltaMovement().y;
            double targetVelZ = target.getDeltaMovement().z;
            
            // 从僵尸本体位置到投掷点的位置差
            double deltaX = targetX - this.zombie.getX();
            double deltaY = targetY - potion.getY();
            double deltaZ = targetZ - this.zombie.getZ();
            
            // 按估算的飞行时间预测目标位置（根据移动速度）
            double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
            // Lead time is the horizontal distance divided by 8; at 16 blocks that gives 2, so a
            // target moving 0.1 blocks per tick on x is led by 0.2 blocks.
            double timeToHit = distance / 8.0; // 估算飞行时间
            double predictedTargetX = targetX + targetVelX * timeToHit;
            double predictedTargetY = targetY + targetVelY * timeToHit;
            double predictedTargetZ = targetZ + targetVelZ * timeToHit;
            
            // The horizontal components start at the zombie's feet, and the vertical one starts at
            // the potion's eye-height spawn point; shoot uses only the direction of this vector
            // and scales it by throwSpeed.
            velocityX = predictedTargetX - this.zombie.getX();
            velocityY = predictedTargetY - potion.getY();
            velocityZ = predictedTargetZ - this.zombie.getZ();
        }
        
        // 计算水平距离并增加额外的仰角（抛物线投掷）
        double horizontalDist = Math.sqrt(velocityX * velocityX + velocityZ * velocityZ);
        
        // 根据投掷类型选择速度和方向
        float throwSpeed;
        if (shouldThrowAtSelf) {
            // 对自己投掷时使用较慢的速度并垂直向下
            throwSpeed = 0.5f;
        } else {
            // 对其他目标投掷时根据距离动态调整
            throwSpeed = (float)Math.min(0.6f + horizontalDist * 0.05f, 1.2f);
            // With the arc added to the vertical component, an 8-block throw gains 3.2 upward, so
            // the potion arcs rather than flying flat.
            horizontalDist *= 0.4f; // 增加额外的仰角
        }
        
        // 投掷药水到预测位置
        potion.shoot(velocityX, velocityY + horizontalDist, velocityZ, throwSpeed, 1.0F);
        
        // 生成投掷物并播放投掷音效
        this.level.addFreshEntity(potion);
        // The pitch is 0.1 divided by a random factor between 0.8 and 1.2, which gives roughly
        // 0.083 to 0.125.
        this.zombie.playSound(SoundEvents.SPLASH_POTION_THROW, 1.0F, 0.1F / (this.zombie.getRandom().nextFloat() * 0.4F + 0.8F));
    }
    
    /**
     * Returns true with a live target unless the zombie already has all three of strength, speed
     * and jump boost.
     */
    private boolean shouldSelfBuff() {
        // 检查僵尸是否需要自我强化（需有存活的目标）
        LivingEntity target = this.zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // 检查僵尸是否缺少力量、速度、跳跃提升效果
        boolean hasStrength = this.zombie.hasEffect(MobEffects.STRENGTH);
        boolean hasSpeed = this.zombie.hasEffect(MobEffects.SPEED);
        boolean hasJumpBoost = this.zombie.hasEffect(MobEffects.JUMP_BOOST);
        
        // 缺少任意一种效果时需要自我强化
        return !hasStrength || !hasSpeed || !hasJumpBoost;
    }
    
    /**
     * Aims exactly as performPotionAttack does for a non-self target. The time is stamped only
     * after a potion is spawned, so if creation fails the throw is tried again on the next
     * eligible tick.
     */
    private void throwBuffPotion(LivingEntity target) {
        // 创建药水投掷物
        ThrowableItemProjectile potion = EntityType.SPLASH_POTION.create(level, EntitySpawnReason.COMMAND);
        if (potion == null) {
            return;
        }
        
        potion.setPos(this.zombie.getX(), this.zombie.getEyeY(), this.zombie.getZ());
        potion.setOwner(this.zombie);
        
        // 设置药水效果为强化药水（力量、速度、跳跃提升）
        ItemStack potionItem = new ItemStack(Items.SPLASH_POTION);
        potionItem.set(DataComponents.POTION_CONTENTS, getRandomBuffPotion());
        
        potion.setItem(potionItem);
        
        // 计算投掷轨迹，向目标亡灵生物投掷
        double targetX = target.getX();
        double targetY = target.getY(0.3333333333333333D); // 瞄准目标三分之一身高处
        double targetZ = target.getZ();
        
        // 获取目标的移动速度，用于预测目标位置
        double targetVelX = target.getDeltaMovement().x;
        double targetVelY = target.getDeltaMovement().y;
        double targetVelZ = target.getDeltaMovement().z;
        
        // 从僵尸本体位置到投掷点的位置差
        double deltaX = targetX - this.zombie.getX();
        double deltaY = targetY - potion.getY();
        double deltaZ = targetZ - this.zombie.getZ();
        
        // 按估算的飞行时间预测目标位置（根据移动速度）
        double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        double timeToHit = distance / 8.0; // 估算飞行时间
        double predictedTargetX = targetX + targetVelX * timeToHit;
        double predictedTargetY = targetY + targetVelY * timeToHit;
        double predictedTargetZ = targetZ + targetVelZ * timeToHit;
        
        double velocityX = predictedTargetX - this.zombie.getX();
        double velocityY = predictedTargetY - potion.getY();
        double velocityZ = predictedTargetZ - this.zombie.getZ();
        
        // 计算水平距离并增加额外的仰角（抛物线投掷）
        double horizontalDist = Math.sqrt(velocityX * velocityX + velocityZ * velocityZ);
        
        // 根据距离计算投掷速度
        float throwSpeed = (float)Math.min(0.6f + horizontalDist * 0.05f, 1.2f);
        horizontalDist *= 0.4f; // 增加额外的仰角
        
        // 投掷药水到预测位置
        potion.shoot(velocityX, velocityY + horizontalDist, velocityZ, throwSpeed, 1.0F);
        
        // 生成投掷物并播放投掷音效
        this.level.addFreshEntity(potion);
        this.zombie.playSound(SoundEvents.SPLASH_POTION_THROW, 1.0F, 0.1F / (this.zombie.getRandom().nextFloat() * 0.4F + 0.8F));
        this.lastBuffPotionTime = this.zombie.level().getGameTime();
    }
    
    /**
     * nextInt(3) yields 0, 1 or 2, each equally likely.
     */
    private PotionContents getRandomBuffPotion() {
        // 基于随机选择返回强化药水效果（力量、速度、跳跃提升的药水）
        int randomChoice = this.zombie.getRandom().nextInt(3);
        
        switch (randomChoice) {
            case 0:
                return new PotionContents(Potions.STRONG_STRENGTH); // 强效力量药水
            case 1:
                return new PotionContents(Potions.STRONG_SWIFTNESS); // 强效迅捷药水
            case 2:
                return new PotionContents(Potions.LEAPING); // 跳跃药水
            default:
                return new PotionContents(Potions.STRONG_STRENGTH); // 默认强效力量药水
        }
    }
    
    /**
     * Each call adds at most one missing effect, checked in the order strength, speed, jump boost.
     * With none present, the drinks come 41, 121 and 201 ticks into uninterrupted self-buffing.
     */
    private void drinkPotionForBuff() {
        // 喝药水强化逻辑
        // 检查僵尸是否有相应的效果，如果没有则给予效果
        boolean hasStrength = this.zombie.hasEffect(MobEffects.STRENGTH);
        boolean hasSpeed = this.zombie.hasEffect(MobEffects.SPEED);
        boolean hasJumpBoost = this.zombie.hasEffect(MobEffects.JUMP_BOOST);
        
        // 按照顺序添加缺失的效果（力量、速度、跳跃提升）
        if (!hasStrength) {
            // 给予力量效果
            this.zombie.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 3600, 1)); // 3600 ticks = 3分钟，等级2（索引1）
            this.zombie.playSound(SoundEvents.GENERIC_DRINK.value(), 1.0F, 0.6F); // 播放喝药音频
        } else if (!hasSpeed) {
            // 给予速度效果
            this.zombie.addEffect(new MobEffectInstance(MobEffects.SPEED, 3600, 1)); // 3600 ticks = 3分钟，等级2（索引1）
            this.zombie.playSound(SoundEvents.GENERIC_DRINK.value(), 1.0F, 0.6F); // 播放喝药音频
        } else if (!hasJumpBoost) {
            // 给予跳跃提升效果
            this.zombie.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 3600, 0)); // 3600 ticks = 3分钟，等级1（索引0）
            this.zombie.playSound(SoundEvents.GENERIC_DRINK.value(), 1.0F, 0.6F); // 播放喝药音频
        }
    }
}
