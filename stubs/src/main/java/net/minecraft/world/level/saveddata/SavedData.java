// Stand-in of Minecraft 1.20.1's saved world data: written to NBT when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        dirty = true;
    }

    public void m_77760_(boolean value) {
        dirty = value;
    }

    public boolean m_77764_() {
        return dirty;
    }
}
