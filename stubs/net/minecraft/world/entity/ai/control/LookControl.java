// Stand-in for Minecraft's LookControl: turns the mob toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRot, float xMaxRot) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRot, xMaxRot);
    }

    /**
     * Turns at once and ignores both limits; Minecraft turns gradually within them.
     */
    public void setLookAt(double x, double y, double z, float yMaxRot, float xMaxRot) {
        double dx = x - mob.getX(), dy = y - mob.getEyeY(), dz = z - mob.getZ();
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
