// Stand-in of Minecraft 1.20.1's vanilla effects: those the mod names, registered when this class loads.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    public static final MobEffect f_19597_ = reg("slowness");
    public static final MobEffect f_19600_ = reg("strength");
    public static final MobEffect f_19605_ = reg("regeneration");
    public static final MobEffect f_19606_ = reg("resistance");
    public static final MobEffect f_19607_ = reg("fire_resistance");
    public static final MobEffect f_19619_ = reg("glowing");

    private MobEffects() {
    }

    private static MobEffect reg(String path) {
        // Built without the category and colour that vanilla's MobEffect constructor takes.
        MobEffect effect = new MobEffect();
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", path), effect);
        return effect;
    }
}
