// Stand-in of Forge's registry interface.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value, or the registry's default (air for items and blocks, else null) for an unknown id. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    void register(ResourceLocation key, V value);

    ResourceKey<Registry<V>> getRegistryKey();
}
