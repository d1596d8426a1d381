// Stand-in for Minecraft's Pose: the body poses the mod sets.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING
}
