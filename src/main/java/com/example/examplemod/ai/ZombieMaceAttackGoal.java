/*
 * Makes a zombie holding a mace leap at a nearby target and strike it on landing, instead of only
 * hitting it. canUse takes the zombie's current target if it is alive, within 16 blocks and not a
 * spectator or creative player. tick launches a jump once the target is within 3 blocks and the
 * cooldown has run out, and it deals the hit on landing. canContinueToUse and tick share the jump
 * state: the cooldown counts down in canContinueToUse, and both methods advance the air timer.
 * While ZombieShieldDefenseGoal reports its shield up, the goal keeps running but only turns the
 * zombie toward the target.
 */
package com.example.examplemod.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// AI — когда зомби держит в руках булаву и цель рядом, он прыгает на неё, а не просто бьёт
public class ZombieMaceAttackGoal extends Goal {
    private final Zombie zombie;
    private final Level level;
    private LivingEntity target;
    /**
     * Ticks left before another jump is allowed. It is set to 40 at launch and only decreases when
     * canContinueToUse is polled.
     */
    private int jumpCooldown = 0;
    /**
     * True from launch until landing is detected or the 40-count timeout ends the jump.
     */
    private boolean isJumping = false;
    private int jumpTimer = 0;
    private LivingEntity lastTarget;

    public ZombieMaceAttackGoal(Zombie zombie) {
        this.zombie = zombie;
        this.level = zombie.level();
    }

    // Проверка — поднят ли щит у зомби
    private boolean isZombieShieldUp() {
        // Uses the first ZombieShieldDefenseGoal found in the zombie's goal selector. With no such
        // goal, the shield counts as down.
        for (WrappedGoal wrappedGoal : zombie.goalSelector.getAvailableGoals()) {
            if (wrappedGoal.getGoal() instanceof ZombieShieldDefenseGoal shieldAI) {
                return shieldAI.isShieldUp();
            }
        }
        return false;
    }

    @Override
    public boolean canUse() {
        ItemStack mainHandItem = zombie.getMainHandItem();
        if (mainHandItem.getItem() != Items.MACE) {
            return false;
        }

        target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }

