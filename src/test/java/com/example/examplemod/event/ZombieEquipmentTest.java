/*
 * Checks that zombies get gear when summoned and that their AI goals follow what they hold. The
 * first test summons 1500 zombies, reduces each main-hand item to a gear word, requires that any
 * zombie holding tnt, bow, crossbow, potion, shovel, pickaxe or axe has the matching goal, and
 * requires that every one of those gears turns up at least once. The second test swaps one
 * zombie's items with item commands and watches goals appear and disappear at once.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;
import com.example.examplemod.ai.ZombieAvoidTNTGoal;
import com.example.examplemod.ai.ZombieAxeAttackGoal;
import com.example.examplemod.ai.ZombieBowAttackGoal;
import com.example.examplemod.ai.ZombieCrossbowAttackGoal;
import com.example.examplemod.ai.ZombiePickaxeAttackGoal;
import com.example.examplemod.ai.ZombiePickupFlintAndSteelGoal;
import com.example.examplemod.ai.ZombiePotionAttackGoal;
import com.example.examplemod.ai.ZombieShovelAttackGoal;
import com.example.examplemod.ai.ZombieTNTThrowGoal;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ZombieEquipmentTest {
    /**
     * True when any goal in the goal selector is an instance of the class, so subclasses also
     * match.
     */
    private static boolean has(Mob mob, Class<?> goal) {
        return mob.goalSelector.getAvailableGoals().stream().anyMatch(wrapped -> goal.isInstance(wrapped.getGoal()));
    }

    @Test
    void summonedZombiesJoinTeamAndSomeGetEachGearWithItsGoal() {
        Console console = new Console();
        // One zombie per block along X; with 1500 rolls, each random gear is very likely to turn
        // up at least once.
        for (int i = 0; i < 1500; i++) {
            console.run("summon zombie " + i + ".5 64 0.5");
        }
        Map<String, Class<?>> goalByGear = Map.of("tnt", ZombieTNTThrowGoal.class, "bow", ZombieBowAttackGoal.class,
                "crossbow", ZombieCrossbowAttackGoal.class, "potion", ZombiePotionAttackGoal.class,
                "shovel", ZombieShovelAttackGoal.class, "pickaxe", ZombiePickaxeAttackGoal.class, "axe", ZombieAxeAttackGoal.class);
        Map<String, Integer> seen = new HashMap<>();
        for (Zombie zombie : console.all(Zombie.class)) {
            // Every summoned zombie, armed or not, is placed on zombie_team.
            assertEquals("zombie_team", zombie.getTeam().getName());
            String item = zombie.getMainHandItem().getItem().toString(); // minecraft:stone_axe -> axe, minecraft:tnt -> tnt
            // Takes the text after the last underscore, or after the namespace colon when there is
            // none. minecraft:splash_potion gives potion, so splash potions count as potion, and
            // minecraft:iron_sword gives sword, which is ignored.
            String gear = item.substring(item.lastIndexOf(item.contains("_") ? '_' : ':') + 1);
            if (goalByGear.containsKey(gear)) {
                assertTrue(has(zombie, goalByGear.get(gear)), item);
                // A TNT holder must also carry flint and steel in its offhand.
                if (gear.equals("tnt")) assertEquals(Items.FLINT_AND_STEEL, zombie.getOffhandItem().getItem());
                seen.merge(gear, 1, Integer::sum);
            }
        }
        // Comparing key sets requires that all seven gear words were seen at least once.
        assertEquals(goalByGear.keySet(), seen.keySet());
    }

    @Test
    void goalsFollowHeldItems() {
        Console console = new Console();
        // Emptying the offhand leaves the zombie without flint and steel, the state in which the
        // pickup goal is expected.
        console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand bow", "item Z offhand air");
        Zombie zombie = console.entity("Z");
        assertTrue(has(zombie, ZombieBowAttackGoal.class));
        // The avoid-TNT goal is present on a bow zombie as well.
        assertTrue(has(zombie, ZombieAvoidTNTGoal.class));
        assertTrue(has(zombie, ZombiePickupFlintAndSteelGoal.class));
        // Changing the main hand swaps goals with no tick in between: the bow goal goes and the
        // axe goal arrives.
        console.run("item Z mainhand iron_axe");
        assertFalse(has(zombie, ZombieBowAttackGoal.class));
        assertTrue(has(zombie, ZombieAxeAttackGoal.class));
        // Holding flint and steel removes the goal that picks it up.
        console.run("item Z offhand flint_and_steel");
        assertFalse(has(zombie, ZombiePickupFlintAndSteelGoal.class));
    }
}
