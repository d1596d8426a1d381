// Stand-in for Minecraft's Entity: position, motion, names, tags and persistent data, moved by the host's plain physics.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final Random random = new Random();
    private final Set<String> tags = new LinkedHashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround;
    private boolean removed;
    private Component customName;
    public double fallDistance;
    public int tickCount;
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public Random getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + type.height * scale; }
    public double getEyeY() { return y + type.eyeHeight; }
    public float getEyeHeight() { return type.eyeHeight; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        fallDistance = 0;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public AABB getBoundingBox() {
        double half = type.width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public boolean onGround() { return onGround; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public void kill(ServerLevel level) { discard(); }

    /**
     * Always false in this stub, so an entity that is not living ignores all damage.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() { return persistentData; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    /**
     * Ignored here, while Minecraft stores the flag so clients show or hide the name.
     */
    public void setCustomNameVisible(boolean visible) { }
    public String getScoreboardName() { return getStringUUID(); }
    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }
    /**
     * Always empty here, so nothing ever rides an entity; Minecraft returns the entities riding
     * this one.
     */
    public List<Entity> getPassengers() { return List.of(); }

    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yRot; }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * Ignored here, so an entity's pose never changes, unlike in Minecraft.
     */
    public void setPose(Pose pose) { }

    // Minecraft keeps elytra gliding in shared flag 7; the mod calls this by reflection
    private void setSharedFlag(int flag, boolean set) { }

    /**
     * Does nothing here; Minecraft plays the sound at the entity's position to nearby players.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { }

    /** One game tick: counters, then the move by delta movement with gravity and ground. */
    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        Vec3 motion = deltaMovement;
        double nx = x + motion.x, ny = y + motion.y, nz = z + motion.z;
        if (motion.y < 0 && solidAt(x, ny, z)) {
            ny = Math.floor(ny) + 1;
            while (solidAt(x, ny, z)) ny++;
        }
        if (solidAt(nx, ny, nz)) {
            nx = x;
            nz = z;
            motion = new Vec3(0, motion.y, 0);
        }
        if (ny < y) fallDistance += y - ny;
        setPos(nx, ny, nz);
        onGround = ny == Math.floor(ny) && solidAt(nx, ny - 1, nz);
        if (onGround) {
            fallDistance = 0;
            motion = new Vec3(motion.x * 0.5, 0, motion.z * 0.5);
        } else {
            motion = motion.add(0, -0.08, 0);
        }
        deltaMovement = motion;
    }

    private boolean solidAt(double px, double py, double pz) {
        return level.getBlockState(BlockPos.containing(px, py, pz)).blocksMotion();
    }
}
