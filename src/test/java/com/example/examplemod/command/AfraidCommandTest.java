/*
 * Checks the afraid command through the console. The arguments are the feared target, then the
 * fearing mob, then an optional flee distance of at least 1 that defaults to 12. The team form
 * reaches mobs by team membership or by a tag named after the team, and remove strips the avoid
 * goals and the mob's target.
 */
package com.example.examplemod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class AfraidCommandTest {
    private static boolean avoids(Mob mob) {
        // Only the goal's class is checked, not which entity it avoids.
        return mob.goalSelector.getAvailableGoals().stream().anyMatch(goal -> goal.getGoal() instanceof AvoidEntityGoal);
    }

    @Test
    void scaredMobWalksAwayFromTarget() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Vic", "summon player 4.5 64 0.5 Steve");
        assertEquals("已使 Vic 害怕 Steve (逃离距离: 12 格)", console.run("afraid entity Steve Vic"));
        Mob vic = console.entity("Vic");
        Player steve = console.entity("Steve");
        double before = vic.distanceTo(steve);
        console.run("tick 40");
        assertTrue(vic.distanceTo(steve) > before + 3, "distance " + vic.distanceTo(steve));
    }

    @Test
    void mobFleesItsTargetEvenWhenAnotherEntityIsNearer() {
        Console console = new Console();
        console.run("summon player 0.5 64 0.5 Steve", "summon villager -4.5 64 10.5 Val", "summon villager -2.5 64 10.5 Vin",
                "afraid entity Steve Val 20", "afraid entity Steve Vin 20", "tick 80");
        // Val is about 11.2 and Vin about 10.4 blocks from Steve, and they are only 2 from each
        // other. Each still flees Steve past 20 blocks, even though the other villager is nearer.
        Player steve = console.entity("Steve");
        assertTrue(console.<Mob>entity("Val").distanceTo(steve) > 20, "Val " + console.<Mob>entity("Val").distanceTo(steve));
        assertTrue(console.<Mob>entity("Vin").distanceTo(steve) > 20, "Vin " + console.<Mob>entity("Vin").distanceTo(steve));
    }

    @Test
    void targetOutsideDistanceIsNotFled() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Vic", "summon player 8.5 64 0.5 Steve");
        assertEquals("已使 Vic 害怕 Steve (逃离距离: 5 格)", console.run("afraid entity Steve Vic 5"));
        console.run("tick 20");
        // Steve, at 8 blocks, is outside the 5-block flee distance, so Vic does not move at all in
        // 20 ticks.
        assertEquals(0.5, console.<Mob>entity("Vic").getX(), 1e-6);
    }

    @Test
    void distanceOutOfRangeIsAnError() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Vic", "summon player 4.5 64 0.5 Steve");
        assertEquals("Error: Integer must not be less than 1, found 0", console.run("afraid entity Steve Vic 0"));
        // The zero breaks the distance argument's lower bound of 1. With the entities swapped, the
        // fearing entity is a player, so the command refuses.
        assertEquals("Error: 害怕的实体必须是具有AI的生物实体", console.run("afraid entity Vic Steve"));
    }

    @Test
    void teamMobsAreMadeAfraid() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Red", "summon villager 0.5 64 20.5 Blue1", "summon villager 5.5 64 20.5 Blue2",
                "team add red", "team add blue", "team join red Red", "team join blue Blue1", "tag Blue2 add blue");
        // Blue1 joins team blue while Blue2 only carries the tag blue, yet both are counted. Red,
        // the member of the feared team, gets no avoid goal.
        assertEquals("已为队伍 blue 中的 2 个实体分配了队伍 red 中的害怕目标 (逃离距离: 12 格)", console.run("afraid team red blue"));
        assertTrue(avoids(console.entity("Blue1")));
        assertTrue(avoids(console.entity("Blue2")));
        assertFalse(avoids(console.entity("Red")));
        // A team name that matches no mob gives an error rather than a count of zero.
        assertEquals("Error: 队伍 nobody 中没有找到具有AI的生物实体", console.run("afraid team red nobody"));
    }

    @Test
    void removeTakesAvoidGoalsAndTargetAway() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Vic", "summon player 4.5 64 0.5 Steve", "afraid entity Steve Vic", "angry entity Vic Steve");
        Mob vic = console.entity("Vic");
        assertTrue(avoids(vic));
        assertEquals("已清除 1 个实体的所有害怕行为", console.run("afraid remove Vic"));
        assertFalse(avoids(vic));
        // remove also clears the target that the angry command set on Vic.
        assertNull(vic.getTarget());
        assertEquals("Error: 以下实体不是具有AI的生物实体: Steve", console.run("afraid remove Steve"));
    }
}
