// Stand-in for Minecraft's Tag: a value of persistent entity data.
package net.minecraft.nbt;

public interface Tag {
}
