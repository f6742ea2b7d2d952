/*
 * Registers two items, soulstone and capture_horn, in the teraphobia namespace through a deferred
 * register, and lists both in one creative tab when that tab's contents are built. register(bus)
 * attaches both the deferred register and the tab listener to the given bus. The RegistryObject
 * values are read with get() only inside the tab event, which comes after the items exist.
 */
package garbevan.teraphobia.forge.registry;

import garbevan.teraphobia.forge.item.CaptureHornItem;
import garbevan.teraphobia.forge.item.SoulstoneItem;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Teraphobia's own items: {@code soulstone} and {@code capture_horn}.
 */
public class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "teraphobia");

    /**
     * The suppliers build the items lazily when the registry fires. Soulstone's properties also
     * set Rarity.RARE, which capture_horn's do not.
     */
    public static final RegistryObject<Item> SOULSTONE = ITEMS.register("soulstone",
        () -> new SoulstoneItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> CAPTURE_HORN = ITEMS.register("capture_horn",
        () -> new CaptureHornItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        bus.addListener(ModItems::addToTabs);
    }

    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        // The tab key is compared by reference, so the items are added only to the single tab
        // whose key is exactly f_256869_. Every other tab's build event is ignored.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(SOULSTONE.get());
            event.m_246326_(CAPTURE_HORN.get());
        }
    }
}
