package com.example.examplemod.ai;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

/**
 * Blocking state machine that this goal only tracks. The shield is raised from outside through
 * tryRaiseShield, and the goal runs only while it is up, ending by timeout, by stop() or by
 * breakShield(). Times are in game ticks, 20 per second.
 */
public class ZombieShieldDefenseGoal extends Goal {
    private final Zombie zombie;
    private int shieldUpTime = 0;
    private int shieldCooldown = 0;
    private boolean isShieldUp = false;
    private static final int SHIELD_UP_DURATION = 300;  // 15 seconds
    private static final int SHIELD_COOLDOWN = 150;     // 7.5 seconds
    private static final int AXE_BREAK_COOLDOWN = 450;  // 22.5 seconds
    private static final double SHIELD_CHANCE = 0.55;   // 55% chance
    private static final double SHIELD_MOVEMENT_SLOWDOWN = 0.3; // 30% movement speed when shield is up
    private double originalMovementSpeed;
    private double originalKnockbackResistance;
    private boolean hasBowOrCrossbow = false;
    private boolean originalCanUseRangedAttack = true;

    public ZombieShieldDefenseGoal(Zombie zombie) {
        this.zombie = zombie;
        // Base values are captured once, here. Every lowering of the shield writes them back,
        // overwriting any base value set on the zombie in the meantime.
        this.originalMovementSpeed = zombie.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();
        this.originalKnockbackResistance = zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getBaseValue();
    }

    @Override
    public boolean canUse() {
        // Only use if holding a shield in offhand
        ItemStack offhand = zombie.getOffhandItem();
        if (!(offhand.getItem() instanceof ShieldItem)) {
            return false;
        }

        // Check if we have a target
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // Not usable while on cooldown
        if (shieldCooldown > 0) {
            return false;
        }
        
        // If shield is already up, allow the goal to continue
        if (isShieldUp) {
            // canUse is true only after tryRaiseShield has already set isShieldUp. The goal never
            // raises the shield by itself.
            return true;
        }
        
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Stop if we're not holding a shield or if shield is up for max duration
        ItemStack offhand = zombie.getOffhandItem();
        if (!(offhand.getItem() instanceof ShieldItem)) {
            return false;
        }

        // Continue if shield is up and we haven't reached max duration
        if (isShieldUp) {
            return shieldUpTime < SHIELD_UP_DURATION;
        }

        // Otherwise, stop
        return false;
    }

