// Stand-in of Minecraft 1.20.1's particle type.
package net.minecraft.core.particles;

public class ParticleType {
}
