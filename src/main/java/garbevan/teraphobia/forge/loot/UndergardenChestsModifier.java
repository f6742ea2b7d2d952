/*
 * Replaces chest loot in the Undergarden dimension with stacks drawn from four weighted Table
 * instances. doApply checks the table path and the level's dimension, empties the list, then calls
 * addRolls once for the common tier and once for each other tier whose own random draw passes.
 * addRolls picks how many times to roll and keeps only non-empty results. Table.roll maps a random
 * number onto its cumulative weights and builds the stack, handling the potion id as a special
 * case. All of the randomness comes from the loot context's source.
 */
package garbevan.teraphobia.forge.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import garbevan.teraphobia.forge.util.Util;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.stream.Stream;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

// Builds a fresh loot set for chest tables rolled in the Undergarden dimension.
// We don't care what the base table would've rolled — we clear it and compose
// our own entries from weighted tiers.
public class UndergardenChestsModifier extends LootModifier {

    public static final Codec<UndergardenChestsModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, UndergardenChestsModifier::new));

    /**
     * count is the stack size produced on a hit; weight is relative only within its own Table.
     */
    private record W(String id, int count, int weight) {}

    /**
     * The weights are summed once when the table is built, and roll draws against that stored
     * total.
     */
    private record Table(W[] entries, int total) {
        static Table of(W... entries) {
            int total = 0;
            for (W w : entries) total += w.weight;
            return new Table(entries, total);
        }

        /**
         * pick runs from 0 to total-1, and each entry's weight is subtracted in order until pick
         * goes negative. For RARE, with a total of 33, picks 0 to 17 give shulker shells and picks
         * 18 to 32 give golden apples.
         */
        ItemStack roll(RandomSource random) {
            int pick = random.m_188503_(total);
            for (W w : entries) {
                pick -= w.weight;
                if (pick < 0) {
                    // This id is not looked up as an item; it gives a potion-item stack of w.count
                    // with a set potion type.
                    if (w.id.equals("teraphobia:strong_regen_potion")) {
                        return PotionUtils.m_43549_(new ItemStack(Items.f_42589_, w.count), Potions.f_43589_);
                    }
                    // Any empty stack returned here is dropped by addRolls rather than added to
                    // the loot.
                    return Util.stack(w.id, w.count);
                }
            }
            return ItemStack.f_41583_;
        }
    }

    // common tier — 1-5 rolls on every chest
    private static final Table COMMON = Table.of(
        new W("minecraft:diamond", 3, 10),
        new W("minecraft:netherite_scrap", 2, 6),
        new W("teraphobia:strong_regen_potion", 2, 8),
        new W("hmag:exp_berry", 4, 1),
        new W("minecraft:cooked_beef", 8, 4),
        new W("minecraft:golden_carrot", 6, 5),
        new W("minecraft:bread", 10, 5),
        new W("minecraft:apple", 8, 5),
        new W("minecraft:emerald", 5, 10),
        new W("minecraft:iron_ingot", 12, 12),
        new W("minecraft:gold_ingot", 8, 8),
        new W("koifees_mobs_equipment:spirit_of_death", 1, 2),
        new W("koifees_mobs_equipment:spirit_of_flame", 1, 2),
        new W("koifees_mobs_equipment:spirit_of_frost", 1, 2),
        new W("koifees_mobs_equipment:spirit_of_life", 1, 2)
    );

    // rare tier — 35% chance, 1-2 rolls
    private static final Table RARE = Table.of(
        new W("minecraft:shulker_shell", 2, 18),
        new W("minecraft:golden_apple", 1, 15)
    );

    // epic tier — 5% chance, 1 roll
    private static final Table EPIC = Table.of(
        new W("cnb:heal_spell_book_3", 1, 15),
        new W("irons_spellbooks:dragonskin_spell_book", 1, 30),
        new W("iceandfire_curios:dragon_heart", 1, 25),
        new W("legendarysurvivaloverhaul:thermal_resistance_ring", 1, 25)
    );

    private static final String[] SWORDS = {
        "the_watcher", "brimstone_claymore", "storms_edge", "stormbringer", "bramblethorn",
        "watching_warglaive", "longsword_of_the_plague", "emberblade", "frostfall", "molten_edge",
        "icewhisper", "arcanethyst", "soulrender", "soulstealer", "lichblade",
        "shadowsting", "dormant_relic", "tainted_relic", "righteous_relic", "sunfire",
        "harbinger", "whisperwind", "hiveheart", "stars_edge", "tempest",
        "flamewind", "magiscythe", "caelestis", "enigma", "decaying_relic",
        "magiblade", "sword_on_a_stick", "magispear", "livyatan", "twisted_blade",
        "waxweaver", "wickpiercer", "emberlash", "ribboncleaver", "mjolnir",
        "hearthflame", "soulkeeper", "thunderbrand", "soulpyre"
    };

    /**
     * 44 swords at weight 1 and 7 rings at weight 10 give a total of 114, so each ring is about
     * 8.8% of a roll and all the swords together about 38.6%.
     */
    private static final String[] RINGS = {
        "dwarves_ring", "elves_ring", "faelis_ring", "fairies_ring", "goblins_ring",
        "titan_ring", "dragons_ring"
    };

    // epic "weapons & rings" tier — 6.67% chance, 1 roll; uniform across all swords, rings heavily favoured over any one sword
    private static final Table WEAPONS_AND_RINGS = Table.of(Stream.concat(
        Arrays.stream(SWORDS).map(s -> new W("simplyswords:" + s, 1, 1)),
        Arrays.stream(RINGS).map(r -> new W("trinketsandbaubles:" + r, 1, 10))
    ).toArray(W[]::new));

    public UndergardenChestsModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    private static void addRolls(ObjectArrayList<ItemStack> loot, Table table, RandomSource random, int minRolls, int maxRolls) {
        // The bound is maxRolls - minRolls + 1 so the top value can be reached; for COMMON's 1 to
        // 5 this is 1 plus a value from 0 to 4.
        int rolls = minRolls == maxRolls ? minRolls : minRolls + random.m_188503_(maxRolls - minRolls + 1);
        for (int i = 0; i < rolls; i++) {
            ItemStack stack = table.roll(random);
            // Empty stacks are skipped so they never take up a loot slot.
            if (!stack.m_41619_()) {
                loot.add(stack);
            }
        }
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        if (!context.getQueriedLootTableId().m_135815_().startsWith("chests/")) {
            return loot;
        }
        // Tables other than chests, and chests in any other dimension, keep the loot they rolled.
        if (context.m_78952_().m_46472_() != Util.UNDERGARDEN) {
            return loot;
        }

        // All tier checks and picks below share this one source.
        RandomSource random = context.m_230907_();
        loot.clear();

        addRolls(loot, COMMON, random, 1, 5);

        // Each tier makes its own draw, so the rare, epic and weapon tiers are independent, and
        // any mix of them can land in one chest on top of the common rolls.
        if (random.m_188501_() < 0.35f) {
            addRolls(loot, RARE, random, 1, 2);
        }

        if (random.m_188501_() < 0.05f) {
            addRolls(loot, EPIC, random, 1, 1);
        }

        if (random.m_188501_() < 0.0667f) {
            addRolls(loot, WEAPONS_AND_RINGS, random, 1, 1);
        }

        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
