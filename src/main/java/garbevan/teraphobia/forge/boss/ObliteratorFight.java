/*
 * Applies escalating server-wide debuffs as the Obliterator's health falls past each 10% step from
 * 90 down to 10. A once-per-second check walks the steps from the highest. Each step whose tag is
 * newly added applies the armor effect, with extra exhaustion at 50 and a delayed curse at 10. The
 * tags make each step fire once, several passed within one second all fire together, and death
 * clears them.
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import java.util.Arrays;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Obliterator — health-milestone effects. Each crossing fires a
 * server-wide effect + phase message.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class ObliteratorFight {

    private static final String OBL_ID = "legendary_monsters:the_obliterator";
    /**
     * Resolved on first use and compared by identity against the dying entity's type.
     */
    private static final Lazy<EntityType<?>> TYPE = Lazy.of(() -> Util.entityType(OBL_ID));

    /**
     * Must stay in descending order, because the loop stops at the first step above current
     * health; at 55% the steps 90 through 60 are checked and 50 stops the loop.
     */
    private static final int[] HEALTH_PHASES = {90, 80, 70, 60, 50, 40, 30, 20, 10};

    /**
     * Parallel to HEALTH_PHASES by index, e.g. 50 gives obl_phase50_done.
     */
    private static final String[] PHASE_TAGS = Arrays.stream(HEALTH_PHASES)
            .mapToObj(p -> "obl_phase" + p + "_done")
            .toArray(String[]::new);

    public static void init() {
        BossTicker.type(OBL_ID, ObliteratorFight::tick);
    }

    private static void tick(Entity e, ServerLevel level, MinecraftServer server) {
        if (level.m_46467_() % 20 != 0 || !(e instanceof Mob obl)) return;
        // A percentage from 0 to 100, to match the step values.
        float healthPct = (obl.m_21223_() / obl.m_21233_()) * 100f;

        for (int i = 0; i < HEALTH_PHASES.length; i++) {
            int pct = HEALTH_PHASES[i];
            if (healthPct > pct) break;
            // addTag returns false once this phase has already fired
            if (!obl.m_20049_(PHASE_TAGS[i])) continue;

            Util.effectAllPlayers(level, "apothecary:broken_armor", 20, 2);
            Util.playSoundAt(obl, SoundEvents.f_12557_, 1.5f, 0.7f);
            Util.tell(server, "teraphobia.obliterator.armor");

            // The 50% step adds a long exhaustion and names each living player in chat.
            if (pct == 50) {
                Util.effectAllPlayers(level, "apothecary:mana_exhaustion", 120, 2);
                Util.playSoundAt(obl, SoundEvents.f_12554_, 1.5f, 0.6f);
                for (ServerPlayer p : level.m_6907_()) {
                    if (p.m_6084_()) {
                        Util.tell(server, "teraphobia.obliterator.exhausted", p.m_5446_());
                    }
                }
            }

            // The 10% step warns at once and then curses 60 ticks later.
            if (pct == 10) {
                Util.tell(server, "teraphobia.obliterator.warning");
                Util.playSoundAt(obl, SoundEvents.f_12563_, 1.5f, 0.8f);

                // 3s later: confusion + smaller exhaust
                Sched.in(60, () -> {
                    Util.effectAllPlayers(level, "apothecary:confusion", 5, 0);
                    Util.effectAllPlayers(level, "apothecary:mana_exhaustion", 20, 2);
                    Util.tell(server, "teraphobia.obliterator.curse");
                });
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity obl = event.getEntity();
        // Only server-side deaths of the Obliterator are handled; its phase tags are removed
        // there.
        if (!(obl.m_9236_() instanceof ServerLevel level) || obl.m_6095_() != TYPE.get()) return;
        Util.tell(level.m_7654_(), "teraphobia.obliterator.death");
        for (String tag : PHASE_TAGS) {
            obl.m_20137_(tag);
        }
    }
}
