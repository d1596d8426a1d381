// Stand-in for Minecraft's PathNavigation: follows a straight block-by-block path (see Path).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    private final Mob mob;
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public Path createPath(BlockPos target, int accuracy) {
        return Path.walk(mob.level(), mob.blockPosition(), target, accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return moveTo(createPath(BlockPos.containing(x, y, z), 1), speedModifier);
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(createPath(entity.blockPosition(), 1), speedModifier);
    }

    public boolean moveTo(Path path, double speedModifier) {
        if (path == null || path.isDone()) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speedModifier;
        return true;
    }

    public void setSpeedModifier(double speedModifier) { this.speedModifier = speedModifier; }
    public Path getPath() { return path; }
    public void stop() { path = null; }
    public boolean isDone() { return path == null || path.isDone(); }
    public boolean isInProgress() { return !isDone(); }

    /**
     * Moves the mob itself toward the next node rather than handing the node to the move control
     * as Minecraft does.
     */
    public void tick() {
        if (isDone()) return;
        BlockPos node = path.getNextNode();
        double step = speedModifier * mob.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
        double tx = node.getX() + 0.5, tz = node.getZ() + 0.5;
        double dx = tx - mob.getX(), dz = tz - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= step) {
            mob.setPos(tx, node.getY(), tz);
            path.advance();
        } else {
            mob.setPos(mob.getX() + dx / distance * step, Math.max(node.getY(), mob.getY()), mob.getZ() + dz / distance * step);
        }
    }
}
