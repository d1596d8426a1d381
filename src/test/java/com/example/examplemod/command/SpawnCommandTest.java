/*
 * Checks the spawn author command, which places a mannequin at the running player's position. The
 * first test runs it as a summoned player and inspects the entity's type, X position, health, held
 * and worn items and saved profile name. The second shows that the command fails when no player
 * runs it.
 */
package com.example.examplemod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Console;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SpawnCommandTest {
    @Test
    void playerSpawnsTheAuthorMannequin() {
        Console console = new Console();
        console.run("summon player 3.5 64 7.5 Steve");
        // execute as Steve makes Steve the source, and the mannequin must appear at his X of 3.5.
        assertEquals("已生成Mannequin", console.run("execute as Steve run spawn author"));
        // The mannequin is looked up by its custom name, which wraps the profile name in
        // full-width exclamation marks.
        LivingEntity author = console.entity("！sample_author！");
        assertEquals(EntityType.byString("mannequin").orElseThrow(), author.getType());
        assertEquals(3.5, author.getX(), 1e-6);
        assertEquals(20.0f, author.getHealth());
        assertEquals(Items.COMMAND_BLOCK, author.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        assertEquals(Items.STRUCTURE_BLOCK, author.getItemBySlot(EquipmentSlot.OFFHAND).getItem());
        assertEquals(Items.LIGHT, author.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertTrue(console.run("data get entity ！sample_author！").contains("profile_name:\"sample_author\""));
    }

    @Test
    void consoleWithoutPlayerGetsAnError() {
        // Run straight from the console there is no player source, so the standard player-required
        // error is returned.
        assertEquals("Error: A player is required to run this command here", new Console().run("spawn author"));
    }
}
