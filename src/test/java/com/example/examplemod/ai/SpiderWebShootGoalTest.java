/*
 * Drives spiders through console commands to check web shooting. A web appears at the target's
 * feet while the spider stays put, each web clears on its own timer, creative or far targets get
 * none, and the static record of which spider has webbed which target loses entries when either
 * one dies.
 */
package com.example.examplemod.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.monster.Spider;

import org.junit.jupiter.api.Test;

class SpiderWebShootGoalTest {
    @Test
    void spiderSpinsOneWebAtItsTargetsFeet() {
        Console console = new Console();
        console.run("summon spider 0.5 64 0.5 Sp", "summon player 6.5 64 0.5 Steve", "angry entity Sp Steve", "tick 100");
        // The target stands 6 blocks east. The web fills the block the player stands in, and the
        // spider's x is unchanged, so it fired from where it stood.
        assertEquals("6, 64, 0 is minecraft:cobweb", console.run("data get block 6 64 0"));
        assertEquals(0.5, console.<Spider>entity("Sp").getX(), 1e-6);

        // 蜘蛛网5秒后被清除，之后不再对同一目标射网
        console.run("tick 100");
        assertEquals("6, 64, 0 is minecraft:air", console.run("data get block 6 64 0"));
        console.run("tick 200");
        assertEquals("6, 64, 0 is minecraft:air", console.run("data get block 6 64 0"));
    }

    @Test
    void retargetedSpiderWebsAtOnceAndEachWebLastsItsOwnTime() {
        Console console = new Console();
        console.run("summon spider 0.5 64 0.5 Sp", "summon player 4.5 64 0.5 Steve", "summon player 0.5 64 8.5 Alex",
                "angry entity Sp Steve", "tick 82");
        assertEquals("4, 64, 0 is minecraft:cobweb", console.run("data get block 4 64 0"));

        // 蜘蛛网生成后 Goal 结束，新目标立即蓄力射网，旧网仍按自己的时间清除
        console.run("angry entity Sp Alex", "tick 88");
        assertEquals("0, 64, 8 is minecraft:cobweb", console.run("data get block 0 64 8"));
        assertEquals("4, 64, 0 is minecraft:cobweb", console.run("data get block 4 64 0"));
        // The first web is in place by tick 82, still stands at tick 170 and is gone by 200.
        // Alex's web stands at 170 and 200 and is gone by 290, so each web lasts about 100 ticks
        // from its own placement.
        console.run("tick 30");
        assertEquals("4, 64, 0 is minecraft:air", console.run("data get block 4 64 0"));
        assertEquals("0, 64, 8 is minecraft:cobweb", console.run("data get block 0 64 8"));
        console.run("tick 90");
        assertEquals("0, 64, 8 is minecraft:air", console.run("data get block 0 64 8"));
    }

    @Test
    void creativeOrFarTargetGetsNoWeb() {
        Console console = new Console();
        console.run("summon spider 0.5 64 0.5 Sp", "summon player 6.5 64 0.5 Steve", "summon player 13.5 64 9.5 Alex",
                "gamemode creative Steve", "angry entity Sp Steve", "tick 100");
        assertEquals("6, 64, 0 is minecraft:air", console.run("data get block 6 64 0"));
        console.run("angry entity Sp Alex", "tick 100");
        // Alex is sqrt(13² + 9²) ≈ 15.8 blocks away, beyond web range. Steve, at 6 blocks, is
        // passed over only because he is in creative.
        assertEquals("13, 64, 9 is minecraft:air", console.run("data get block 13 64 9"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void deathsClearTheWebMemory() throws ReflectiveOperationException {
        java.lang.reflect.Field field = SpiderWebShootGoal.class.getDeclaredField("spiderWebUsage");
        field.setAccessible(true);
        // The map is static, so it outlives each Console in the same JVM. It is read reflectively
        // and keyed first by spider UUID, then by target UUID.
        Map<UUID, Map<UUID, Boolean>> usage = (Map<UUID, Map<UUID, Boolean>>) field.get(null);
        Console console = new Console();
        console.run("summon spider 0.5 64 0.5 Sp", "summon player 6.5 64 0.5 Steve", "angry entity Sp Steve", "tick 100");
        UUID spider = console.entity("Sp").getUUID();
        UUID steve = console.entity("Steve").getUUID();
        assertTrue(usage.get(spider).get(steve));

        console.run("kill Steve");
        assertFalse(usage.get(spider).containsKey(steve));
        console.run("kill Sp");
        assertFalse(usage.containsKey(spider));
    }
}
