// Stand-in of Minecraft 1.20.1's potion type, known by its id.
package net.minecraft.world.item.alchemy;

public record Potion(String id) {
}
