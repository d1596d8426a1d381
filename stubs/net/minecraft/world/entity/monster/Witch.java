// Stand-in for Minecraft's Witch: a plain PathfinderMob; its vanilla AI is not rebuilt.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Witch extends PathfinderMob {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }
}
