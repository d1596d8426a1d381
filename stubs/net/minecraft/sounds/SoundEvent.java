// Stand-in for Minecraft's SoundEvent: sounds are played by the client, so this only names them.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
