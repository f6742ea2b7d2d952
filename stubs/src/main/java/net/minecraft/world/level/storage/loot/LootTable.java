// Stand-in of Minecraft 1.20.1's loot table: its pools roll, then Forge's global loot modifiers apply.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();
    private ResourceLocation lootTableId;

    public LootTable(LootPool... pools) {
        this.pools.addAll(List.of(pools));
    }

    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public void setLootTableId(ResourceLocation id) {
        lootTableId = id;
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        context.setQueriedLootTableId(lootTableId);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        // Stacks larger than their maximum size are not split here, unlike Minecraft.
        for (LootPool pool : pools) pool.m_79053_(loot::add, context);
        for (IGlobalLootModifier modifier : context.m_78952_().m_7654_().getLootModifiers())
            loot = modifier.apply(loot, context);
        return loot;
    }
}
