/*
 * Checks the witch's guard summoning through timed console runs. Each summon brings three
 * iron-armoured zombies aimed at the witch's target and tagged with the witch's UUID. The tests
 * also cover the 2400-tick cooldown per witch, the cap on guards, the forgetting of dead witches
 * and backing away from a close target before summoning.
 */
package com.example.examplemod.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class WitchSummonZombiesGoalTest {
    @Test
    void witchSummonsThreeArmouredGuardsOncePerCooldown() {
        Console console = new Console();
        // 目标关在黑曜石里，守卫无法伤到他
        console.run("summon witch 0.5 64 0.5 W", "fill -16 64 -1 -14 66 1 obsidian", "fill -15 64 0 -15 65 0 air",
                "summon player -14.5 64 0.5 Steve", "angry entity W Steve", "tick 100");
        Witch witch = console.entity("W");
        List<Zombie> guards = console.all(Zombie.class);
        assertEquals(3, guards.size());
        for (Zombie guard : guards) {
            assertEquals(Items.IRON_CHESTPLATE, guard.getItemBySlot(EquipmentSlot.CHEST).getItem());
            assertEquals(Items.IRON_HELMET, guard.getItemBySlot(EquipmentSlot.HEAD).getItem());
            assertTrue(List.of(Items.IRON_SWORD, Items.BOW, Items.CROSSBOW, Items.IRON_AXE).contains(guard.getMainHandItem().getItem()));
            assertSame(console.entity("Steve"), guard.getTarget());
            // ProtectData.TargetUUID holds the witch's UUID, which ties each guard to the witch
            // that called it.
            assertEquals(witch.getStringUUID(), guard.getPersistentData().getCompound("ProtectData").orElseThrow()
                    .getString("TargetUUID").orElseThrow());
        }

        // 冷却2400刻内不再召唤
        console.run("tick 2000");
        // The first summon lands within tick 100. No second one comes by tick 2100, and it arrives
        // by 2600, which fits a 2400-tick cooldown.
        assertEquals(3, console.all(Zombie.class).size());
        console.run("tick 500");
        assertEquals(6, console.all(Zombie.class).size());
        // 守卫超过6个后不再召唤
        console.run("tick 5000");
        // A summon still happens at 6 guards, giving 9, but none follows at 9.
        assertEquals(9, console.all(Zombie.class).size());
        console.run("tick 2600");
        assertEquals(9, console.all(Zombie.class).size());
    }

    @Test
    void eachWitchCoolsDownOncePerGameTick() {
        Console console = new Console();
        console.run("summon witch 0.5 64 0.5 Wanda", "summon player -3.5 64 0.5 Steve", "summon witch 0.5 64 50.5 Vera",
                "summon player -3.5 64 50.5 Alex", "angry entity Wanda Steve", "angry entity Vera Alex", "tick 300");
        assertEquals(6, console.all(Zombie.class).size());
        console.run("kill @e[type=minecraft:zombie]", "tick 2000");
        // By tick 2300 neither witch has summoned again. If a cooldown dropped once per witch per
        // tick, two witches would use up 2400 in 1200 ticks and new guards would appear.
        assertEquals(0, console.all(Zombie.class).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void deadWitchIsForgotten() throws ReflectiveOperationException {
        Console console = new Console();
        console.run("summon witch 0.5 64 0.5 Wanda", "summon witch 0.5 64 50.5 Vera", "tick 2");
        UUID wanda = console.entity("Wanda").getUUID();
        console.run("kill Wanda", "tick 2");
        // Both static maps, read reflectively, must drop the dead witch's UUID within 2 ticks of
        // the kill.
        for (String name : new String[] {"WITCH_MAP", "COOLDOWN_MAP"}) {
            java.lang.reflect.Field field = WitchSummonZombiesGoal.class.getDeclaredField(name);
            field.setAccessible(true);
            assertFalse(((Map<UUID, ?>) field.get(null)).containsKey(wanda), name);
        }
    }

    @Test
    void witchTooCloseWalksAwayBeforeSummoning() {
        Console console = new Console();
        console.run("summon witch 0.5 64 0.5 W", "summon player -4.5 64 0.5 Steve", "angry entity W Steve", "tick 30");
        Player steve = console.entity("Steve");
        // Steve starts 5 blocks away. Within 30 ticks the witch is at least 12 blocks off and has
        // no guards yet; the guards appear only during the next 100 ticks.
        assertTrue(console.<Witch>entity("W").distanceTo(steve) >= 12);
        assertEquals(0, console.all(Zombie.class).size());
        console.run("tick 100");
        assertEquals(3, console.all(Zombie.class).size());
    }
}
