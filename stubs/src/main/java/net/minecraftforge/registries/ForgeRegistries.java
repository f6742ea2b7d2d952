// Stand-in of Forge's registries; vanilla entries register themselves when their holder classes load.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("block", "minecraft:air");
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", "minecraft:air");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>("mob_effect", null);
    public static final IForgeRegistry<ParticleType> PARTICLE_TYPES = new ForgeRegistry<>("particle_type", null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", null);
    private static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
        new ForgeRegistry<>("forge:global_loot_modifier_serializers", null);
    public static final Supplier<IForgeRegistry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = () -> LOOT_MODIFIERS;

    /** Every registry, in the order the loader fires their registry events. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, MOB_EFFECTS, PARTICLE_TYPES, ENTITY_TYPES, LOOT_MODIFIERS);

    static {
        // Bootstrap: the vanilla holders register their entries as they load.
        for (String holder : List.of("world.level.block.Blocks", "world.item.Items", "world.effect.MobEffects",
            "core.particles.ParticleTypes", "world.entity.EntityType")) {
            try {
                // Loading these vanilla classes is what fills the registries in this stub, unlike
                // Forge, where the vanilla bootstrap does it.
                Class.forName("net.minecraft." + holder);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ForgeRegistries() {
    }

    @SuppressWarnings("unchecked")
    static <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (IForgeRegistry<?> r : ALL)
            if ((Object) r.getRegistryKey() == key) return (IForgeRegistry<T>) r;
        // Only keys of the registries in ALL resolve, and any other key throws at create time,
        // whereas Forge accepts any registry key.
        throw new IllegalArgumentException("No registry " + key);
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            LOOT_MODIFIERS.getRegistryKey();

        private Keys() {
        }
    }
}
