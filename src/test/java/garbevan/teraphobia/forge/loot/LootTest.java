/*
 * Tests the loot table changes made when a table is loaded under a given id. Extra pools are
 * injected into some chests, banned ancient books are removed, and chest tables rolled in the
 * Undergarden level are replaced with tiered loot. One static host and one Undergarden level serve
 * every test. pool() builds single-entry pools, roll() loads a table under an id and rolls it with
 * a scripted R, and results are compared as stack strings.
 */
package garbevan.teraphobia.forge.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garbevan.teraphobia.forge.TestHost;
import garbevan.teraphobia.forge.util.Util;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import org.junit.jupiter.api.Test;

class LootTest {
    /**
     * Shared by every test and never shut down here, so the host's logs build up across the whole
     * class.
     */
    static final TestHost host = new TestHost();
    static final ServerLevel under = host.server.addLevel(Util.UNDERGARDEN);
    static final Item APPLE = TestHost.item("minecraft:apple"), BOOK = TestHost.item("immersiveenchanting:ancient_book");
    static final String SPIRIT = "1 koifees_mobs_equipment:spirit_of_life, ";

    static {
        for (String id : new String[] {"health_up:bandage", "legendarysurvivaloverhaul:warm_string", "irons_spellbooks:arcane_essence",
            "health_up:gilded_heart", "trinketsandbaubles:glowing_ingot", "koifees_mobs_equipment:spirit_of_life",
            "legendarysurvivaloverhaul:thermal_resistance_ring", "trinketsandbaubles:dragons_ring"})
            TestHost.item(id);
    }

    /** Floats are f; int draws come from ints (the last repeats), kept under the bound; n counts draws. */
    static class R extends RandomSource {
        final float f;
        final int[] ints;
        /**
         * i indexes the int script and moves only on int draws, while n counts float and int draws
         * together.
         */
        int i, n;

        R(float f, int... ints) {
            super(0);
            this.f = f;
            this.ints = ints;
        }

        @Override
        public float m_188501_() {
            n++;
            return f;
        }

        @Override
        public int m_188503_(int bound) {
            n++;
            // Clamping to bound - 1 keeps each draw in range. R(0, 999) therefore always takes the
            // largest allowed value; for example, 999 against a bound of 5 gives 4.
            return Math.min(bound - 1, ints[Math.min(i++, ints.length - 1)]);
        }
    }

    /** A pool of one entry: count items, with the book type string and StoredEnchantments ids when given. */
    static LootPool pool(Item item, int count, String type, String... ench) {
        // The count is set before any tags, and the type string is written only when it is not
        // null; an empty string still counts as given.
        return LootPool.m_79043_().m_79076_(LootItem.m_79579_(item).m_79078_(() -> (s, c) -> {
            s.m_41764_(count);
            if (type != null) s.m_41784_().m_128359_("immersiveenchanting:ancient_book_enchantment_type", type);
            ListTag list = new ListTag();
            for (String e : ench) {
                CompoundTag t = new CompoundTag();
                t.m_128359_("id", e);
                list.add(t);
            }
            // Without enchantment ids no list is written, so pool(BOOK, 4, null) yields a book
            // with no tag at all.
            if (ench.length > 0) s.m_41784_().m_128365_("StoredEnchantments", list);
            return s;
        })).m_79082_();
    }

    /** Loads the table (LootTableLoadEvent) and rolls it in the level. */
    static List<ItemStack> roll(String id, ServerLevel level, RandomSource random, LootPool... pools) {
        LootTable table = new LootTable(pools);
        // The table goes through the server's load step first, so the handlers can change its
        // pools before it is rolled.
        host.server.loadLootTable(new ResourceLocation(id), table);
        return table.getRandomItems(new LootContext(level, random));
    }

    static String str(String id, ServerLevel level, RandomSource random, LootPool... pools) {
        return roll(id, level, random, pools).toString();
    }

    @Test
    void villageChestGetsItsPools() {
        // The apple from the table's own pool comes first, and the bandage and warm string are
        // added after it.
        assertEquals("[1 minecraft:apple, 1 health_up:bandage, 1 legendarysurvivaloverhaul:warm_string]",
            str("minecraft:chests/village/village_weaponsmith", host.level, new R(0, 0), pool(APPLE, 1, null)));
    }

