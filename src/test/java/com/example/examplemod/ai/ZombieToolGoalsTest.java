/*
 * Checks the block breaking and targeting of tool-wielding zombies through the console. Shovels,
 * pickaxes and axes each clear a two-high gap in a wall of blocks that suit the tool, taking a set
 * number of AI ticks per block and tool tier. They leave other blocks alone, break nothing with
 * mob griefing off, pick golems before players before villagers, and skip creative and spectator
 * players.
 */
package com.example.examplemod.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.examplemod.Console;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class ZombieToolGoalsTest {
    /** x 0.5 处手持工具的僵尸 Z，x 6.5 处的玩家 Steve，x 3 处一堵该方块的墙（y 64..66，z -2..2） */
    private static Console zombieBehindWall(String tool, String block) {
        Console console = new Console();
        console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand " + tool, "item Z offhand air",
                "summon player 6.5 64 0.5 Steve", "fill 3 64 -2 3 66 2 " + block);
        return console;
    }

    private static String block(Console console, int y) {
        // Reads the block at x 3, z 0, the centre column of the wall.
        return console.run("data get block 3 " + y + " 0");
    }

    private static void assertBreaksWall(String tool, String block) {
        Console console = zombieBehindWall(tool, block);
        console.run("tick 120");
        // After 120 ticks the blocks at y 64 and 65, a gap the zombie can pass through, are gone,
        // and its target is still Steve.
        assertEquals("3, 64, 0 is minecraft:air", block(console, 64));
        assertEquals("3, 65, 0 is minecraft:air", block(console, 65));
        assertSame(console.entity("Steve"), console.<Mob>entity("Z").getTarget());
    }

    @Test
    void shovelZombieDigsThroughDirtWall() {
        assertBreaksWall("iron_shovel", "dirt");
    }

    @Test
    void pickaxeZombieDigsThroughStoneWall() {
        assertBreaksWall("iron_pickaxe", "stone");
    }

    @Test
    void axeZombieChopsThroughPlankWall() {
        assertBreaksWall("iron_axe", "oak_planks");
    }

    @Test
    void blockStandsUntilTheToolsBreakTime() {
        // 工具、方块、以AI刻计的破坏时间（AI每两个游戏刻运行一次）
        Object[][] cases = {{"wooden_shovel", "dirt", 40}, {"stone_axe", "oak_log", 30}, {"copper_pickaxe", "cobblestone", 26},
                {"diamond_shovel", "sand", 15}, {"netherite_axe", "oak_planks", 10},
                {"golden_axe", "oak_log", 40}, {"iron_pickaxe", "obsidian", 1000}, {"diamond_pickaxe", "obsidian", 200}};
        for (Object[] c : cases) {
            Console console = new Console();
            console.run("summon zombie 2.5 64 0.5 Z", "item Z mainhand " + c[0], "item Z offhand air",
                    "summon player 6.5 64 0.5 Steve", "setblock 3 64 0 " + c[1], "tick " + (2 * (int) c[2] - 1));
            // The zombie starts next to the block. n AI ticks make 2n game ticks, so the block
            // must still stand after 2n - 1 ticks and be gone after 2n. For example, that is 79
            // and 80 for a wooden shovel on dirt, and 1999 and 2000 for an iron pickaxe on
            // obsidian.
            assertEquals("3, 64, 0 is minecraft:" + c[1], block(console, 64), c[0] + " too fast");
            console.run("tick 1");
            assertEquals("3, 64, 0 is minecraft:air", block(console, 64), c[0] + " too slow");
        }
    }

    @Test
    void blocksOfAnotherTagStay() {
        String[][] cases = {{"iron_shovel", "stone"}, {"iron_pickaxe", "oak_planks"}, {"iron_axe", "dirt"}};
        for (String[] c : cases) {
            Console console = zombieBehindWall(c[0], c[1]);
            console.run("tick 200");
            // The 200 ticks here are well past the 120 that clear a wall the tool suits.
            assertEquals("3, 64, 0 is minecraft:" + c[1], block(console, 64), c[0]);
            assertEquals("3, 65, 0 is minecraft:" + c[1], block(console, 65), c[0]);

            // 卡在另一标签的方块里时也不破坏它
            console = new Console();
            console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand " + c[0], "item Z offhand air",
                    "summon player 6.5 64 0.5 Steve", "setblock 0 65 0 " + c[1], "tick 200");
            // The block at 0, 65, 0 overlaps the upper part of the zombie standing at 0, 64, 0.
            assertEquals("0, 65, 0 is minecraft:" + c[1], console.run("data get block 0 65 0"), c[0]);
        }
    }

    @Test
    void noBlockBreaksWithMobGriefingOff() {
        String[][] cases = {{"iron_shovel", "dirt"}, {"iron_pickaxe", "stone"}, {"iron_axe", "oak_planks"}};
        for (String[] c : cases) {
            Console console = zombieBehindWall(c[0], c[1]);
            // Mob griefing is switched off before any tick runs, so neither the wall nor the
            // overlapping block may go.
            console.run("gamerule mobGriefing false", "setblock 0 65 0 " + c[1], "tick 200");
            assertEquals("3, 64, 0 is minecraft:" + c[1], block(console, 64), c[0]);
            assertEquals("0, 65, 0 is minecraft:" + c[1], console.run("data get block 0 65 0"), c[0]);
        }
    }

    @Test
    void targetPriorityIsGolemThenPlayerThenVillager() {
        for (String tool : new String[] {"iron_shovel", "iron_pickaxe", "iron_axe"}) {
            Console console = new Console();
            console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand " + tool, "item Z offhand air",
                    "summon villager 2.5 64 0.5 V", "summon player 8.5 64 0.5 Steve", "summon iron_golem 20.5 64 0.5 G",
                    "summon iron_golem 30.5 64 0.5 FarGolem", "tick 2");
            // The villager, Steve, G and FarGolem stand 2, 8, 20 and 30 blocks east. Once G dies,
            // Steve is picked over FarGolem, so a golem 30 blocks away is out of reach while one
            // at 20 is not.
            Mob zombie = console.entity("Z");
            assertSame(console.entity("G"), zombie.getTarget(), tool);
            console.run("kill G", "angry stop", "tick 4");
            assertSame(console.entity("Steve"), zombie.getTarget(), tool);
            console.run("kill Steve", "angry stop", "tick 4");
            assertSame(console.entity("V"), zombie.getTarget(), tool);
        }
    }

    @Test
    void creativeOrSpectatorPlayerIsNotPicked() {
        for (String tool : new String[] {"iron_shovel", "iron_pickaxe", "iron_axe"}) {
            Console console = new Console();
            console.run("summon zombie 0.5 64 0.5 Z", "item Z mainhand " + tool, "item Z offhand air",
                    "summon player 3.5 64 0.5 Steve", "summon player 5.5 64 0.5 Alex",
                    "gamemode creative Steve", "gamemode spectator Alex", "tick 4");
            // With Steve in creative and Alex in spectator, both within 5 blocks, the zombie still
            // has no target after 4 ticks.
            assertNull(console.<Mob>entity("Z").getTarget(), tool);
        }
    }
}
