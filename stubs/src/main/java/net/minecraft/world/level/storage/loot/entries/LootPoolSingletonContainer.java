// Stand-in of Minecraft 1.20.1's single-result loot entry: a weight and item functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    private final int weight;
    private final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, List<LootItemFunction> functions) {
        this.weight = weight;
        this.functions = functions;
    }

    protected abstract ItemStack createItemStack(LootContext context);

    @Override
    public int weight() {
        return weight;
    }

    @Override
    public ItemStack create(LootContext context) {
        ItemStack stack = createItemStack(context);
        for (LootItemFunction f : functions) stack = f.apply(stack, context);
        return stack;
    }

    public static class Builder<T> extends LootPoolEntryContainer.Builder<T> {
        private final BiFunction<Integer, List<LootItemFunction>, LootPoolSingletonContainer> constructor;
        private final List<LootItemFunction> functions = new ArrayList<>();
        /**
         * This builder has no quality or entry conditions, unlike Minecraft's.
         */
        private int weight = 1;

        public Builder(BiFunction<Integer, List<LootItemFunction>, LootPoolSingletonContainer> constructor) {
            this.constructor = constructor;
        }

        public Builder<T> m_79707_(int value) {
            weight = value;
            return this;
        }

        public Builder<T> m_79078_(LootItemFunction.Builder function) {
            functions.add(function.m_7453_());
            return this;
        }

        @Override
        public LootPoolEntryContainer m_7512_() {
            return constructor.apply(weight, List.copyOf(functions));
        }
    }
}
