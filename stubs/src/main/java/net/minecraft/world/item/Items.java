// Stand-in of Minecraft 1.20.1's vanilla items: those the mod names, registered when this class loads.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42589_ = reg("potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42615_ = reg("written_book", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42740_ = reg("shield", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42517_ = reg("book", new Item(new Item.Properties()));
    public static final Item f_42690_ = reg("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));

    static {
        // These items get no field of their own, unlike Minecraft's Items, which has a public
        // constant for every item; here they are reachable only through the registry.
        for (String id : new String[] {"diamond", "netherite_scrap", "cooked_beef", "golden_carrot", "bread", "apple",
            "emerald", "iron_ingot", "gold_ingot", "shulker_shell", "golden_apple", "enchanted_golden_apple",
            "totem_of_undying", "amethyst_shard", "iron_block", "redstone", "quartz", "experience_bottle", "glow_ink_sac"})
            reg(id, new Item(new Item.Properties()));
    }

    private Items() {
    }

    private static Item reg(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
