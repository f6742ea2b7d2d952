// Stand-in of Minecraft 1.20.1's enchant_randomly loot function, for books: a book becomes an enchanted book
// with one discoverable enchantment at a random level. Enchantment categories are not modelled, so any
// other item is returned as it is.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;

public class EnchantRandomlyFunction implements LootItemFunction {
    public static LootItemFunction.Builder m_80440_() {
        return EnchantRandomlyFunction::new;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        if (!stack.m_150930_(Items.f_42517_)) return stack;
        RandomSource random = context.m_230907_();
        Enchantment enchantment = Enchantments.DISCOVERABLE.get(random.m_188503_(Enchantments.DISCOVERABLE.size()));
        int level = enchantment.maxLevel() == 1 ? 1 : 1 + random.m_188503_(enchantment.maxLevel());
        return EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, level));
    }
}
