/*
 * Checks what the mod does when entities die. A dead player's items are packed into chests at the
 * death spot, with overflow dropped when no neighbouring block is free. A zombie drops its offhand
 * item where it died, and a dead witch guard leaves both the witch's guard list and the protect
 * relationships. playerWithThirtyStacks builds the shared player setup, and all blocks and drops
 * are read back through Console commands.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;
import com.example.examplemod.ai.WitchSummonZombiesGoal;
import com.example.examplemod.command.ProtectCommand;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DeathEventsTest {
    /**
     * 28 single items which, with the helmet and the offhand axe, give 30 stacks: three more than
     * the 27 slots of one chest, so exactly three spill over.
     */
    private static final String[] ITEMS = {"bow", "crossbow", "shield", "tnt", "flint_and_steel", "potion", "splash_potion",
            "mace", "elytra", "iron_sword", "command_block", "structure_block", "light", "wooden_shovel", "wooden_pickaxe",
            "wooden_axe", "stone_shovel", "stone_pickaxe", "stone_axe", "copper_shovel", "copper_pickaxe", "copper_axe",
            "iron_shovel", "iron_pickaxe", "iron_axe", "golden_shovel", "golden_pickaxe", "golden_axe"};

    /**
     * Steve stands in block 0 64 0, wearing a helmet, holding an axe in the offhand and carrying
     * one of each ITEMS entry.
     */
    private static Console playerWithThirtyStacks() {
        Console console = new Console();
        console.run("summon player 0.5 64 0.5 Steve", "item Steve head iron_helmet", "item Steve offhand diamond_axe");
        for (String item : ITEMS) {
            console.run("give Steve " + item);
        }
        return console;
    }

    @Test
    void playerItemsGoIntoChestsAtDeathSpot() {
        Console console = playerWithThirtyStacks();
        Player steve = console.entity("Steve");
        console.run("kill Steve");
        String first = console.run("data get block 0 64 0");
        // The first chest fills slots 0 to 26. iron_axe, index 24 of ITEMS, lands in slot 26
        // because the two equipped items are stored ahead of the given ones.
        assertTrue(first.startsWith("0, 64, 0 is minecraft:chest") && first.contains("slot 26: 1 minecraft:iron_axe"), first);
        // The three leftover stacks go to a second chest next to the first, in the order they were
        // given.
        assertEquals("1, 64, 0 is minecraft:chest with items: [slot 0: 1 minecraft:golden_shovel, slot 1: 1 minecraft:golden_pickaxe, slot 2: 1 minecraft:golden_axe]",
                console.run("data get block 1 64 0"));
        // The items were moved, not copied: the helmet slot and every inventory slot are empty.
        assertTrue(steve.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        for (int i = 0; i < steve.getInventory().getContainerSize(); i++) {
            assertTrue(steve.getInventory().getItem(i).isEmpty());
        }
    }

    @Test
    void overflowIsDroppedWhenNoSideIsFree() {
        Console console = playerWithThirtyStacks();
        // Stone on all four horizontal neighbours leaves no free place for a second chest, so the
        // three overflow stacks are dropped as item entities.
        console.run("setblock 1 64 0 stone", "setblock -1 64 0 stone", "setblock 0 64 1 stone", "setblock 0 64 -1 stone", "kill Steve");
        List<ItemEntity> dropped = console.all(ItemEntity.class);
        // The drops keep the ITEMS order: golden shovel, then pickaxe, then axe.
        assertEquals(List.of(Items.GOLDEN_SHOVEL, Items.GOLDEN_PICKAXE, Items.GOLDEN_AXE), dropped.stream().map(item -> item.getItem().getItem()).collect(Collectors.toList()));
    }

    @Test
    void zombieDropsItsOffhandItem() {
        Console console = new Console();
        // With the main hand emptied, the mace in the offhand is the zombie's only item, so
        // exactly one drop is expected.
        console.run("summon zombie 3.5 64 2.5 Z", "item Z mainhand air", "item Z offhand mace", "kill Z");
        List<ItemEntity> dropped = console.all(ItemEntity.class);
        assertEquals(1, dropped.size());
        assertEquals(Items.MACE, dropped.get(0).getItem().getItem());
        // The drop appears at the zombie's X of 3.5.
        assertEquals(3.5, dropped.get(0).getX(), 1e-6);
    }

    @Test
    @SuppressWarnings("unchecked")
    void deadWitchGuardLeavesGuardListAndProtection() throws ReflectiveOperationException {
        Console console = new Console();
        // The witch is angered at Steve, 15 blocks away, and 100 ticks give it time to summon at
        // least one zombie guard.
        console.run("summon witch 0.5 64 0.5 W", "summon player -14.5 64 0.5 Steve", "angry entity W Steve", "tick 100");
        Zombie guard = console.all(Zombie.class).get(0);
        UUID witch = console.entity("W").getUUID();
        // The static witch-to-guards map, keyed by witch UUID with lists of guard UUIDs, is read
        // through reflection.
        java.lang.reflect.Field field = WitchSummonZombiesGoal.class.getDeclaredField("WITCH_GUARDS_MAP");
        field.setAccessible(true);
        Map<UUID, List<UUID>> guards = (Map<UUID, List<UUID>>) field.get(null);
        assertTrue(guards.get(witch).contains(guard.getUUID()));

        // Killing the guard by UUID must remove it from its witch's list and also end its protect
        // relationship.
        console.run("kill " + guard.getStringUUID());
        assertFalse(guards.get(witch).contains(guard.getUUID()));
        assertNull(ProtectCommand.getProtectRelationship(guard.getUUID()));
    }
}
