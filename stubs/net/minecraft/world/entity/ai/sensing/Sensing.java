// Stand-in for Minecraft's Sensing: line of sight as a clip from eye to eye.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /**
     * Not cached per tick and has no range limit, unlike Minecraft's.
     */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = new Vec3(mob.getX(), mob.getEyeY(), mob.getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        return mob.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).getType() == HitResult.Type.MISS;
    }
}
