/*
 * Registers the mod's two global loot modifier codecs in Forge's serializer registry under the
 * teraphobia namespace, through a DeferredRegister that takes effect only once it is attached to
 * an event bus.
 */
package garbevan.teraphobia.forge.registry;

import com.mojang.serialization.Codec;

import garbevan.teraphobia.forge.loot.BannedBooksModifier;
import garbevan.teraphobia.forge.loot.UndergardenChestsModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Teraphobia's global loot modifier codecs: {@code banned_books} and {@code undergarden_chests}. The
 * built-in data pack names both.
 */
public class ModLootModifiers {
    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
        DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "teraphobia");

    public static void register(IEventBus bus) {
        LOOT_MODIFIERS.register("banned_books", () -> BannedBooksModifier.CODEC);
        LOOT_MODIFIERS.register("undergarden_chests", () -> UndergardenChestsModifier.CODEC);
        // Both entries are queued first and the register is then subscribed to the bus.
        // register(bus) has to run while the mod is being constructed, before registry events
        // fire, or neither codec ever appears.
        LOOT_MODIFIERS.register(bus);
    }
}
