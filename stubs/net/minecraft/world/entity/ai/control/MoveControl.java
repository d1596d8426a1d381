// Stand-in for Minecraft's MoveControl: one tick's walk toward a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedZ = z;
        this.speedModifier = speedModifier;
        hasWanted = true;
    }

    /**
     * Moves the position directly in x and z only; Minecraft turns the mob and sets its walk
     * speed.
     */
    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(distance, speedModifier * mob.getAttribute(Attributes.MOVEMENT_SPEED).getValue());
        if (distance > 0 && !mob.level().getBlockState(BlockPos.containing(mob.getX() + dx / distance * step, mob.getY(), mob.getZ() + dz / distance * step)).blocksMotion()) {
            mob.setPos(mob.getX() + dx / distance * step, mob.getY(), mob.getZ() + dz / distance * step);
        }
    }
}
