// Stand-in of Minecraft 1.20.1's vanilla enchantments: the one the mod names, and those enchant_randomly draws from.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

public final class Enchantments {
    public static final Enchantment f_44962_ = new Enchantment("minecraft:mending", 1);
    /** The discoverable ones in registry order (soul speed and swift sneak are not). */
    public static final List<Enchantment> DISCOVERABLE = new ArrayList<>();

    static {
        String[] s = ("protection 4 fire_protection 4 feather_falling 4 blast_protection 4 projectile_protection 4 respiration 3"
            + " aqua_affinity 1 thorns 3 depth_strider 3 frost_walker 2 binding_curse 1 sharpness 5 smite 5 bane_of_arthropods 5"
            + " knockback 2 fire_aspect 2 looting 3 sweeping 3 efficiency 5 silk_touch 1 unbreaking 3 fortune 3 power 5 punch 2"
            + " flame 1 infinity 1 luck_of_the_sea 3 lure 3 loyalty 3 impaling 5 riptide 3 channeling 1 multishot 1"
            + " quick_charge 3 piercing 4 mending 1 vanishing_curse 1").split(" ");
        for (int i = 0; i < s.length; i += 2) DISCOVERABLE.add(new Enchantment("minecraft:" + s[i], Integer.parseInt(s[i + 1])));
    }

    private Enchantments() {
    }
}