    @Override
    public void start() {
        // When the goal is entered through canUse, isShieldUp is already true, so this body is
        // skipped. The slowdown and the goal removal come from tryRaiseShield.
        if (!isShieldUp) {
            isShieldUp = true;
            shieldUpTime = 0;
            zombie.startUsingItem(InteractionHand.OFF_HAND);
            
            // Reduce movement speed while shield is up
            zombie.getAttribute(Attributes.MOVEMENT_SPEED)
                    .setBaseValue(originalMovementSpeed * SHIELD_MOVEMENT_SLOWDOWN);
            
            // Make zombie more resistant to knockback while shield is up
            zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE)
                    .setBaseValue(1.0);
            
            // Check if we have a ranged weapon
            ItemStack mainHand = zombie.getMainHandItem();
            hasBowOrCrossbow = mainHand.getItem() instanceof BowItem ||
                             mainHand.getItem() instanceof CrossbowItem;
            
            // This removes every bow and crossbow attack goal, whatever its priority. stop() and
            // breakShield() add back a new one at priority 2 with fixed settings, not the one
            // removed.
            if (hasBowOrCrossbow) {
                // Disable ranged attack while shield is up
                zombie.goalSelector.getAvailableGoals().removeIf(
                    goal -> goal.getGoal() instanceof ZombieBowAttackGoal || 
                             goal.getGoal() instanceof ZombieCrossbowAttackGoal
                );
            }
        }
    }

    @Override
    public void stop() {
        // This guard makes a second call a no-op. tick() calls stop() at the time limit, so the
        // cooldown is not set twice.
        if (isShieldUp) {
            isShieldUp = false;
            zombie.stopUsingItem();
            shieldUpTime = 0;
            shieldCooldown = SHIELD_COOLDOWN;
            
            // Restore movement speed
            zombie.getAttribute(Attributes.MOVEMENT_SPEED)
                    .setBaseValue(originalMovementSpeed);
            
            // Restore knockback resistance
            zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE)
                    .setBaseValue(originalKnockbackResistance);
            
            // Re-enable ranged attack if we have a bow/crossbow
            if (hasBowOrCrossbow) {
                // The main hand is read again here. After a weapon swap only the current type is
                // restored, and none is restored if it is no longer a bow or crossbow.
                ItemStack mainHand = zombie.getMainHandItem();
                if (mainHand.getItem() instanceof BowItem) {
                    zombie.goalSelector.addGoal(2, new ZombieBowAttackGoal(zombie, 1.0, 20, 40, 15.0F));
                } else if (mainHand.getItem() instanceof CrossbowItem) {
                    zombie.goalSelector.addGoal(2, new ZombieCrossbowAttackGoal(zombie, 1.0, 20, 40, 15.0F));
                }
            }
        }
    }

    /**
     * Same teardown as stop(), but with the 450-tick cooldown and a loud break sound.
     */
    public void breakShield() {
        if (isShieldUp) {
            isShieldUp = false;
            zombie.stopUsingItem();
            shieldUpTime = 0;
            shieldCooldown = AXE_BREAK_COOLDOWN;
            
            // Restore movement speed
            zombie.getAttribute(Attributes.MOVEMENT_SPEED)
                    .setBaseValue(originalMovementSpeed);
            
            // Restore knockback resistance
            zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE)
                    .setBaseValue(originalKnockbackResistance);
            
            // Re-enable ranged attack if we have a bow/crossbow
            if (hasBowOrCrossbow) {
                ItemStack mainHand = zombie.getMainHandItem();
                if (mainHand.getItem() instanceof BowItem) {
                    zombie.goalSelector.addGoal(2, new ZombieBowAttackGoal(zombie, 1.0, 20, 40, 15.0F));
                } else if (mainHand.getItem() instanceof CrossbowItem) {
                    zombie.goalSelector.addGoal(2, new ZombieCrossbowAttackGoal(zombie, 1.0, 20, 40, 15.0F));
                }
            }
            
            zombie.level().playSound(null, 
                zombie.getX(), zombie.getY(), zombie.getZ(), 
                SoundEvents.SHIELD_BREAK, 
                SoundSource.HOSTILE, 
                10.0F, 1.0F);
        }
    }

    @Override
    public void tick() {
        // The cooldown counts down only on ticks when the shield is down.
        if (isShieldUp) {
            shieldUpTime++;
            if (shieldUpTime >= SHIELD_UP_DURATION) {
                stop();
            }
        } else if (shieldCooldown > 0) {
            shieldCooldown--;
        }
    }

    /**
     * Returns true only when the shield was actually raised. A null attacker counts as neither an
     * axe nor a warden.
     */
    public boolean tryRaiseShield(LivingEntity attacker) {
        if (shieldCooldown > 0) {
            return false;
        }

        if (isShieldUp) {
            return false;
        }

        ItemStack offhand = zombie.getOffhandItem();
        if (offhand.getItem() instanceof ShieldItem) {
            // Check if attacker is using an axe
            boolean isUsingAxe = attacker != null && attacker.getMainHandItem().getItem() instanceof AxeItem;
            
            // Check if attacker is a warden
            boolean isWarden = isAttackerWarden(attacker);
            
            // nextDouble() is in [0, 1), so this roll always passes. An axe or a warden always
            // blocks the raise, sets the 450-tick cooldown and grants 20 ticks of invulnerability.
            if ((isUsingAxe || isWarden) && zombie.getRandom().nextDouble() < 1.0) { // 100% chance for axe or warden to break shield
                // Play shield break sound
                zombie.level().playSound(null, zombie.getX(), zombie.getY(), zombie.getZ(),
                    SoundEvents.SHIELD_BREAK, SoundSource.HOSTILE, 1.0F, 0.8F + zombie.getRandom().nextFloat() * 0.4F);
                
                // Start axe break cooldown
                shieldCooldown = AXE_BREAK_COOLDOWN;
                
                // Give zombie a brief invulnerability period
                zombie.invulnerableTime = 20; // 1 second of invulnerability
                
                return false;
            }

            // A failed 55% roll sets no cooldown, so the next hit rolls again.
            if (zombie.getRandom().nextDouble() < SHIELD_CHANCE) {
                isShieldUp = true;
                shieldUpTime = 0;
                zombie.startUsingItem(InteractionHand.OFF_HAND);
                
                // Reduce movement speed while shield is up
                zombie.getAttribute(Attributes.MOVEMENT_SPEED)
                        .setBaseValue(originalMovementSpeed * SHIELD_MOVEMENT_SLOWDOWN);
                
                // Make zombie more resistant to knockback while shield is up
                zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE)
                        .setBaseValue(1.0);
                
                // Check if we have a ranged weapon
                ItemStack mainHand = zombie.getMainHandItem();
                // This flag is kept so that lowering the shield knows whether to re-add a ranged
                // goal.
                hasBowOrCrossbow = mainHand.getItem() instanceof BowItem ||
                                 mainHand.getItem() instanceof CrossbowItem;
                
                if (hasBowOrCrossbow) {
                    // Disable ranged attack while shield is up
                    zombie.goalSelector.getAvailableGoals().removeIf(
                        goal -> goal.getGoal() instanceof ZombieBowAttackGoal || 
                                 goal.getGoal() instanceof ZombieCrossbowAttackGoal
                    );
                }
                
                // Play shield raise sound
                zombie.level().playSound(null, zombie.getX(), zombie.getY(), zombie.getZ(),
                    SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 0.5F, 0.8F + zombie.getRandom().nextFloat() * 0.4F);
                
                return true;
            }
        }

        return false;
    }

    public boolean isShieldUp() {
        return isShieldUp;
    }

    // Helper method to check if an entity is using an axe
    public static boolean isAttackerUsingAxe(Entity entity) {
        // Non-living entities and null give false.
        if (entity instanceof LivingEntity livingEntity) {
            return livingEntity.getMainHandItem().getItem() instanceof AxeItem;
        }
        return false;
    }

    // Helper method to check if an entity is a warden
    public static boolean isAttackerWarden(Entity entity) {
        return entity instanceof Warden;
    }
}
