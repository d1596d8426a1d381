// Stand-in for Minecraft's Mannequin (1.21.9): a living entity that only stands and holds items.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Mannequin extends LivingEntity {
    public Mannequin(EntityType<? extends Mannequin> type, Level level) {
        super(type, level);
    }
}
