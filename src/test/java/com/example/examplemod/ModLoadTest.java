/*
 * Uses the console to check that loading the mod registers its four commands and gives zombies
 * joining the world a TNT-avoidance goal.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loaderRegistersTheFourCommandsAndModEvents() {
        Console console = new Console();
        for (String command : new String[] {"afraid", "angry", "protect", "spawn"}) {
            assertEquals("Error: Unknown or incomplete command: " + command, console.run(command));
        }
        // 僵尸加入世界时由 ModEvents 加上躲避TNT的AI
        assertTrue(console.run("summon zombie 0.5 64 0.5 Z", "entities").contains("ZombieAvoidTNTGoal"));
    }
}
