// Stand-in for Minecraft's MobEffect: a named status effect.
package net.minecraft.world.effect;

public record MobEffect(String name) {
    @Override
    public String toString() { return "minecraft:" + name; }
}
