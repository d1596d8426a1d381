// Stand-in for Minecraft's MobEffects: the effects the mod checks and gives.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect JUMP_BOOST = new MobEffect("jump_boost");
    public static final MobEffect POISON = new MobEffect("poison");
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
    public static final MobEffect SPEED = new MobEffect("speed");
    public static final MobEffect STRENGTH = new MobEffect("strength");
    public static final MobEffect WEAKNESS = new MobEffect("weakness");
}
