// Stand-in for Forge's MobSpawnEvent: FinalizeSpawn is posted when a mob is summoned, before it joins the level.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MobSpawnEvent {
    private final Mob mob;
    private final Level level;

    public MobSpawnEvent(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Mob getEntity() { return mob; }
    public Level getLevel() { return level; }

    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob, Level level) {
            super(mob, level);
        }
    }
}
