// Stand-in of Minecraft 1.20.1's particle to send: its type and parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType m_6012_();
}
