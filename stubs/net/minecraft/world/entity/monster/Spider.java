// Stand-in for Minecraft's Spider: a plain PathfinderMob; its vanilla AI is not rebuilt.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Spider extends PathfinderMob {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }
}
