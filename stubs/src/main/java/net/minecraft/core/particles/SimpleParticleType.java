// Stand-in for Minecraft 1.21.1's SimpleParticleType: a particle type that needs no parameters, and is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
