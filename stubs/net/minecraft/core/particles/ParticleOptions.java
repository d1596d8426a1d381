// Stand-in for Minecraft's ParticleOptions: particles are drawn by the client, so this only names them.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
