// Stand-in for Minecraft's HitResult: what a ray hit, if anything.
package net.minecraft.world.phys;

public class HitResult {
    /**
     * Minecraft also has ENTITY.
     */
    public enum Type { MISS, BLOCK }

    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() { return type; }
}
