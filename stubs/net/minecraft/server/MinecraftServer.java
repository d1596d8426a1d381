// Stand-in for Minecraft's MinecraftServer: one level, the scoreboard and the command dispatcher.
package net.minecraft.server;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerLevel overworld = new ServerLevel(this);
    private final Commands commands = new Commands();

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public Scoreboard getScoreboard() { return scoreboard; }
    public Commands getCommands() { return commands; }

    /** The server console's source: no entity, permission level 4; messages go to the given output. */
    public CommandSourceStack createCommandSourceStack(Consumer<String> output) {
        return new CommandSourceStack(this, null, output, 4);
    }

    public void tickServer() { overworld.tick(); }
}
