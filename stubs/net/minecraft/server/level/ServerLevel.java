// Stand-in for Minecraft's ServerLevel: the one level of the host server and its game tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public Scoreboard getScoreboard() { return server.getScoreboard(); }

    public GameRules getGameRules() { return gameRules; }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Always 0 here, since this stub sends nothing; Minecraft's sendParticles sends the
        // particles to nearby players and returns how many got them.
        return 0;
    }

    /** One game tick: time + 1, then every entity still in the level ticks. */
    public void tick() {
        gameTime++;
        List<Entity> ticking = new ArrayList<>(entities);
        for (Entity entity : ticking) {
            if (!entity.isRemoved()) entity.tick();
        }
    }
}
