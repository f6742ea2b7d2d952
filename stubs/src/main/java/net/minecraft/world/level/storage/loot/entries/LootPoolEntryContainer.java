// Stand-in of Minecraft 1.20.1's loot pool entry.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public abstract class LootPoolEntryContainer {
    /**
     * Every entry has a weight here; Minecraft weights only singleton entries.
     */
    public abstract int weight();

    public abstract ItemStack create(LootContext context);

    public abstract static class Builder<T> {
        public abstract LootPoolEntryContainer m_7512_();
    }
}
