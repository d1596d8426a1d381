/*
 * Checks zombie mace leaps and elytra gliding by placing one zombie and one target player through
 * console commands, then reading the zombie's height, speed and ground contact at fixed tick
 * counts.
 */
package com.example.examplemod.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class ZombieMaceAndElytraGoalsTest {
    /** 在给定高度放一个穿鞘翅的僵尸 Z，仇恨东边15格地面上的玩家 Steve */
    private static Zombie elytraZombie(Console console, int y) {
        console.run("summon zombie 0.5 " + y + " 0.5 Z", "item Z mainhand air", "item Z offhand air", "item Z chest elytra",
                "summon player 15.5 64 0.5 Steve", "angry entity Z Steve");
        return console.entity("Z");
    }

    @Test
    void maceZombieJumpsAndHurtsTargetOnLanding() {
        Console console = new Console();
        console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand mace", "item Z offhand air",
                "summon player 2.5 64 0.5 Steve", "angry entity Z Steve", "tick 6");
        Zombie zombie = console.entity("Z");
        Player steve = console.entity("Steve");
        // Two blocks from Steve, the zombie rises more than 2 blocks above the floor at 64 within
        // 6 ticks while Steve is still unhurt. The damage comes only on landing.
        assertTrue(zombie.getY() > 66, "y " + zombie.getY());
        assertEquals(20, steve.getHealth());
        console.run("tick 40");
        assertTrue(zombie.onGround());
        assertTrue(steve.getHealth() < 20);
    }

    @Test
    void fallingElytraZombieGlidesTowardTarget() {
        Console console = new Console();
        Zombie zombie = elytraZombie(console, 80);
        console.run("tick 8");
        // Dropped from 80, the zombie is still in plain free fall after 8 ticks with no eastward
        // motion, and it glides east within 2 more ticks.
        assertEquals(0, zombie.getDeltaMovement().x, "fell only " + zombie.fallDistance);
        console.run("tick 2");
        assertTrue(zombie.getDeltaMovement().x > 0 && !zombie.onGround(), zombie.getDeltaMovement().toString());
    }

    @Test
    void elytraZombieOnPillarJumpsAndGlidesAcrossGap() {
        Console console = new Console();
        console.run("fill 0 64 0 0 69 0 stone");
        Zombie zombie = elytraZombie(console, 70);
        console.run("tick 2");
        assertTrue(zombie.getDeltaMovement().x > 1, zombie.getDeltaMovement().toString());
        console.run("tick 4");
        // From the top of a one-block pillar at 70, it leaps east at more than 1 block per tick
        // within 2 ticks. Four ticks later it is over 5 blocks out and still above the floor.
        assertTrue(zombie.getX() > 5 && zombie.getY() > 64, "x " + zombie.getX() + " y " + zombie.getY());

        // 平台较宽时，只能走到边缘的路径也算无法到达，立即跳下滑翔
        console = new Console();
        console.run("fill 0 64 -1 2 69 1 stone");
        zombie = elytraZombie(console, 70);
        console.run("tick 2");
        assertTrue(zombie.getDeltaMovement().x > 1, zombie.getDeltaMovement().toString());
    }
}
