/*
 * Server-side player listeners that hand out one-time items and turn one item into an extra ring
 * slot. Login gives the quest book the first time, tracked by a flag in the compound returned by
 * persisted(). Both login and dimension changes call maybeGiveNetherBook, which builds its book
 * with writtenBook and is gated by LORE_BOOKS. Right-clicking the strampler heart runs a curios
 * command, plays a sound and uses up one item.
 */
package garbevan.teraphobia.forge.event;

import garbevan.teraphobia.forge.util.Util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "teraphobia")
public final class PlayerHandlers {
    private static final boolean LORE_BOOKS = false;

    /**
     * Returns the Player.PERSISTED_NBT_TAG child of the player's persistent data, creating an
     * empty one on first use, so callers can write the one-time gift flags straight into it.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * Builds a book stack from translation keys: title from bookKey.title, a shared author key,
     * and pages bookKey.page1 through bookKey.pageN. For example, teraphobia.book.nether with
     * pageCount 2 gives pages .page1 and .page2. Title and author are stored as getString text,
     * while each page keeps the translatable component, written with Component.Serializer; a
     * pageCount of 0 leaves pages empty.
     */
    private static ItemStack writtenBook(String bookKey, int pageCount) {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", Component.m_237115_(bookKey + ".title").getString());
        tag.m_128359_("author", Component.m_237115_("teraphobia.book.author").getString());
        tag.m_128405_("generation", 0);
        ListTag pages = new ListTag();
        for (int i = 1; i <= pageCount; i++) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237115_(bookKey + ".page" + i))));
        }
        tag.m_128365_("pages", pages);
        return book;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = persisted(player);
        // The flag is set before the give, so a later login finds it and the quest book is handed
        // out only once per player.
        if (!data.m_128471_("ftbquests_book_given")) {
            data.m_128379_("ftbquests_book_given", true);
            Util.give(player, Util.stack("ftbquests:book", 1));
        }
        maybeGiveNetherBook(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Checking on every dimension change lets the Nether book arrive when the player enters
        // the Nether, not only at login.
        if (event.getEntity() instanceof ServerPlayer player) maybeGiveNetherBook(player);
    }

    private static void maybeGiveNetherBook(ServerPlayer player) {
        // Only while LORE_BOOKS is on, and only in the Nether. The flag in the persisted compound gives
        // the book once, as for the quest book.
        if (!LORE_BOOKS || player.m_9236_().m_46472_() != Level.f_46429_) return;
        CompoundTag data = persisted(player);
        if (!data.m_128471_("nether_book_given")) {
            data.m_128379_("nether_book_given", true);
            Util.give(player, writtenBook("teraphobia.book.nether", 2));
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        // Empty stacks and every other item leave the event untouched.
        if (stack.m_41619_() || !"nethers_exorcism_reborn:strampler_heart".equals(Util.itemId(stack))) return;
        // Each use adds one ring slot through the curios command, naming the player by profile
        // name.
        Util.cmd(player.f_8924_, "curios add ring " + player.m_36316_().getName() + " 1");
        Util.msg(player, "teraphobia.ring_slot");
        // Sound plays at the player's coordinates on the MASTER source, volume 1.0, pitch 0.8.
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12275_, SoundSource.MASTER, 1.0F, 0.8F);
        // Consumed unless in creative mode. Cancelling stops the item's own use from also running.
        if (!player.m_7500_()) stack.m_41774_(1);
        event.setCanceled(true);
    }
}
