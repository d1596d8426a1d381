/*
 * Checks how zombies use a shield held in the offhand. Being hit may make a zombie raise the
 * shield, which slows it and blocks damage until the shield is lowered again after a while.
 * raiseShield sets up such a zombie and hits it until the shield is up, which the other tests then
 * work from. Magic and wither hits must never raise the shield, while an axe hit or a warden's hit
 * lowers it.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class ZombieShieldTest {
    /** 反复攻击直到僵尸举盾（55% 概率） */
    private static Zombie raiseShield(Console console, String attacker) {
        // A player named Steve must already exist, since Z is angered at him; the main hand is
        // emptied so the offhand shield is its only item.
        console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand air", "item Z offhand shield", "angry entity Z Steve");
        Zombie zombie = console.entity("Z");
        // Up to 40 rounds, stopping once the shield is up. The 11 ticks outlast the usual 10-tick
        // hurt immunity so each hit counts, and at 55% per hit the chance that all 40 fail is
        // negligible.
        for (int i = 0; i < 40 && !zombie.isUsingItem(); i++) {
            console.run("damage Z 0.5 by " + attacker, "tick 11");
        }
        assertTrue(zombie.isUsingItem());
        return zombie;
    }

    @Test
    void raisedShieldBlocksHitsAndIsLoweredInTime() {
        Console console = new Console();
        console.run("summon player 4.5 64 0.5 Steve");
        Zombie zombie = raiseShield(console, "Steve");
        // A raised shield cuts base speed to 30% of the zombie's 0.23, which is 0.069.
        assertEquals(0.23 * 0.3, zombie.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        // A blocked hit is reported as damage that was not applied.
        assertEquals("Error: Damage was not applied to Z", console.run("damage Z 3 by Steve"));

        // 300 ticks later the shield is down and the base speed is back at 0.23.
        console.run("tick 300");
        assertFalse(zombie.isUsingItem());
        assertEquals(0.23, zombie.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
    }

    @Test
    void magicOrWitherHitNeverRaisesTheShield() {
        Console console = new Console();
        console.run("summon player 4.5 64 0.5 Steve", "summon zombie 0.5 64 0.5 Z", "item Z mainhand air", "item Z offhand shield");
        Zombie zombie = console.entity("Z");
        for (int i = 0; i < 20; i++) {
            // Even rounds deal magic damage and odd rounds wither, ten of each, and after every
            // one the shield must still be down.
            console.run("damage Z 0.1 " + (i % 2 == 0 ? "magic" : "wither") + " by Steve", "tick 11");
            assertFalse(zombie.isUsingItem());
        }
    }

    @Test
    void axeOrWardenBreaksTheShield() {
        Console console = new Console();
        console.run("summon player 4.5 64 0.5 Steve", "summon warden 6.5 64 0.5 Ward");
        Zombie zombie = raiseShield(console, "Steve");
        // One iron-axe hit on the raised shield lowers it.
        console.run("item Steve mainhand iron_axe", "damage Z 1 by Steve");
        assertFalse(zombie.isUsingItem());
        float health = zombie.getHealth();
        // Once 11 ticks have passed, the next hit gets through in full and health falls by exactly
        // 1.
        console.run("tick 11", "damage Z 1 by Steve");
        assertEquals(health - 1, zombie.getHealth());

        // The first zombie is killed and Steve's hand emptied so that raiseShield can summon a
        // fresh Z and raise its shield with bare-handed hits.
        console.run("kill Z", "item Steve mainhand air");
        zombie = raiseShield(console, "Steve");
        // A hit recorded as coming from Ward, the warden, lowers the shield the same way the axe
        // did.
        console.run("damage Z 1 by Ward");
        assertFalse(zombie.isUsingItem());
    }
}
