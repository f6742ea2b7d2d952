/*
 * Removes ancient books that carry certain enchantments from chest loot after the table has
 * rolled. doApply runs only for tables whose id path starts with chests/, resolves the book item
 * through a lazy lookup, and filters the loot list in place with banned. banned checks a stack's
 * tag in two places, the book's own enchantment-type string and its StoredEnchantments list, and a
 * match in either one drops the stack.
 */
package garbevan.teraphobia.forge.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import garbevan.teraphobia.forge.util.Util;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.common.util.Lazy;

public class BannedBooksModifier extends LootModifier {

    public static final Codec<BannedBooksModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, BannedBooksModifier::new));

    /**
     * Resolved on first use rather than at class load; if the lookup gives null, doApply leaves
     * the loot unchanged.
     */
    private static final Lazy<Item> ANCIENT_BOOK = Lazy.of(() -> Util.item("immersiveenchanting:ancient_book"));

    /**
     * Compared by exact string, so each id must include its namespace.
     */
    private static final Set<String> BANNED = Set.of(
        "jlme:advanced_sharpness",
        "jlme:advanced_smite",
        "jlme:advanced_bane_of_arthropods",
        "jlme:advanced_protection",
        "jlme:advanced_blast_protection",
        "jlme:advanced_fire_protection",
        "jlme:advanced_projectile_protection",
        "jlme:advanced_feather_falling",
        "jlme:advanced_efficiency",
        "jlme:advanced_unbreaking",
        "jlme:advanced_fortune",
        "jlme:advanced_looting",
        "jlme:advanced_power",
        "jlme:advanced_lure",
        "jlme:advanced_luck_of_the_sea",
        "jlme:advanced_butcher"
    );

    public BannedBooksModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        if (!context.getQueriedLootTableId().m_135815_().startsWith("chests/")) {
            return loot;
        }
        Item book = ANCIENT_BOOK.get();
        if (book == null) {
            return loot;
        }
        // Only stacks of the ancient book item are tested, so ordinary enchanted books with these
        // enchantments stay in the loot.
        loot.removeIf(stack -> stack.m_150930_(book) && banned(stack.m_41783_()));
        return loot;
    }

    private static boolean banned(CompoundTag nbt) {
        if (nbt == null) {
            return false;
        }
        // Checked first; an empty type skips the set lookup and falls through to the enchantment
        // list.
        String oldType = nbt.m_128461_("immersiveenchanting:ancient_book_enchantment_type");
        if (!oldType.isEmpty() && BANNED.contains(oldType)) {
            return true;
        }
        // A book with several stored enchantments is dropped if any one of their ids is in BANNED.
        ListTag enchants = nbt.m_128437_("StoredEnchantments", 10);
        for (int i = 0; i < enchants.size(); i++) {
            if (BANNED.contains(enchants.m_128728_(i).m_128461_("id"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
