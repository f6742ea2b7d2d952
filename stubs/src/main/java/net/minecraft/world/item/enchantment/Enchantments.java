// Stand-in of Minecraft 1.20.1's vanilla enchantments (the one the mod names).
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44962_ = new Enchantment("minecraft:mending");

    private Enchantments() {
    }
}
