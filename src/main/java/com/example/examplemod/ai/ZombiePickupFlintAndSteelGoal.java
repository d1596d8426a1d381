package com.example.examplemod.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Makes a zombie walk to nearby dropped flint and steel and put it in its offhand. Uses the MOVE
 * flag.
 */
public class ZombiePickupFlintAndSteelGoal extends Goal {
    private final Zombie zombie;
    private ItemEntity targetItem;
    private int cooldown;

    public ZombiePickupFlintAndSteelGoal(Zombie zombie) {
        this.zombie = zombie;
        this.setFlags(EnumSet.of(Flag.MOVE));
        this.cooldown = 0;
    }

    @Override
    public boolean canUse() {
        // The cooldown counts down once per canUse call, not per game tick.
        if (this.cooldown > 0) {
            this.cooldown--;
            return false;
        }

        // Jeśli zombie ma już Flint and Steel
        if (zombie.getOffhandItem().getItem() == Items.FLINT_AND_STEEL &&
            !zombie.getOffhandItem().isEmpty()) {
            return false;
        }

        // Szukaj Flint and Steel w promieniu 8 bloków (poziomo i pionowo 3)
        List<ItemEntity> nearbyItems = zombie.level().getEntitiesOfClass(ItemEntity.class,
                zombie.getBoundingBox().inflate(8.0, 3.0, 8.0));

        // Takes the first flint and steel in list order, not the nearest one.
        for (ItemEntity item : nearbyItems) {
            ItemStack itemStack = item.getItem();
            if (itemStack.getItem() == Items.FLINT_AND_STEEL) {
                this.targetItem = item;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Sprawdź czy Flint and Steel wciąż istnieje i zombie jeszcze go nie trzyma
        return this.targetItem != null &&
               this.targetItem.isAlive() &&
               zombie.getOffhandItem().getItem() != Items.FLINT_AND_STEEL;
    }

    @Override
    public void start() {
        if (this.targetItem != null) {
            this.zombie.getNavigation().moveTo(this.targetItem, 1.0);
        }
    }

    @Override
    public void stop() {
        this.targetItem = null;
        this.zombie.getNavigation().stop();
        this.cooldown = 40; // 40 ticków cooldown
    }

    @Override
    public void tick() {
        if (this.targetItem == null || !this.targetItem.isAlive()) {
            return;
        }

        // Sprawdź czy Flint and Steel jest w zasięgu
        if (zombie.distanceToSqr(targetItem) < 1.8) {
            // Podnieś Flint and Steel

            // Odtwórz dźwięk podniesienia
            zombie.level().playSound(null, zombie.getX(), zombie.getY(), zombie.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2F,
                ((zombie.getRandom().nextFloat() - zombie.getRandom().nextFloat()) * 0.2F + 1.0F));

            // Jeśli zombie pusty w drugiej ręce, wstaw Flint and Steel
            if (zombie.getOffhandItem().isEmpty()) {
                // The ground stack is copied into the offhand before the item entity is discarded.
                zombie.setItemInHand(InteractionHand.OFF_HAND, this.targetItem.getItem().copy());
                this.targetItem.discard();
            } else if (zombie.getOffhandItem().getItem() != Items.FLINT_AND_STEEL) {
                // Dropnij stary przedmiot i wstaw Flint and Steel
                ItemStack oldItem = zombie.getOffhandItem().copy();
                zombie.setItemInHand(InteractionHand.OFF_HAND, this.targetItem.getItem().copy());

                ItemEntity droppedItem = new ItemEntity(zombie.level(), zombie.getX(), zombie.getY(), zombie.getZ(), oldItem);
                zombie.level().addFreshEntity(droppedItem);

                this.targetItem.discard();
            }

            // Sets the same 40-call pause as stop(), even when the offhand already held flint and
            // steel and nothing was taken.
            this.cooldown = 40;
        } else if (zombie.getNavigation().isDone()) {
            // Ponów ścieżkę jeśli nie ma postępu
            zombie.getNavigation().moveTo(this.targetItem, 1.0);
        }
    }
}
