// Stand-in of Minecraft 1.20.1's vanilla potions (the one the mod names).
package net.minecraft.world.item.alchemy;

public final class Potions {
    public static final Potion f_43589_ = new Potion("minecraft:strong_regeneration");

    private Potions() {
    }
}
