// Stand-in for Minecraft's AvoidEntityGoal: flees from the nearest entity of a class, passing a predicate, within a distance.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    private final Predicate<LivingEntity> predicateOnAvoidEntity;
    protected T toAvoid;
    private Path path;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this(mob, avoidClass, maxDist, walkSpeedModifier, sprintSpeedModifier, entity -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier, Predicate<LivingEntity> predicateOnAvoidEntity) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        this.predicateOnAvoidEntity = predicateOnAvoidEntity;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = null;
        double nearest = maxDist * maxDist;
        for (T entity : mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist))) {
            if (entity != mob && entity.isAlive() && predicateOnAvoidEntity.test(entity) && mob.distanceToSqr(entity) <= nearest) {
                nearest = mob.distanceToSqr(entity);
                toAvoid = entity;
            }
        }
        if (toAvoid == null) return false;
        Vec3 away = new Vec3(mob.getX() - toAvoid.getX(), 0, mob.getZ() - toAvoid.getZ()).normalize();
        // Aims a fixed 16 blocks straight away from the threat, whereas Minecraft picks a random
        // spot up to 16 blocks off that is farther from the threat than the mob is now.
        path = mob.getNavigation().createPath(BlockPos.containing(mob.getX() + away.x * 16, mob.getY(), mob.getZ() + away.z * 16), 0);
        return path != null && !path.isDone();
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(path, walkSpeedModifier); }

    @Override
    public void stop() { toAvoid = null; }

    @Override
    public void tick() {
        if (toAvoid != null) {
            mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier);
        }
    }
}
