// Stand-in for Minecraft 1.21.1's ParticleOptions: a particle to spawn, with its type.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
