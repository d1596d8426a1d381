/*
 * Drives the angry command through a Console that runs command lines against a server, then checks
 * the replies and the mobs' attack targets. Each test builds a fresh Console, summons named
 * entities and reads them back by name with entity so that getTarget can be inspected. The last
 * test sends commands from Steve's own CommandSourceStack to compare permission levels 0 and 2,
 * and covers the protect and afraid commands too.
 */
package com.example.examplemod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.examplemod.Console;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class AngryCommandTest {
    @Test
    void targetMobAttacksAttacker() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Vic", "summon player 4.5 64 0.5 Steve");
        // The first name is the mob that turns hostile and the second is the one it targets.
        assertEquals("已使 Vic 仇恨 Steve", console.run("angry entity Vic Steve"));
        assertSame(console.entity("Steve"), console.<Mob>entity("Vic").getTarget());
        // With the roles swapped, the entity to be angered is a player, which the command rejects
        // as lacking mob AI.
        assertEquals("Error: 目标必须是具有AI的生物实体", console.run("angry entity Steve Vic"));
    }

    @Test
    void teamTwoTargetsTeamOneAndStopClearsAll() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Red", "summon villager 9.5 64 0.5 Blue1", "summon villager 9.5 64 5.5 Blue2",
                "team add red", "team add blue", "team join red Red", "team join blue Blue1", "team join blue Blue2");
        // The first team supplies targets and the second is angered: Blue1 and Blue2 give the
        // count of 2, and both pick Red, the only red member.
        assertEquals("已为队伍 blue 中的 2 个实体分配了队伍 red 中的仇恨目标", console.run("angry team red blue"));
        assertSame(console.entity("Red"), console.<Mob>entity("Blue1").getTarget());
        assertSame(console.entity("Red"), console.<Mob>entity("Blue2").getTarget());
        // The team nobody was never created, so no mob can be found in it and an error comes back
        // instead of a zero count.
        assertEquals("Error: 队伍 nobody 中没有找到具有AI的生物实体", console.run("angry team nobody blue"));
        // The count of 2 matches the two blue villagers angered above, and their targets are
        // cleared.
        assertEquals("已清除 2 个实体的仇恨目标", console.run("angry stop"));
        assertNull(console.<Mob>entity("Blue1").getTarget());
    }

    @Test
    void onlyOperatorsMaySteerMobs() {
        Console console = new Console();
        console.run("summon villager 0.5 64 0.5 Vic", "summon player 4.5 64 0.5 Steve");
        List<String> output = new ArrayList<>();
        // Replies from this source go to output in order, and it acts as Steve, so each reply can
        // be checked as it arrives.
        CommandSourceStack steve = console.server.createCommandSourceStack(output::add).withEntity(console.entity("Steve"));
        for (String line : List.of("angry entity Vic Steve", "protect Steve Vic true", "afraid entity Vic Steve")) {
            // At permission 0 each of the three commands is hidden, so the line fails as if no
            // such command were registered.
            console.server.getCommands().performPrefixedCommand(steve.withPermission(0), line);
            assertEquals("Error: Unknown command: " + line, output.remove(0));
        }
        // Neither rejected line changed anything: Vic has no target and no ProtectData tag.
        assertNull(console.<Mob>entity("Vic").getTarget());
        assertFalse(console.entity("Vic").getPersistentData().contains("ProtectData"));

        // Level 2 passes the check, and the success reply is the only line added to output.
        console.server.getCommands().performPrefixedCommand(steve.withPermission(2), "angry entity Vic Steve");
        assertEquals(List.of("已使 Vic 仇恨 Steve"), output);
    }
}