    @Test
    void injectionRules() {
        // matches needs the whole string to fit "8|10", so floors 8 and 10 get the glowing ingot
        // while 80 and 1 do not.
        for (String floor : new String[] {"8", "10", "80", "1"})
            assertEquals("[1 irons_spellbooks:arcane_essence, 1 health_up:gilded_heart"
                + (floor.matches("8|10") ? ", 1 trinketsandbaubles:glowing_ingot]" : "]"),
                str("fbt:chests/floor" + floor, host.level, new R(0, 0)), floor);
        // Every int is clamped to its bound, so each count in the unknown lab common chest is at
        // its top.
        assertEquals("[4 minecraft:iron_ingot, 6 minecraft:redstone, 4 minecraft:quartz, 3 minecraft:experience_bottle, 1 minecraft:glow_ink_sac]",
            str("lyzerrah:chests/unknown_lab_common", host.level, new R(0, 999)));
        assertEquals("1 minecraft:enchanted_book{StoredEnchantments:[{id:\"minecraft:vanishing_curse\",lvl:1}]}",
            roll("lyzerrah:chests/unknown_lab_rare", host.level, new R(0, 999)).get(2).toString());
        // These ids get no injection: the empty tables stay empty, and R records zero draws, so
        // nothing is rolled for them.
        for (String id : new String[] {"minecraft:chests/nether_bridge", "minecraft:chests/shipwreck_supply", "minecraft:entities/zombie"}) {
            R r = new R(0, 0);
            assertEquals("[]", str(id, host.level, r), id);
            assertEquals(0, r.n, id);
        }
    }

    @Test
    void dungeonChestLosesBannedBookKeepsTheRest() {
        // The book carrying jlme:advanced_sharpness is removed, while the apple stays and the
        // bandage is still added.
        assertEquals("[1 minecraft:apple, 1 health_up:bandage]", str("minecraft:chests/simple_dungeon", host.level, new R(0, 0),
            pool(APPLE, 1, null), pool(BOOK, 1, null, "jlme:advanced_sharpness")));
    }

    @Test
    void bannedBookRules() {
        // The counts 1 to 5 label the pools. 1 has a banned type, and 2 has an empty type but a
        // banned id among its StoredEnchantments; both vanish. 3, with only minecraft:sharpness,
        // and 4, with no tag, stay. 5 stays because it is minecraft:enchanted_book, even with
        // banned ids.
        LootPool[] pools = {pool(BOOK, 1, "jlme:advanced_power"), pool(BOOK, 2, "", "minecraft:mending", "jlme:advanced_smite"),
            pool(BOOK, 3, "minecraft:sharpness", "minecraft:sharpness"), pool(BOOK, 4, null),
            pool(TestHost.item("minecraft:enchanted_book"), 5, "jlme:advanced_power", "jlme:advanced_power")};
        assertEquals("[3, 4, 5]", roll("fbt:chests/x", host.level, new R(0, 0), pools).stream().map(ItemStack::m_41613_).toList().toString());
        // The fishing table keeps all five pools.
        assertEquals(5, roll("minecraft:gameplay/fishing", host.level, new R(0, 0), pools).size());
    }

    @Test
    void undergardenChestIsReplacedByTiers() {
        LootPool apple = pool(APPLE, 1, null);
        // The same shipwreck id gives diamonds and shulker shells in the Undergarden, while the
        // main level keeps the apple.
        assertEquals("[3 minecraft:diamond, 2 minecraft:shulker_shell]", str("minecraft:chests/shipwreck_supply", under, new R(0, 0), apple));
        assertEquals("[1 minecraft:apple]", str("minecraft:chests/shipwreck_supply", host.level, new R(0, 0), apple));
    }

    @Test
    void undergardenTierRules() {
        // Entity tables are left alone, even in the Undergarden.
        assertEquals("[1 minecraft:apple]", str("minecraft:entities/zombie", under, new R(0, 0), pool(APPLE, 1, null)));
        // Each R script leads to a different fixed result from the same table. The top ints, a
        // float of 0.05 with its own int sequence, and a float of 1 each give their own stacks.
        assertEquals("[" + SPIRIT.repeat(5) + "1 minecraft:golden_apple, 1 minecraft:golden_apple, "
            + "1 legendarysurvivaloverhaul:thermal_resistance_ring, 1 trinketsandbaubles:dragons_ring]",
            str("minecraft:chests/x", under, new R(0, 999)));
        assertEquals("[3 minecraft:diamond, 2 minecraft:shulker_shell, 1 minecraft:golden_apple, 1 trinketsandbaubles:dragons_ring]",
            str("minecraft:chests/x", under, new R(0.05F, 0, 9, 1, 17, 18, 113)));
        assertEquals("[2 minecraft:potion{Potion:\"minecraft:strong_regeneration\"}]", str("minecraft:chests/x", under, new R(1, 0, 16)));
    }

    @Test
    void builtInPackIsOfferedAndItsModifiersLoad() {
        // The built-in data pack is offered to the server, and both loot modifiers load in this
        // order.
        assertTrue(host.log("pack").contains("builtin/teraphobia_data"));
        assertEquals(List.of("BannedBooksModifier", "UndergardenChestsModifier"), host.log("loot modifier"));
    }
}
