// Stand-in of Minecraft 1.20.1's particle type without parameters.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType implements ParticleOptions {
    @Override
    public ParticleType m_6012_() {
        return this;
    }
}
