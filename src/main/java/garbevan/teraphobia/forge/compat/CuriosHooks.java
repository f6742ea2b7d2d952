/*
 * Grants status effects to players according to the curios they wear, from a player-tick handler
 * that runs on the server every 40 ticks. Item and effect ids are looked up once by resolve, which
 * onPlayerTick calls only after a Curios inventory is found. Items whose lookup gave null never
 * count as worn, so their effects are skipped.
 */
package garbevan.teraphobia.forge.compat;

import garbevan.teraphobia.forge.util.Util;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curios-gated effects. Soft-dep onto other mods' curios, so every item and effect
 * is resolved lazily by id and missing items are simply skipped. The item list is
 * static, so resolution happens once.
 */
public final class CuriosHooks {

    /**
     * Guards resolve so the id lookups happen once per run of the program.
     */
    private static boolean resolved;
    private static Item phylactery, amulet, fireEye, iceEye, lightningEye;
    private static MobEffect manaExhaustion, curseOfDesert, heatImmunity, coldImmunity;

    private static void resolve() {
        if (resolved) return;
        // The flag is set before the lookups, so null results are never retried.
        resolved = true;
        phylactery = Util.item("bountifulbaubles:phylactery_charm");
        amulet = Util.item("bountifulbaubles:curious_amulet");
        fireEye = Util.item("trinketsandbaubles:dragons_eye_fire");
        iceEye = Util.item("trinketsandbaubles:dragons_eye_ice");
        lightningEye = Util.item("trinketsandbaubles:dragons_eye_lightning");
        manaExhaustion = Util.effect("apothecary:mana_exhaustion");
        curseOfDesert = Util.effect("cataclysm:curse_of_desert");
        heatImmunity = Util.effect("legendarysurvivaloverhaul:heat_immunity");
        coldImmunity = Util.effect("legendarysurvivaloverhaul:cold_immunity");
    }

    private static boolean wearing(ICuriosItemHandler inv, Item item) {
        // A null item counts as not worn, so the Curios query is never made for it.
        return item != null && inv.findFirstCurio(item).isPresent();
    }

    /** Every 40 ticks, applies the effects tied to the curios the player wears. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Filtering to END makes the handler act once per tick rather than in both phases.
        if (e.phase != TickEvent.Phase.END) return;
        Player player = e.player;
        // Server side only, and only when level time is a multiple of 40.
        if (player.m_9236_().f_46443_ || player.m_9236_().m_46467_() % 40 != 0) return;
        // Without a Curios inventory the method returns before resolve, leaving the lookups for a
        // later tick.
        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
        if (inv == null) return;
        resolve();

        if (wearing(inv, phylactery)) {
            // Each effect is given a duration of 60, longer than the 40-tick refresh interval, so
            // the next refresh comes before that many ticks pass.
            Util.addEffect(player, manaExhaustion, 60, 6, false);
            Util.addEffect(player, curseOfDesert, 60, 0, false);
            Util.addEffect(player, MobEffects.f_19597_, 60, 6, false);
        }
        if (wearing(inv, amulet)) Util.addEffect(player, MobEffects.f_19605_, 60, 1, false);
        if (wearing(inv, fireEye)) Util.addEffect(player, heatImmunity, 60, 0, false);
        if (wearing(inv, iceEye)) Util.addEffect(player, coldImmunity, 60, 0, false);
        if (wearing(inv, lightningEye)) Util.addEffect(player, MobEffects.f_19605_, 60, 0, false);
    }
}
