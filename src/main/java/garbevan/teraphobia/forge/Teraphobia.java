/*
 * Entry point that Forge constructs for the mod. The constructor wires the item and loot-modifier
 * registries and the pack-finder listener onto the mod event bus, then starts the boss-fight
 * drivers.
 */
package garbevan.teraphobia.forge;

import garbevan.teraphobia.forge.boss.BossFights;
import garbevan.teraphobia.forge.compat.CuriosHooks;
import garbevan.teraphobia.forge.registry.ModItems;
import garbevan.teraphobia.forge.registry.ModLootModifiers;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Teraphobia.MODID)
public class Teraphobia {
    public static final String MODID = "teraphobia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public Teraphobia() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(bus);
        ModLootModifiers.register(bus);
        bus.addListener(TeraphobiaPacks::onAddPackFinders);
        BossFights.init();
        // Curios hooks go on the game event bus only when that mod is loaded, so they are never
        // registered without it.
        if (ModList.get().isLoaded("curios")) {
            MinecraftForge.EVENT_BUS.register(CuriosHooks.class);
        }
    }
}
