// Stand-in for Minecraft's Warden: a plain PathfinderMob; its vanilla AI is not rebuilt.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Warden extends PathfinderMob {
    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }
}
