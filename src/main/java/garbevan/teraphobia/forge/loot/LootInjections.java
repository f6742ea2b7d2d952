/*
 * Adds extra pools to loot tables as they load, choosing them by the table's full namespaced name.
 * onTableLoad first matches village chests and fbt floor chests by prefix, returning early from
 * each, and then matches other tables by exact name in a switch. Every branch goes through
 * addPool, either with weighted Entry lists or through the one-entry simple shorthands. addPool
 * resolves each id through Util.item, puts the resolved items into one pool with its roll count
 * and optional chance condition, and attaches that pool to the event's table, so pools on one
 * table roll independently.
 */
package garbevan.teraphobia.forge.loot;

import garbevan.teraphobia.forge.util.Util;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "teraphobia")
public final class LootInjections {

    /**
     * weight is the entry's share among the entries of one pool; min and max bound the stack
     * count, and equal values give a fixed count.
     */
    private record Entry(String id, int weight, int min, int max) {}

    private static Entry e(String id) {
        return new Entry(id, 1, 1, 1);
    }

    private static Entry e(String id, int weight) {
        return new Entry(id, weight, 1, 1);
    }

    /**
     * chance gates the whole pool: there is one check per table roll, and the rolls happen only if
     * it passes. For example, chance 0.25 with rolls 1 to 2 gives nothing three times in four, and
     * otherwise one or two picks among the entries.
     */
    private static void addPool(LootTableLoadEvent event, float chance, int rollsMin, int rollsMax, Entry... entries) {
        // Equal bounds use a constant roll count; otherwise the count is drawn uniformly between
        // them.
        LootPool.Builder pool = LootPool.m_79043_()
                .m_165133_(rollsMin == rollsMax ? ConstantValue.m_165692_(rollsMin) : UniformGenerator.m_165780_(rollsMin, rollsMax));
        // A chance of 1.0 or more adds no condition, so the pool always rolls.
        if (chance < 1.0F) {
            pool.m_79080_(LootItemRandomChanceCondition.m_81927_(chance));
        }
        boolean any = false;
        for (Entry entry : entries) {
            Item item = Util.item(entry.id);
            // Ids that do not resolve are skipped rather than failing, so the pool keeps whichever
            // of its entries do resolve.
            if (item == null) {
                continue;
            }
            LootPoolSingletonContainer.Builder<?> b = LootItem.m_79579_(item).m_79707_(entry.weight);
            // A plain book is enchanted at random, which turns it into an enchanted book.
            if (item == Items.f_42517_) b.m_79078_(EnchantRandomlyFunction.m_80440_());
            // There are three count cases: a range gets a uniform count, a fixed count above one
            // gets a constant count, and a fixed count of one adds no function, which leaves a
            // single item.
            if (entry.min != entry.max) {
                b.m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(entry.min, entry.max)));
            } else if (entry.min > 1) {
                b.m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(entry.min)));
            }
            pool.m_79076_(b);
            any = true;
        }
        // When no entry resolved, the pool is never added, so the table gains no empty pool.
        if (any) {
            event.getTable().addPool(pool.m_79082_());
        }
    }

    /**
     * Builds one pool with one roll that gives one item of id; the weight does not matter because
     * it is the only entry.
     */
    private static void simple(LootTableLoadEvent event, String id, float chance) {
        addPool(event, chance, 1, 1, e(id));
    }

    /**
     * Works like the shorter form but with a count range, for example min 1 and max 3 for the
     * diamond pool in the rare lab chest.
     */
    private static void simple(LootTableLoadEvent event, String id, float chance, int min, int max) {
        addPool(event, chance, 1, 1, new Entry(id, 1, min, max));
    }

    @SubscribeEvent
    public static void onTableLoad(LootTableLoadEvent event) {
        // The name is in full namespace:path form, so the prefixes and case labels below include
        // the namespace.
        String name = event.getName().toString();

        // Covers every table under the village chest folder; the return keeps these tables out of
        // the switch below.
        if (name.startsWith("minecraft:chests/village/")) {
            simple(event, "health_up:bandage", 0.15F);
            // Weights 10, 10 and 2 total 22, so each string is about 45% and the ring about 9% of
            // this pool, which rolls on every chest.
            addPool(event, 1.0F, 1, 1,
                    e("legendarysurvivaloverhaul:cold_string", 10),
                    e("legendarysurvivaloverhaul:warm_string", 10),
                    e("legendarysurvivaloverhaul:thermal_resistance_ring", 2));
            return;
        }

        // This prefix matches floor1 and floor10 alike, so the suffix check below is what
        // separates the deep floors.
        if (name.startsWith("fbt:chests/floor")) {
            addPool(event, 0.25F, 1, 2, e("irons_spellbooks:arcane_essence"));
            addPool(event, 0.02F, 1, 1,
                    e("malice_and_mischief_forge_:momentum_rune"),
                    e("malice_and_mischief_forge_:hasty_rune"),
                    e("koifees_mobs_equipment:sun_in_a_jar"),
                    e("koifees_mobs_equipment:rain_in_a_jar"),
                    e("koifees_mobs_equipment:storm_in_a_jar"),
                    e("health_up:gilded_heart"));
            // For fbt:chests/floor9 the suffix is 9; only the exact suffixes 8, 9 and 10 get the
            // two extra pools, while every matching floor gets the first two.
            String floor = name.substring("fbt:chests/floor".length());
            if (floor.equals("8") || floor.equals("9") || floor.equals("10")) {
                addPool(event, 0.12F, 1, 1,
                        e("mobz:boss_ingot"),
                        e("trinketsandbaubles:glowing_ingot"),
                        e("health_up:crystallized_heart_fragment_shard"));
                addPool(event, 0.02F, 1, 1,
                        e("explorerscompass:explorerscompass"),
                        e("trinketsandbaubles:faelis_claw"),
                        e("iceandfire_curios:torn_dreadbanner"),
                        e("bountifulbaubles:treasure_bag"),
                        e("bountifulbaubles:sunglasses"),
                        e("bountifulbaubles:vampiric_glove"));
            }
            return;
        }

        // These are exact-name matches; unlisted tables fall to the empty default and are left
        // unchanged.
        switch (name) {
            case "minecraft:chests/simple_dungeon", "minecraft:chests/desert_pyramid", "minecraft:chests/jungle_temple" -> {
                simple(event, "health_up:bandage", 0.20F);
                simple(event, "health_up:enchanted_bandage", 0.08F);
            }

            case "minecraft:chests/stronghold_corridor", "minecraft:chests/stronghold_crossing", "minecraft:chests/stronghold_library",
                 "minecraft:chests/pillager_outpost", "minecraft:chests/woodland_mansion" -> {
                simple(event, "health_up:bandage", 0.20F);
                simple(event, "health_up:enchanted_bandage", 0.10F);
            }

            case "minecraft:chests/abandoned_mineshaft" -> simple(event, "health_up:bandage", 0.15F);

            case "minecraft:chests/ruined_portal" -> simple(event, "health_up:bandage", 0.12F);

            case "minecraft:chests/nether_bridge" -> simple(event, "health_up:enchanted_bandage", 0.10F);

            case "minecraft:chests/bastion_bridge", "minecraft:chests/bastion_hoglin_stable",
                 "minecraft:chests/bastion_other", "minecraft:chests/bastion_treasure" -> simple(event, "health_up:enchanted_bandage", 0.12F);

            case "minecraft:chests/end_city_treasure" -> simple(event, "health_up:enchanted_bandage", 0.15F);

            // Weights total 45, so with the 0.35 pool chance a chest gives a deeplite shell about
            // 0.35 × 18/45 = 14% of the time and each spirit about 2.3%.
            case "dungeons_arise:chests/keep_kayra/keep_kayra_normal" ->
                addPool(event, 0.35F, 1, 1,
                        e("malice_and_mischief_forge_:deeplite_shell", 18),
                        e("malice_and_mischief_forge_:putrid_ingot", 15),
                        e("koifees_mobs_equipment:spirit_of_life", 3),
                        e("koifees_mobs_equipment:spirit_of_death", 3),
                        e("koifees_mobs_equipment:spirit_of_flame", 3),
                        e("koifees_mobs_equipment:spirit_of_frost", 3));

            case "dungeons_arise:chests/keep_kayra/keep_kayra_library_normal" ->
                addPool(event, 0.30F, 1, 1,
                        e("malice_and_mischief_forge_:ectosoul", 20),
                        e("koifees_mobs_equipment:spirit_of_life", 3),
                        e("koifees_mobs_equipment:spirit_of_death", 3),
                        e("koifees_mobs_equipment:spirit_of_flame", 3),
                        e("koifees_mobs_equipment:spirit_of_frost", 3));

            // The four weights are equal, so each alloy lands in about 0.015 / 4 of these chests,
            // under 0.4%.
            case "dungeons_arise:chests/keep_kayra/keep_kayra_treasure" ->
                addPool(event, 0.015F, 1, 1,
                        e("koifees_mobs_equipment:living_alloy"),
                        e("koifees_mobs_equipment:grim_alloy"),
                        e("koifees_mobs_equipment:frostbitten_alloy"),
                        e("koifees_mobs_equipment:incendiary_alloy"));

            // Each simple call is its own pool, so these drops are decided independently and
            // several can appear in one chest.
            case "lyzerrah:chests/unknown_lab_rare" -> {
                simple(event, "minecraft:diamond", 0.45F, 1, 3);
                simple(event, "minecraft:gold_ingot", 0.50F, 2, 5);
                simple(event, "minecraft:book", 0.30F);
                simple(event, "minecraft:netherite_scrap", 0.15F);
                simple(event, "minecraft:amethyst_shard", 0.40F, 2, 5);
                simple(event, "irons_spellbooks:arcane_essence", 0.40F, 1, 3);
                simple(event, "irons_spellbooks:blood_vial", 0.40F, 1, 2);
                simple(event, "minecraft:emerald", 0.35F, 1, 4);
                simple(event, "minecraft:iron_block", 0.25F);
                simple(event, "health_up:crystallized_heart_fragment_shard", 0.333F);
                simple(event, "iceandfire:dragonbone", 0.333F, 1, 2);
                simple(event, "koifees_mobs_equipment:incendiary_armor_helmet", 0.008F);
                simple(event, "koifees_mobs_equipment:incendiary_armor_chestplate", 0.008F);
                simple(event, "koifees_mobs_equipment:incendiary_armor_leggings", 0.008F);
                simple(event, "koifees_mobs_equipment:incendiary_armor_boots", 0.008F);
            }

            case "lyzerrah:chests/unknown_lab_common" -> {
                simple(event, "minecraft:iron_ingot", 0.60F, 1, 4);
                simple(event, "minecraft:redstone", 0.50F, 2, 6);
                simple(event, "minecraft:quartz", 0.50F, 1, 4);
                simple(event, "minecraft:experience_bottle", 0.30F, 1, 3);
                simple(event, "minecraft:glow_ink_sac", 0.25F);
                simple(event, "undergarden:virulent_mix_bucket", 0.13F);
                simple(event, "undergarden:blood_mushroom", 0.13F, 1, 3);
            }

            default -> {
            }
        }
    }
}
