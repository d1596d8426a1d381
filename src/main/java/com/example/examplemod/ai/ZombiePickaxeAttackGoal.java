/*
 * Makes a zombie that holds a pickaxe pick a target, chase it and mine pickaxe-mineable blocks
 * that stand in its path. canUse checks the held pickaxe and, when the zombie has no target, picks
 * one by priority. tick either keeps mining the stored targetBlock or, with no block stored,
 * chooses between pathing to the target and starting on a new block. When the target is visible
 * that block comes from a foot-level ray; when it is not, findBlockingBlock searches around the
 * zombie. targetBlock and breakTime carry mining progress from tick to tick, and each exit path
 * clears the crack overlay with progress -1 so no stale overlay is left in the world.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Goal driven by the zombie's AI each tick; no control flags are set, so it does not claim MOVE or
 * LOOK against other goals.
 */
public class ZombiePickaxeAttackGoal extends Goal {
    private final Zombie zombie;
    /**
     * Captured once at construction; every block read, crack update and destruction goes through
     * this reference.
     */
    private final Level level;
    private final double speedModifier;
    private final float attackRadius;
    /**
     * Ticks spent on the current targetBlock; a block breaks when this reaches getBreakTime().
     */
    private int breakTime = 0;
    /**
     * Block currently being mined; while non-null, tick only advances mining on it and skips all
     * pathing and searching.
     */
    private BlockPos targetBlock = null;
    /**
     * Advanced and reset to 0 in step with breakTime on every mining path.
     */
    private int attackAnimationTimer = 0;

    /**
     * Only zombie, speedModifier and attackRadius are kept, and the level is taken from the zombie
     * at this point.
     */
    public ZombiePickaxeAttackGoal(Zombie zombie, double speedModifier, int attackInterval, float attackRadius) {
        this.zombie = zombie;
        this.level = zombie.level();
        this.speedModifier = speedModifier;
        this.attackRadius = attackRadius;
    }

    /**
     * Besides answering, this may change the zombie's target: it assigns a found target, or clears
     * a spectator or creative player.
     */
    @Override
    public boolean canUse() {
        // Sprawdzamy, czy Zombie ma kilof w ręce
        ItemStack mainHandItem = zombie.getMainHandItem();
        // The held item is compared by identity against seven pickaxe items; an empty hand or any
        // other item ends the check at once.
        if (mainHandItem.getItem() != Items.WOODEN_PICKAXE &&
                mainHandItem.getItem() != Items.STONE_PICKAXE &&
                mainHandItem.getItem() != Items.IRON_PICKAXE &&
                mainHandItem.getItem() != Items.GOLDEN_PICKAXE &&
                mainHandItem.getItem() != Items.DIAMOND_PICKAXE &&
                mainHandItem.getItem() != Items.NETHERITE_PICKAXE &&
                mainHandItem.getItem() != Items.COPPER_PICKAXE) {
            return false;
        }

        // This is the target set by any goal on the zombie, not only by this one.
        LivingEntity currentTarget = zombie.getTarget();

        // Jeśli nie ma celu, szukamy najbliższego
        if (currentTarget == null) {
            // Priorytet: 1. Iron Golem, 2. Gracz, 3. Villager
            LivingEntity newTarget = findNearestTarget(25.0);

            if (newTarget != null) {
                zombie.setTarget(newTarget); // Ustawiamy nowy cel
                return true;
            }
            return false;
        }

        // Jeśli graczem jest w spektatorze lub trybie creative, zresetuj target
        if (currentTarget instanceof Player player) {
            // instabuild is the creative-mode ability flag; clearing the target here stops other
            // goals from chasing that player as well.
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.setTarget(null);
                return false;
            }
        }

