// Stand-in of Minecraft 1.20.1's vanilla particle types: those the mod names, registered when this class loads.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = reg("flame");
    public static final SimpleParticleType f_123747_ = reg("flash");
    public static final SimpleParticleType f_123748_ = reg("happy_villager");
    public static final SimpleParticleType f_123756_ = reg("lava");
    public static final SimpleParticleType f_123760_ = reg("portal");
    public static final SimpleParticleType f_123769_ = reg("splash");
    public static final SimpleParticleType f_123772_ = reg("bubble_pop");
    public static final SimpleParticleType f_123797_ = reg("crit");
    public static final SimpleParticleType f_123812_ = reg("explosion_emitter");
    public static final SimpleParticleType f_123813_ = reg("explosion");
    public static final SimpleParticleType f_235902_ = reg("sonic_boom");
    /**
     * A plain type that reads no parameters, unlike Minecraft's dust type, which decodes colour
     * and scale from commands and packets.
     */
    public static final ParticleType f_123811_ = new ParticleType();

    static {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", "dust"), f_123811_);
    }

    private ParticleTypes() {
    }

    private static SimpleParticleType reg(String path) {
        SimpleParticleType type = new SimpleParticleType();
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }
}
