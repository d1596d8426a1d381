/*
 * Tests the ranged zombie goals through the console, with a zombie at the origin and a player a
 * set distance east. The tests wait tick by tick for the first projectile or primed TNT and check
 * its heading and the items used up. They also cover TNT avoidance, picking up items, potions
 * thrown at self and allies, and that creative or spectator targets draw no fire.
 */
package com.example.examplemod.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;


import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ZombieRangedGoalsTest {
    /** 原点处手持给定物品的僵尸 Z，仇恨东边 distance 格处的玩家 Steve */
    private static Console zombieAngryAt(double distance, String mainhand, String offhand) {
        Console console = new Console();
        console.run("summon zombie 0.5 64 0.5 Z", "summon player " + (0.5 + distance) + " 64 0.5 Steve",
                "item Z mainhand " + mainhand, "item Z offhand " + offhand, "angry entity Z Steve");
        return console;
    }

    /** 逐刻运行，直到出现第一个该类型的实体（最多 max 刻） */
    private static <T extends Entity> T tickUntil(Console console, Class<T> type, int max) {
        // Checks before each tick, so an entity already present is returned without running a
        // tick. If none has appeared after max ticks, it returns null.
        for (int i = 0; i < max && console.all(type).isEmpty(); i++) {
            console.run("tick 1");
        }
        return console.all(type).isEmpty() ? null : console.all(type).get(0);
    }

    /** 向东（朝目标）飞行 */
    private static void assertFliesEast(Projectile projectile) {
        assertNotNull(projectile);
        // East speed above 0.3 with sideways drift under half of it keeps the heading within
        // atan(0.5) ≈ 26.6° of due east.
        assertTrue(projectile.getDeltaMovement().x > 0.3 && Math.abs(projectile.getDeltaMovement().z) < projectile.getDeltaMovement().x / 2, projectile.getDeltaMovement().toString());
    }

    @Test
    void bowZombieShootsArrowsAtTarget() {
        Console console = zombieAngryAt(10, "bow", "air");
        assertFliesEast(tickUntil(console, AbstractArrow.class, 200));
    }

    @Test
    void crossbowZombieBacksAwayThenShootsCriticalArrowAfterCharge() {
        Console console = zombieAngryAt(3, "crossbow", "air");
        console.run("tick 68");
        // Starting 3 blocks from Steve, the zombie has backed more than a block west by tick 68
        // and has not fired yet.
        assertTrue(console.<Zombie>entity("Z").getX() < -0.5, "x " + console.<Zombie>entity("Z").getX());
        assertTrue(console.all(AbstractArrow.class).isEmpty());
        AbstractArrow arrow = tickUntil(console, AbstractArrow.class, 200);
        assertFliesEast(arrow);
        assertTrue(arrow.getTags().contains("critical_arrow"));
    }

    @Test
    void tntZombieThrowsPrimedTntAtTarget() {
        Console console = zombieAngryAt(10, "tnt 5", "flint_and_steel");
        PrimedTnt tnt = tickUntil(console, PrimedTnt.class, 200);
        assertNotNull(tnt);
        assertTrue(tnt.getDeltaMovement().x > 0.3, tnt.getDeltaMovement().toString());
        Zombie zombie = console.entity("Z");
        // The throw used one TNT out of five and took one durability point from the flint and
        // steel.
        assertEquals(4, zombie.getMainHandItem().getCount());
        assertEquals(1, zombie.getOffhandItem().getDamageValue());
    }

    @Test
    void throwingTheLastTntTakesTheTntGoalAway() {
        Console console = zombieAngryAt(10, "tnt 1", "flint_and_steel");
        assertNotNull(tickUntil(console, PrimedTnt.class, 200));
        Zombie zombie = console.entity("Z");
        assertTrue(zombie.getMainHandItem().isEmpty());
        // Once the stack is gone, the goal is removed from the selector altogether.
        assertTrue(zombie.goalSelector.getAvailableGoals().stream().noneMatch(goal -> goal.getGoal() instanceof ZombieTNTThrowGoal));
    }

    @Test
    void zombieWalksAwayFromPrimedTntAndDropsTarget() {
        Console console = zombieAngryAt(15, "air", "air");
        console.run("summon tnt 0.5 64 3.5", "tick 20");
        Zombie zombie = console.entity("Z");
        // Lit TNT 3 blocks south makes the zombie drop its target 15 blocks east and end north of
        // z -3 within 20 ticks.
        assertNull(zombie.getTarget());
        assertTrue(zombie.getZ() < -3, "z " + zombie.getZ());
    }

    @Test
    void zombieTakesFlintAndSteelLyingNearby() {
        Console console = zombieAngryAt(15, "air", "air");
        console.run("summon item 0.5 64 6.5 flint_and_steel", "tick 40");
        assertEquals(Items.FLINT_AND_STEEL, console.<Zombie>entity("Z").getOffhandItem().getItem());
        // Within 40 ticks the flint and steel lying 6 blocks south is in the off hand, and no item
        // entity remains.
        assertTrue(console.all(ItemEntity.class).isEmpty());
    }

    @Test
    void potionZombieThrowsAtTargetDrinksBuffsAndHarmsItselfWhenLow() {
        Console console = zombieAngryAt(8, "potion", "air");
        assertFliesEast(tickUntil(console, ThrowableItemProjectile.class, 200));
        console.run("tick 1600");
        Zombie zombie = console.entity("Z");
        assertTrue(zombie.hasEffect(MobEffects.STRENGTH) && zombie.hasEffect(MobEffects.SPEED) && zombie.hasEffect(MobEffects.JUMP_BOOST),
                zombie.getActiveEffects().keySet().toString());
        // Potions still in flight are cleared so tickUntil cannot return an old one. The 14 damage
        // leaves a zombie's 20 health at 6.
        console.run("kill @e[type=splash_potion]", "damage Z 14");
        // 低血量时把药水直接投向自己脚下
        ThrowableItemProjectile potion = tickUntil(console, ThrowableItemProjectile.class, 200);
        assertTrue(potion.getDeltaMovement().y < 0 && zombie.distanceTo(potion) < 2);
    }

    @Test
    void potionZombieThrowsAtLowHealthUndeadAlly() {
        Console console = new Console();
        console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand potion", "item Z offhand air",
                "summon zombie 5.5 64 0.5 Ally", "item Ally mainhand air", "item Ally offhand air", "tick 100");
        // With no target and the ally unhurt, nothing is thrown in 100 ticks.
        assertTrue(console.all(ThrowableItemProjectile.class).isEmpty());
        // 伤害药水在投掷间隔（最多80刻）内出手，早于300刻才有的强化药水
        console.run("damage Ally 14");
        // After 14 damage leaves the ally, 5 blocks east, at 6 health, a potion flies east within
        // 90 ticks.
        assertFliesEast(tickUntil(console, ThrowableItemProjectile.class, 90));
    }

    @Test
    void creativeOrSpectatorTargetIsIgnoredByRangedGoals() {
        Console console = new Console();
        console.run("summon player 8.5 64 0.5 Steve", "summon player 0.5 64 8.5 Alex", "gamemode creative Steve", "gamemode spectator Alex");
        String[][] zombies = {{"Bow", "bow", "air", "Steve"}, {"Crossbow", "crossbow", "air", "Alex"},
                {"Tnt", "tnt", "flint_and_steel", "Steve"}, {"Potion", "potion", "air", "Alex"}};
        for (String[] z : zombies) {
            console.run("summon zombie 0.5 64 0.5 " + z[0], "item " + z[0] + " mainhand " + z[1], "item " + z[0] + " offhand " + z[2],
                    "angry entity " + z[0] + " " + z[3]);
        }
        console.run("tick 200");
        // The four zombies share one spot, and after 200 ticks none of their arrows or thrown
        // potions exists.
        assertTrue(console.all(Projectile.class).isEmpty());
        // TNT早已爆炸消失时也能看出是否投掷过：手中的TNT还在
        assertEquals(Items.TNT, console.<Zombie>entity("Tnt").getMainHandItem().getItem());
    }
}
