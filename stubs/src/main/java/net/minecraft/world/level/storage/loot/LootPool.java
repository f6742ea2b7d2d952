// Stand-in of Minecraft 1.20.1's loot pool: conditions gate it, then each roll picks one entry by weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootPoolEntryContainer> entries;

    private LootPool(NumberProvider rolls, List<LootItemCondition> conditions, List<LootPoolEntryContainer> entries) {
        this.rolls = rolls;
        this.conditions = conditions;
        this.entries = entries;
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    /** addRandomItems */
    public void m_79053_(Consumer<ItemStack> out, LootContext context) {
        for (LootItemCondition c : conditions)
            if (!c.test(context)) return;
        // Entry conditions, quality and luck are not modelled, and a random number is drawn even
        // with one entry, where Minecraft draws none.
        int total = entries.stream().mapToInt(LootPoolEntryContainer::weight).sum();
        if (total <= 0) return;
        // No luck-scaled bonus rolls are added, unlike Minecraft.
        for (int n = rolls.m_142683_(context); n > 0; n--) {
            int pick = context.m_230907_().m_188503_(total);
            for (LootPoolEntryContainer e : entries) {
                pick -= e.weight();
                if (pick < 0) {
                    out.accept(e.create(context));
                    break;
                }
            }
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.m_165692_(1);
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        public Builder m_165133_(NumberProvider value) {
            rolls = value;
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.m_7512_());
            return this;
        }

        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.m_6409_());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(rolls, List.copyOf(conditions), List.copyOf(entries));
        }
    }
}
