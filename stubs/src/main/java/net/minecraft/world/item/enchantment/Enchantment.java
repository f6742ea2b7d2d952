// Stand-in of Minecraft 1.20.1's enchantment, known by its id, with its highest level.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id, int maxLevel) {
}