        // Проверка — является ли цель игроком в креативе или спектаторе
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                return false;
            }
        }

        lastTarget = target;

        double distance = zombie.distanceToSqr(target);
        // Compares squared distances, so 16 * 16 = 256 means within 16 blocks.
        return distance <= 16.0 * 16.0;
    }

    @Override
    public boolean canContinueToUse() {
        // Проверка на креатив/спектатор
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                if (isJumping) {
                    isJumping = false;
                    jumpTimer = 0;
                }
                zombie.setTarget(null);
                return false;
            }
        }

        // The cooldown decreases here rather than in tick, so it only counts down while this goal
        // keeps running.
        if (jumpCooldown > 0) {
            jumpCooldown--;
        }

        if (isJumping) {
            jumpTimer++;
            // Increments from here and from tick both count toward 40. A jump that never lands is
            // cleared without dealing damage.
            if (jumpTimer >= 40) {
                isJumping = false;
                jumpTimer = 0;
            }
            // While airborne, the goal stays active without rechecking the target or the mace, so
            // the landing can still be handled.
            return true;
        }

        if (target == null || !target.isAlive()) {
            return false;
        }

        // Если щит поднят, цель удерживается
        if (isZombieShieldUp()) {
            // A raised shield keeps the goal alive even if the mace is no longer held.
            return true; // Всё ещё "можно использовать", но ничего не делаем
        }

        return target != null && target.isAlive() && zombie.getMainHandItem().getItem() == Items.MACE;
    }

    @Override
    public void start() {
        // Each activation starts with no cooldown, so the first jump can happen immediately.
        jumpCooldown = 0;
        isJumping = false;
        jumpTimer = 0;
    }

    @Override
    public void stop() {
        target = null;
        lastTarget = null;
        isJumping = false;
        jumpTimer = 0;
    }

    @Override
    public void tick() {
        // Проверка на креатив/спектатор каждый тик
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                isJumping = false;
                jumpTimer = 0;
                zombie.getNavigation().stop();
                zombie.setTarget(null);
                target = null;
                lastTarget = null;
                return;
            }
        }

        if (isJumping) {
            jumpTimer++;
            zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);

            // Counts as landed when the zombie is on the ground, or when it is falling and a
            // non-air block occupies its own block or the one below.
            if (zombie.onGround() || (zombie.getDeltaMovement().y < 0 && isNearGround())) {
                dealFallDamage();
                isJumping = false;
                jumpTimer = 0;
            }
            return;
        }

        // Если щит поднят, только смотреть на цель
        if (isZombieShieldUp()) {
            zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
            return;
        }

        if (target != null && target.isAlive()) {
            LivingEntity currentTarget = zombie.getTarget();
            // If the zombie has switched targets, the goal adopts the new one. A null new target
            // ends this tick.
            if (currentTarget != target) {
                if (isJumping) {
                    isJumping = false;
                    jumpTimer = 0;
                }
                zombie.getNavigation().stop();
                target = currentTarget;
                lastTarget = currentTarget;
                // Проверка на креатив/спектатор для новой цели
                if (target instanceof Player player) {
                    if (player.isSpectator() || player.getAbilities().instabuild) {
                        zombie.setTarget(null);
                        target = null;
                        lastTarget = null;
                        return;
                    }
                }
                if (target == null) {
                    return;
                }
            }

            // This is a plain distance, not a squared one, so the jump range below is 3 blocks.
            double distance = zombie.distanceTo(target);

            if (isJumping) {
                if (zombie.onGround() || (zombie.getDeltaMovement().y < 0 && isNearGround())) {
                    dealFallDamage();
                    isJumping = false;
                    jumpTimer = 0;
                }
                return;
            }

            // Example: at a distance of 2.5 with a cooldown of 0, the zombie jumps. At 3.5, or
            // with any cooldown left, it only stands and looks.
            if (distance <= 3.0 && !isJumping && jumpCooldown <= 0) {
                performJumpAttack();
            }
            return;
        }

        // Reached when the target is null or dead: movement stops and no jump is started.
        if (isJumping) {
            isJumping = false;
            jumpTimer = 0;
        }
        zombie.getNavigation().stop();
        lastTarget = null;
    }

    private void performJumpAttack() {
        // Дополнительная проверка перед прыжком
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.setTarget(null);
                target = null;
                isJumping = false;
                jumpTimer = 0;
                return;
            }
        }

        // Проверка — не поднят ли щит
        if (isZombieShieldUp()) {
            return;
        }

        isJumping = true;
        jumpTimer = 0;
        // 40 matches the air timeout, so the zombie cannot relaunch before a stuck jump would be
        // cleared.
        jumpCooldown = 40;

        // Эффект ветрового заряда
        if (level instanceof ServerLevel serverLevel) {
            Vec3 zombiePos = zombie.position();
            serverLevel.sendParticles(ParticleTypes.GUST, zombiePos.x, zombiePos.y + 1.0, zombiePos.z, 5, 0.5, 0.5, 0.5,
                    0.1);
            serverLevel.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, zombiePos.x, zombiePos.y + 1.0, zombiePos.z, 4,
                    0.4, 0.4, 0.4, 0.08);
            serverLevel.playSound(null, zombiePos.x, zombiePos.y, zombiePos.z, SoundEvents.WIND_CHARGE_BURST,
                    SoundSource.HOSTILE, 10.0F, 1.0F);
        }

        Vec3 zombiePos = zombie.position();
        Vec3 targetPos = target.position();

        double horizontalX = targetPos.x - zombiePos.x;
        double horizontalZ = targetPos.z - zombiePos.z;
        double horizontalDistance = Math.sqrt(horizontalX * horizontalX + horizontalZ * horizontalZ);

        // Skipping the division when the target is directly above or below avoids dividing by
        // zero, and the jump becomes purely vertical.
        if (horizontalDistance > 0) {
            horizontalX /= horizontalDistance;
            horizontalZ /= horizontalDistance;
        }

        // Example: with the target 3 blocks east and 4 south, the distance is 5 and the unit
        // direction is (0.6, 0.8). The velocity becomes (0.09, 1.2, 0.12), mostly upward with a
        // small push forward.
        Vec3 jumpVector = new Vec3(horizontalX * 0.15, 1.2, horizontalZ * 0.15);
        zombie.setDeltaMovement(jumpVector);
    }

    private boolean isNearGround() {
        // Checks i = 0 and 1: the zombie's own block and the block beneath it.
        for (int i = 0; i <= 1; i++) {
            BlockPos blockPos = zombie.blockPosition().below(i);
            if (!level.isEmptyBlock(blockPos)) {
                return true;
            }
        }
        return false;
    }

    private void dealFallDamage() {
        // Дополнительная проверка перед уроном
        if (target instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.setTarget(null);
                target = null;
                return;
            }
        }

        // Hits only if the target is still within 4 blocks (squared, 16) at landing. Otherwise the
        // jump ends with no damage.
        if (target != null && zombie.distanceToSqr(target) <= 4.0 * 4.0) {
            zombie.doHurtTarget((ServerLevel) level, target);
            // The fall distance is cleared only after a hit is dealt.
            zombie.fallDistance = 0;
        }
    }
}
