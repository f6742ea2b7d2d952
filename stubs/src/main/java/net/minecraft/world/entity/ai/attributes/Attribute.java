// Stand-in of Minecraft 1.20.1's attribute type with its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
