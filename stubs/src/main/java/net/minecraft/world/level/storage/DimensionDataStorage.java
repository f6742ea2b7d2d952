// Stand-in of Minecraft 1.20.1's saved-data store of a level; "disk" is the world save, a map of NBT compounds.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk;
    private final String prefix;

    public DimensionDataStorage(Map<String, CompoundTag> disk, String prefix) {
        this.disk = disk;
        this.prefix = prefix;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> disk.containsKey(prefix + n) ? load.apply(disk.get(prefix + n).m_6426_()) : create.get());
    }

    /** Writes every dirty entry to disk. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                disk.put(prefix + name, data.m_7176_(new CompoundTag()));
                data.m_77760_(false);
            }
        });
    }
}