        return true;
    }

    /**
     * Repeats the pickaxe check, so the goal ends as soon as the pickaxe leaves the main hand,
     * even in the middle of mining.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity currentTarget = zombie.getTarget();

        // Sprawdź czy nadal ma kilof
        ItemStack mainHandItem = zombie.getMainHandItem();
        if (mainHandItem.getItem() != Items.WOODEN_PICKAXE &&
                mainHandItem.getItem() != Items.STONE_PICKAXE &&
                mainHandItem.getItem() != Items.IRON_PICKAXE &&
                mainHandItem.getItem() != Items.GOLDEN_PICKAXE &&
                mainHandItem.getItem() != Items.DIAMOND_PICKAXE &&
                mainHandItem.getItem() != Items.NETHERITE_PICKAXE &&
                mainHandItem.getItem() != Items.COPPER_PICKAXE) {
            return false;
        }

        if (currentTarget == null || !currentTarget.isAlive()) {
            return false;
        }

        // Sprawdź czy gracz jest w spektatorze lub trybie creative
        if (currentTarget instanceof Player player) {
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.setTarget(null);
                return false;
            }
        }

        // Squared distance against 625 (25 squared) avoids a square root; a target 20 blocks away
        // gives 400 and keeps the goal, one 26 away gives 676 and ends it.
        return zombie.distanceToSqr(currentTarget) <= 625.0; // Zasięg kontynuacji (25 bloków)
    }

    /**
     * Clears all mining state so a new activation never inherits progress from an earlier one.
     */
    @Override
    public void start() {
        super.start();
        this.breakTime = 0;
        this.targetBlock = null;
        this.attackAnimationTimer = 0;
    }

    /**
     * Sending progress -1 under the zombie's id removes the crack overlay; without it a half-mined
     * block would keep its cracks after the goal ends.
     */
    @Override
    public void stop() {
        super.stop();
        // Zresetuj postęp niszczenia bloku
        if (this.targetBlock != null) {
            level.destroyBlockProgress(zombie.getId(), this.targetBlock, -1);
        }
        this.targetBlock = null;
    }

    /**
     * Each call does one of four things: mine the stored block, start mining a block found ahead,
     * path to the target, or stop when an unseen target is out of range.
     */
    @Override
    public void tick() {
        LivingEntity currentTarget = zombie.getTarget();

        if (currentTarget == null) {
            return;
        }

        // Sprawdź czy gracz jest w spektatorze lub trybie creative
        if (currentTarget instanceof Player player) {
            // Clears the path, the target and all mining state in one tick, so the zombie stops
            // instead of walking on toward a player it may no longer attack.
            if (player.isSpectator() || player.getAbilities().instabuild) {
                zombie.getNavigation().stop();
                zombie.setTarget(null); // Zresetuj target
                this.targetBlock = null;
                this.breakTime = 0;
                this.attackAnimationTimer = 0;
                return;
            }
        }

        // Squared distance, read only in the branch where the target cannot be seen.
        double distance = zombie.distanceToSqr(currentTarget);
        boolean canSee = zombie.getSensing().hasLineOfSight(currentTarget);

        // Kontynuuj niszczenie bloku w trakcie drogi
        if (targetBlock != null) {
            // The block may have been removed by something else since the last tick; that case is
            // detected here before any progress is counted.
            if (level.getBlockState(targetBlock).isAir()) {
                // Blok zniknął, przestań niszczyć
                level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                targetBlock = null;
                breakTime = 0;
                this.attackAnimationTimer = 0;
            } else {
                // Kontynuuj niszczenie
                breakTime++;
                attackAnimationTimer++;

                // Aktualizuj postęp niszczenia (0-9)
                int breakProgress = (int)((float)breakTime / getBreakTime() * 9.0f);
                level.destroyBlockProgress(zombie.getId(), targetBlock, breakProgress);

                // Dodaj efekty wizualne
                if (breakTime % 5 == 0) {
                    level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, targetBlock, Block.getId(level.getBlockState(targetBlock)));
                    zombie.swing(zombie.getUsedItemHand());
                }

                // Sprawdź czy blok został zniszczony
                if (breakTime >= getBreakTime()) {
                    // Block state is read before destruction because dropResources needs the state
                    // that is about to disappear.
                    BlockState blockState = level.getBlockState(targetBlock);
                    Block.dropResources(blockState, level, targetBlock, null, zombie, zombie.getMainHandItem());
                    // Drops are already spawned by dropResources using the held pickaxe, so
                    // destroyBlock is told not to drop items again.
                    level.destroyBlock(targetBlock, false);

                    // Kontynuuj pościg
                    zombie.getNavigation().moveTo(targetBlock.getX(), targetBlock.getY(), targetBlock.getZ(), speedModifier);

                    breakTime = 0;
                    targetBlock = null;
                    this.attackAnimationTimer = 0;
                }
            }
            // Returning here keeps a mining tick from also repathing or searching for another
            // block.
            return;
        }

        // Logika pościgu i niszczenia
        if (canSee) {
            // The block check below runs only when navigation has no path in progress, which is
            // how being stuck against a wall shows up.
            boolean isMoving = zombie.getNavigation().isInProgress();

            // Jeśli Zombie stoi w miejscu, sprawdź blok przed nim
            if (!isMoving) {
                Vec3 zombiePos = zombie.position();
                Vec3 targetPos = currentTarget.position();

                // Oblicz kierunek ruchu
                double dx = targetPos.x - zombiePos.x;
                double dy = targetPos.y - zombiePos.y;
                double dz = targetPos.z - zombiePos.z;
                // Length of the zombie-to-target vector; the three divisions below turn it into a
                // unit vector so rays have a fixed length.
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

                dx /= dist;
                dy /= dist;
                dz /= dist;

                // Sprawdź blok przed sobą - użyj tylko niskiego celu (stopy)
                BlockPos blockPos = findBlockWithRaycast(zombiePos, dx, dy, dz, 0.1);

                if (blockPos != null) {
                    // Blok przed sobą! Zatrzymaj się i niszcz go
                    this.targetBlock = blockPos;
                    zombie.getNavigation().stop(); // Zatrzymaj ruch!

                    // breakTime was reset whenever targetBlock was cleared, so this first
                    // increment takes it to 1.
                    breakTime++;
                    this.attackAnimationTimer++;

                    int breakProgress = (int)((float)breakTime / getBreakTime() * 9.0f);
                    level.destroyBlockProgress(zombie.getId(), targetBlock, breakProgress);

                    if (breakTime % 5 == 0) {
                        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, targetBlock, Block.getId(level.getBlockState(targetBlock)));
                        zombie.swing(zombie.getUsedItemHand());
                    }

                    if (breakTime >= getBreakTime()) {
                        BlockState blockState = level.getBlockState(targetBlock);
                        Block.dropResources(blockState, level, targetBlock, null, zombie, zombie.getMainHandItem());
                        level.destroyBlock(targetBlock, false);

                        zombie.getNavigation().moveTo(targetBlock.getX(), targetBlock.getY(), targetBlock.getZ(), speedModifier);

                        breakTime = 0;
                        targetBlock = null;
                        this.attackAnimationTimer = 0;
                    }
                } else {
                    // Nie ma bloków, kontynuuj pościg
                    zombie.getNavigation().moveTo(currentTarget, speedModifier);

                    // Reset niszczenia jeśli nie ma bloków
                    if (targetBlock != null) {
                        level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                    }
                    targetBlock = null;
                    breakTime = 0;
                    this.attackAnimationTimer = 0;
                }
            } else {
                // Normalny ruch - AI aktywnie jedzie
                zombie.getNavigation().moveTo(currentTarget, speedModifier);

                // Reset niszczenia
                if (targetBlock != null) {
                    level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                }
                targetBlock = null;
                breakTime = 0;
                this.attackAnimationTimer = 0;
            }
        } else {
            // Nie może zobaczyć - szuka bloków blokujących
            if (distance <= 625.0) { // Zasięg szukania bloków (25 bloków)
                // Looks around the zombie first when it is boxed in, otherwise along and beside
                // the line to the target.
                BlockPos blockPos = findBlockingBlock(currentTarget);
                if (blockPos != null) {
                    targetBlock = blockPos;
                    zombie.getNavigation().stop(); // Zatrzymaj ruch przed niszczeniem bloku

                    // Spójrz w stronę bloku
                    zombie.getLookControl().setLookAt(blockPos.getX(), blockPos.getY(), blockPos.getZ(), 30.0f, 30.0f);

                    breakTime++;
                    this.attackAnimationTimer++;

                    int breakProgress = (int)((float)breakTime / getBreakTime() * 9.0f);
                    level.destroyBlockProgress(zombie.getId(), targetBlock, breakProgress);

                    if (breakTime % 5 == 0) {
                        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, targetBlock, Block.getId(level.getBlockState(targetBlock)));
                        zombie.swing(zombie.getUsedItemHand());
                    }

                    if (breakTime >= getBreakTime()) {
                        BlockState blockState = level.getBlockState(targetBlock);
                        Block.dropResources(blockState, level, targetBlock, null, zombie, zombie.getMainHandItem());
                        level.destroyBlock(targetBlock, false);

                        // Kontynuuj pościg
                        zombie.getNavigation().moveTo(targetBlock.getX(), targetBlock.getY(), targetBlock.getZ(), speedModifier);

                        breakTime = 0;
                        targetBlock = null;
                        this.attackAnimationTimer = 0;
                    }
                } else {
                    // Brak blokujących bloków - kontynuuj pościg
                    zombie.getNavigation().moveTo(currentTarget, speedModifier);

                    // Reset niszczenia
                    if (targetBlock != null) {
                        level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                    }
                    targetBlock = null;
                    breakTime = 0;
                    this.attackAnimationTimer = 0;
                }
            } else {
                // Odległość > 625 - zatrzymaj się
                zombie.getNavigation().stop();
                if (targetBlock != null) {
                    level.destroyBlockProgress(zombie.getId(), targetBlock, -1);
                }
                targetBlock = null;
                breakTime = 0;
                this.attackAnimationTimer = 0;
            }
        }
    }

    /**
     * Checks golems, then players, then villagers, and returns the nearest of the first kind with
     * any member in range. The search box is the zombie's bounding box grown by range on every
     * side, so it is a cube, and entities near its corners can be farther than range.
     */
    private LivingEntity findNearestTarget(double range) {
        // Krok 1: Szukaj Iron Golem
        List<IronGolem> ironGolems = level.getEntitiesOfClass(IronGolem.class, zombie.getBoundingBox().inflate(range));
        if (!ironGolems.isEmpty()) {
            IronGolem nearestGolem = null;
            double nearestDistance = Double.MAX_VALUE;

            // Linear scan for the smallest squared distance; any finite distance beats
            // Double.MAX_VALUE, so a non-empty list always yields a golem.
            for (IronGolem golem : ironGolems) {
                double distance = zombie.distanceToSqr(golem);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestGolem = golem;
                }
            }

            if (nearestGolem != null) {
                return nearestGolem; // Priorytet 1: Iron Golem
            }
        }

        // Krok 2: Szukaj Gracza (pomijaj spektatorów i creative)
        List<Player> players = level.getEntitiesOfClass(Player.class, zombie.getBoundingBox().inflate(range),
                player -> !player.isSpectator() && !player.getAbilities().instabuild);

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
                return nearestPlayer; // Priorytet 2: Gracz
            }
        }

        // Krok 3: Szukaj Villager
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, zombie.getBoundingBox().inflate(range));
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

            // Any villager found is returned here; null is returned only when all three searches
            // are empty.
            return nearestVillager; // Priorytet 3: Villager
        }

        return null; // Brak celu
    }

    /**
     * Same search and filter as the player stage of findNearestTarget, without the golem and
     * villager stages.
     */
    private LivingEntity findNearestAttackablePlayer(double range) {
        List<Player> players = level.getEntitiesOfClass(Player.class, zombie.getBoundingBox().inflate(range),
                player -> !player.isSpectator() && !player.getAbilities().instabuild);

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
     * Returns null for a null target; otherwise builds the unit direction to the target and picks
     * one of two searches, depending on whether the zombie is already stuck inside a solid block.
     */
    private BlockPos findBlockingBlock(LivingEntity target) {
        if (target == null) return null;

        Vec3 zombiePos = zombie.position();
        Vec3 targetPos = target.position();

        // Oblicz kierunek ruchu
        double dx = targetPos.x - zombiePos.x;
        double dy = targetPos.y - zombiePos.y;
        double dz = targetPos.z - zombiePos.z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Normalizuj wektor kierunku
        dx /= distance;
        dy /= distance;
        dz /= distance;

        // Sprawdź czy Zombie ma wystarczająco miejsca - jeśli nie, szukaj bloków wokół
        if (!hasEnoughSpace(zombiePos)) {
            return findSurroundingBlockingBlock(zombiePos);
        }

        // Szukaj bloku obracając kąt widzenia co 25 stopni, maksymalnie o 75 stopni w każdą stronę
        return findBlockWithAngleRotation(zombiePos, dx, dy, dz);
    }

    /**
     * Tries head height, then foot height, first straight ahead, then at +25, +50 and +75 degrees,
     * then at -25, -50 and -75 degrees; the first hit wins, so up to 14 rays are cast.
     */
    private BlockPos findBlockWithAngleRotation(Vec3 startPos, double dirX, double dirY, double dirZ) {
        // Najpierw szukaj blok bezpośrednio przed sobą z dwóch wysokości
        BlockPos headBlock = findBlockWithRaycast(startPos, dirX, dirY, dirZ, 1.8);
        BlockPos footBlock = findBlockWithRaycast(startPos, dirX, dirY, dirZ, 0.1);

        if (headBlock != null) return headBlock;
        if (footBlock != null) return footBlock;

        // Jeśli nie ma bloku, obracaj kąt co 25 stopni w jedną stronę
        for (int i = 1; i <= 3; i++) { // Maksymalnie 3 kroki (75 stopni)
            double angle = Math.toRadians(25 * i);
            // Rotates the horizontal direction about the vertical axis and keeps dirY; for
            // direction (1, 0, 0) at 25 degrees this gives x = cos 25 ≈ 0.906 and z = sin 25 ≈
            // 0.423.
            double rotatedX = dirX * Math.cos(angle) - dirZ * Math.sin(angle);
            double rotatedZ = dirX * Math.sin(angle) + dirZ * Math.cos(angle);

            headBlock = findBlockWithRaycast(startPos, rotatedX, dirY, rotatedZ, 1.8);
            footBlock = findBlockWithRaycast(startPos, rotatedX, dirY, rotatedZ, 0.1);

            if (headBlock != null) return headBlock;
            if (footBlock != null) return footBlock;
        }

        // Jeśli nie ma bloku, obracaj kąt co 25 stopni w drugą stronę
        for (int i = 1; i <= 3; i++) { // Maksymalnie 3 kroki (75 stopni)
            double angle = Math.toRadians(-25 * i);
            double rotatedX = dirX * Math.cos(angle) - dirZ * Math.sin(angle);
            double rotatedZ = dirX * Math.sin(angle) + dirZ * Math.cos(angle);

            headBlock = findBlockWithRaycast(startPos, rotatedX, dirY, rotatedZ, 1.8);
            footBlock = findBlockWithRaycast(startPos, rotatedX, dirY, rotatedZ, 0.1);

            if (headBlock != null) return headBlock;
            if (footBlock != null) return footBlock;
        }

        return null;
    }

    /**
     * Casts a 1.5-block ray from the given height above the zombie's feet along the given
     * direction, and returns the first block hit only when it passes isPickaxeBreakable.
     */
    private BlockPos findBlockWithRaycast(Vec3 startPos, double dirX, double dirY, double dirZ, double yOffset) {
        Vec3 rayStart = new Vec3(startPos.x, startPos.y + yOffset, startPos.z);
        double rayLength = 1.5;
        Vec3 rayEnd = new Vec3(
                rayStart.x + dirX * rayLength,
                rayStart.y + dirY * rayLength,
                rayStart.z + dirZ * rayLength
        );

        // OUTLINE uses each block's outline shape and Fluid.NONE lets the ray pass through water
        // and lava, so only solid outlines stop it.
        HitResult clipResult = level.clip(new ClipContext(
                rayStart,
                rayEnd,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                zombie
        ));

        // Level.clip returns a BlockHitResult, so any non-MISS result carries a block position and
        // the cast is valid.
        if (clipResult.getType() != HitResult.Type.MISS) {
            BlockPos hitBlock = ((BlockHitResult)clipResult).getBlockPos();
            BlockState blockState = level.getBlockState(hitBlock);

            // A non-mineable block that blocks the ray still gives null here; the ray does not
            // continue past it.
            if (isPickaxeBreakable(blockState)) {
                return hitBlock;
            }
        }

        return null;
    }

    /**
     * Returns false as soon as any solid block's collision box overlaps the zombie's bounding box;
     * the scan is driven by the bounding box, not by pos.
     */
    private boolean hasEnoughSpace(Vec3 pos) {
        AABB zombieBounds = zombie.getBoundingBox();

        // Sprawdź bloki w obrębie hitboxa Zombie
        BlockPos minPos = BlockPos.containing(zombieBounds.minX, zombieBounds.minY, zombieBounds.minZ);
        BlockPos maxPos = BlockPos.containing(zombieBounds.maxX, zombieBounds.maxY, zombieBounds.maxZ);

        for (BlockPos blockPos : BlockPos.betweenClosed(minPos, maxPos)) {
            BlockState state = level.getBlockState(blockPos);

            // Ignoruj powietrze i bloki niestałe
            if (!state.isSolid() || state.isAir()) continue;

            try {
                // Shapes are checked one at a time; an empty shape is skipped before bounds() is
                // called, and an UnsupportedOperationException skips the block.
                VoxelShape collisionShape = state.getCollisionShape(level, blockPos);

                if (collisionShape.isEmpty()) continue;

                // bounds() is in block-local coordinates, so it is moved to the block position
                // before it is compared with world-space bounds.
                AABB blockBounds = collisionShape.bounds().move(blockPos);

                if (blockBounds.intersects(zombieBounds)) {
                    return false;
                }
            } catch (UnsupportedOperationException e) {
                // Kształt bez granic - pomiń
                continue;
            }
        }

        return true; // Brak solidnych bloków w hitboxie Zombie
    }

    /**
     * Same overlap test as hasEnoughSpace, except that blockPos is skipped, so it reports whether
     * the zombie would be free once that one block is gone.
     */
    private boolean canPassAfterBreaking(BlockPos blockPos) {
        AABB zombieBounds = zombie.getBoundingBox();
        BlockPos minPos = BlockPos.containing(zombieBounds.minX, zombieBounds.minY, zombieBounds.minZ);
        BlockPos maxPos = BlockPos.containing(zombieBounds.maxX, zombieBounds.maxY, zombieBounds.maxZ);

        for (BlockPos pos : BlockPos.betweenClosed(minPos, maxPos)) {
            if (pos.equals(blockPos)) continue; // Pomijamy blok, który zamierzamy zniszczyć

            BlockState state = level.getBlockState(pos);
            if (!state.isSolid() || state.isAir()) continue;

            try {
                VoxelShape collisionShape = state.getCollisionShape(level, pos);
                if (collisionShape.isEmpty()) continue;

                AABB blockBounds = collisionShape.bounds().move(pos);
                if (blockBounds.intersects(zombieBounds)) {
                    return false; // Jeszcze jakiś solidny blok przeszkadza
                }
            } catch (UnsupportedOperationException ignored) {}
        }

        return true; // Wszystko wokół jest czyste po zniszczeniu celu
    }

    /**
     * Scans offsets -1..1 on x and z and 0..2 upward from the zombie's position, and returns the
     * first breakable solid block whose collision box overlaps the zombie, in x, then y, then z
     * order.
     */
    private BlockPos findSurroundingBlockingBlock(Vec3 zombiePos) {
        // Sprawdź bloki wokół Zombie w przestrzeni 3D
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = BlockPos.containing(
                            zombiePos.x + x,
                            zombiePos.y + y,
                            zombiePos.z + z
                    );

                    // Sprawdź odległość
                    if (Math.sqrt(x*x + y*y + z*z) > 2.0) continue;

                    BlockState blockState = zombie.level().getBlockState(checkPos);
                    // isPickaxeBreakable is checked before the shape, so with mobGriefing off no
                    // block is ever returned.
                    if (blockState.isSolid() && !blockState.isAir() && isPickaxeBreakable(blockState)) {
                        try {
                            // Sprawdź kolizję przez VoxelShape
                            VoxelShape collisionShape = blockState.getCollisionShape(zombie.level(), checkPos);

                            if (collisionShape.isEmpty()) continue;

                            AABB blockBounds = collisionShape.bounds().move(checkPos);
                            AABB zombieBounds = zombie.getBoundingBox();

                            if (blockBounds.intersects(zombieBounds)) {
                                return checkPos;
                            }
                        } catch (UnsupportedOperationException ignored) {
                            // Kształt bez granic - pomiń
                        }
                    }
                }
            }
        }

        return null; // Brak bloków wokół
    }

    /**
     * Requires the level to be a ServerLevel for the game-rule lookup; a block qualifies only when
     * mobGriefing is on and the block carries the pickaxe-mineable tag.
     */
    private boolean isPickaxeBreakable(BlockState blockState) {
        // Sprawdź czy moby mogą niszczyć bloki i czy kilof może zniszczyć ten blok
        return ((ServerLevel) level).getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) && blockState.is(BlockTags.MINEABLE_WITH_PICKAXE);
    }

    /**
     * Returns the number of ticks needed to break the block at the field targetBlock with the held
     * item; the local variable shadows that field and holds its current state.
     */
    private int getBreakTime() {
        ItemStack pickaxe = zombie.getMainHandItem();
        BlockState targetBlock = this.targetBlock != null ? level.getBlockState(this.targetBlock) : null;

        // Obsidian is checked before the general table; with any item other than the seven
        // pickaxes it falls through to that table and its default.
        if (targetBlock != null && targetBlock.getBlock() == Blocks.OBSIDIAN) {
            if (pickaxe.getItem() == Items.WOODEN_PICKAXE || pickaxe.getItem() == Items.GOLDEN_PICKAXE ||
                pickaxe.getItem() == Items.STONE_PICKAXE || pickaxe.getItem() == Items.IRON_PICKAXE ||
                pickaxe.getItem() == Items.COPPER_PICKAXE) {
                return 1000; // 50 sekund
            }
            if (pickaxe.getItem() == Items.DIAMOND_PICKAXE || pickaxe.getItem() == Items.NETHERITE_PICKAXE) {
                return 200; // 10 sekund
            }
        }

        // Per-pickaxe tick counts for all other blocks; the block's own hardness is not used, so
        // dirt and stone take the same time.
        if (pickaxe.getItem() == Items.WOODEN_PICKAXE || pickaxe.getItem() == Items.GOLDEN_PICKAXE) {
            return 40; // 2 sekundy
        }
        if (pickaxe.getItem() == Items.STONE_PICKAXE) {
            return 30; // 1.5 sekundy
        }
        if (pickaxe.getItem() == Items.IRON_PICKAXE) {
            return 20; // 1 sekunda
        }
        if (pickaxe.getItem() == Items.COPPER_PICKAXE) {
            return 26; // 1.3 sekundy
        }
        if (pickaxe.getItem() == Items.DIAMOND_PICKAXE) {
            return 15; // 0.75 sekundy
        }
        if (pickaxe.getItem() == Items.NETHERITE_PICKAXE) {
            return 10; // 0.5 sekundy
        }
        // Used when the main hand holds no listed pickaxe, matching the wooden and golden time.
        return 40;
    }
}
