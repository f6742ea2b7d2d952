/*
 * Checks what mod loading leaves behind: the soulstone and capture horn with their expected values
 * and display name, both loot modifier codecs, and where the two items sit across creative tabs.
 * The static block creates one TestHost, so its class initializer loads the mods before any test
 * runs.
 */
package garbevan.teraphobia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    static {
        // The instance is discarded; only the loading side effect is needed.
        new TestHost();
    }

    @Test
    void modLoadRegistersItemsAndLootModifierCodecs() {
        Item soulstone = ForgeRegistries.ITEMS.getValue(new ResourceLocation("teraphobia:soulstone"));
        Item horn = ForgeRegistries.ITEMS.getValue(new ResourceLocation("teraphobia:capture_horn"));
        assertEquals(1, soulstone.m_41459_());
        assertEquals(Rarity.RARE, soulstone.m_41460_(new ItemStack(soulstone)));
        assertEquals(1, horn.m_41459_());
        assertEquals("Soulstone", new ItemStack(soulstone).m_41786_().getString());
        // These ids are the names ModLootModifiers registers; a null lookup means that codec never
        // reached the registry.
        for (String id : new String[] {"teraphobia:banned_books", "teraphobia:undergarden_chests"})
            assertNotNull(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get().getValue(new ResourceLocation(id)));
    }

    @Test
    void creativeTabHoldsBothItemsAndOtherTabsNothing() {
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.TABS) {
            String contents = ModLoader.tabContents(tab).toString();
            // Only f_256869_ may list items, with exactly both in this order and count 1. Every
            // other tab in TABS must print as an empty list, so an item added to a second tab
            // fails here.
            assertEquals(tab == CreativeModeTabs.f_256869_ ? "[1 teraphobia:soulstone, 1 teraphobia:capture_horn]" : "[]", contents);
        }
    }
}
