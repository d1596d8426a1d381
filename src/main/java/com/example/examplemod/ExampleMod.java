/*
 * Entry point for the mod id vanilla_mob_remake: as a static event subscriber for that id, it
 * answers the command registration event by handing the event's dispatcher to each of the four
 * command classes, which add their own command trees to it.
 */
package com.example.examplemod;

import com.example.examplemod.command.AfraidCommand;
import com.example.examplemod.command.AngryCommand;
import com.example.examplemod.command.ProtectCommand;
import com.example.examplemod.command.SpawnCommand;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("vanilla_mob_remake")
@Mod.EventBusSubscriber(modid = "vanilla_mob_remake")
public class ExampleMod {

    // 注册模组的四个命令
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        AfraidCommand.register(event.getDispatcher());
        AngryCommand.register(event.getDispatcher());
        ProtectCommand.register(event.getDispatcher());
        SpawnCommand.register(event.getDispatcher());
    }
}
