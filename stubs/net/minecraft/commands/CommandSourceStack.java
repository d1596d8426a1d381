// Stand-in for Minecraft's CommandSourceStack: who runs a command (the console or an entity) and where its messages go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final Consumer<String> output;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, Consumer<String> output, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.output = output;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return server.overworld(); }
    public Entity getEntity() { return entity; }

    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(server, entity, output, permissionLevel);
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(server, entity, output, permissionLevel);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Player getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof Player player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored; Minecraft also informs operators when it is true.
        output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        // The prefix is added here; Minecraft colours failures red instead.
        output.accept("Error: " + message.getString());
    }
}
