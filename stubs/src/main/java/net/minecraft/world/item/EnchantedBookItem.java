// Stand-in of Minecraft 1.20.1's enchanted book: enchantments stored under StoredEnchantments.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", instance.f_44947_.id());
        // Written as an int, where the game writes lvl as a short.
        entry.m_128405_("lvl", instance.f_44948_);
        ListTag list = new ListTag();
        list.add(entry);
        book.m_41784_().m_128365_("StoredEnchantments", list);
        return book;
    }
}
