/*
 * Drives the Ender Guardian fight through a per-entity tick registered with BossTicker and two
 * event handlers. Each pass applies a one-time speed boost and advances three counters kept in the
 * mob's persistent data. The counters trigger magic missile casts, void eruptions, and teleports
 * next to the nearest player, and a curse fires at each health threshold. Entity tags serve as
 * once-only markers and as a cast lock, which the join and death handlers clear.
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.Teraphobia;
import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Ender Guardian fight driver — one-time speed boost, magic missile casts, void eruption on the nearest player, teleport repositioning, phase curses. */
@Mod.EventBusSubscriber(modid = Teraphobia.MODID)
public final class EnderGuardianFight {
    private static final String EG_ID = "cataclysm:ender_guardian";
    /**
     * Resolved on first use instead of at class loading, then compared by identity against the
     * entity's type in both handlers.
     */
    private static final Lazy<EntityType<?>> TYPE = Lazy.of(() -> Util.entityType(EG_ID));
    private static final double SPEED_MULT = 1.02;
    private static final int MISSILE_INTERVAL = 5;
    private static final int VOID_ERUPTION_INTERVAL = 20;
    private static final int TELEPORT_CHECK = 5;
    private static final double TELEPORT_RADIUS = 50.0;
    private static final double TELEPORT_MIN_DIST = 10.0;
    /**
     * Health fractions paired by index with PHASE_TAGS, so both arrays must keep the same length
     * and order.
     */
    private static final float[] PHASES = {0.75F, 0.5F, 0.25F};
    private static final String[] PHASE_TAGS = {"eg_phase75_done", "eg_phase50_done", "eg_phase25_done"};

    public static void init() {
        BossTicker.type(EG_ID, EnderGuardianFight::tick);
    }

    private static void tick(Entity e, ServerLevel level, MinecraftServer server) {
        // Everything below runs only when the level's tick counter is a multiple of 20, so every
        // interval constant counts these passes rather than raw ticks; non-Mob entities are
        // ignored.
        if (level.m_46467_() % 20 != 0 || !(e instanceof Mob eg)) return;
        CompoundTag data = eg.getPersistentData();
        // addTag only succeeds the first time, so the speed boost is applied once
        if (eg.m_20049_("eg_sped_up")) Util.multiplyAttr(eg, Attributes.f_22279_, SPEED_MULT);

        ServerPlayer nearest = Util.nearestPlayer(level, eg);
        // While the cast tag is present the missile counter is frozen, so a new cast cannot start
        // until the lock is released.
        if (nearest != null && !eg.m_19880_().contains("eg_casting")) {
            int mt = data.m_128451_("eg_missileTimer") + 1;
            data.m_128405_("eg_missileTimer", mt);
            if (mt >= MISSILE_INTERVAL) {
                data.m_128405_("eg_missileTimer", 0);
                // The lock is set before scheduling, so the next pass sees it even if the
                // scheduled steps have not run yet.
                eg.m_20049_("eg_casting");
                // Cast sequence in ticks from now: effects at 1, facing the player for 15, the
                // command-based cast at 16, and the lock release at 20.
                Sched.in(1, () -> {
                    level.m_6263_(null, eg.m_20185_(), eg.m_20186_(), eg.m_20189_(), SoundEvents.f_11851_, SoundSource.AMBIENT, 2.0F, 1.0F);
                    level.m_8767_(ParticleTypes.f_123760_, eg.m_20185_(), eg.m_20186_() + 1, eg.m_20189_(), 30, 0.3, 0.5, 0.3, 0.05);
                });
                Fx.faceTarget(eg, nearest, 15);
                // If the boss died during the windup, the lock is cleared here and no spell is
                // cast.
                Sched.in(16, () -> {
                    if (!eg.m_6084_()) {
                        eg.m_20137_("eg_casting");
                        return;
                    }
                    Util.cmd(level, "cast " + eg.m_20149_() + " magic_missile 4");
                });
                // A boss that dies after tick 16 keeps the lock until onDeath clears it.
                Sched.in(20, () -> {
                    if (eg.m_6084_()) eg.m_20137_("eg_casting");
                });
            }
        }

        // Void eruption ignores the cast lock; on every twentieth pass with a player present, it
        // hits that player.
        if (nearest != null) {
            int vt = data.m_128451_("eg_voidEruptionTimer") + 1;
            data.m_128405_("eg_voidEruptionTimer", vt);
            if (vt >= VOID_ERUPTION_INTERVAL) {
                data.m_128405_("eg_voidEruptionTimer", 0);
                Util.playSoundAt(eg, SoundEvents.f_12558_, 1.5F, 0.7F);
                level.m_8767_(ParticleTypes.f_123760_, nearest.m_20185_(), nearest.m_20186_() + 1, nearest.m_20189_(), 60, 0.5, 1.0, 0.5, 0.1);
                Util.addEffect(nearest, "traveloptics:void_eruption", 100, 3, false);
            }
        }

        // Unlike the other counters, this one advances and resets every fifth pass even with no
        // player nearby.
        int tt = data.m_128451_("eg_teleportTimer") + 1;
        data.m_128405_("eg_teleportTimer", tt);
        if (tt >= TELEPORT_CHECK) {
            data.m_128405_("eg_teleportTimer", 0);
            if (nearest != null) {
                double dist = nearest.m_20270_(eg);
                // Teleports only from mid range: a player 30 blocks away triggers it, while one 8
                // or 60 blocks away does not.
                if (dist <= TELEPORT_RADIUS && dist >= TELEPORT_MIN_DIST) {
                    // The random angle places the boss on a 3-block circle around the player at
                    // the player's height; an angle of 0 gives (x+3, z).
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                    double tx = nearest.m_20185_() + Math.cos(angle) * 3;
                    double tz = nearest.m_20189_() + Math.sin(angle) * 3;
                    level.m_8767_(ParticleTypes.f_123760_, eg.m_20185_(), eg.m_20186_() + 1, eg.m_20189_(), 40, 0.3, 0.5, 0.3, 0.05);
                    eg.m_6021_(tx, nearest.m_20186_(), tz);
                    level.m_8767_(ParticleTypes.f_123760_, tx, nearest.m_20186_() + 1, tz, 40, 0.3, 0.5, 0.3, 0.05);
                    Util.playSoundAt(eg, SoundEvents.f_11852_, 1.5F, 1.0F);
                }
            }
        }

        // Example: 300 of 800 health gives 0.375, so the 0.75 and 0.5 curses both fire on the same
        // pass and the 0.25 curse waits.
        float healthPct = eg.m_21223_() / eg.m_21233_();
        for (int i = 0; i < PHASES.length; i++) {
            // addTag marks the phase as done, so each curse fires only once
            if (healthPct <= PHASES[i] && eg.m_20049_(PHASE_TAGS[i])) {
                Util.effectAllPlayers(level, "apothecary:mana_exhaustion", 30, 2);
                Util.playSoundAt(eg, SoundEvents.f_12554_, 1.5F, 0.6F);
                Util.tell(server, "teraphobia.ender_guardian.curse");
            }
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // The timers that clear the cast lock die with the entity object, so a boss loaded again
        // from its chunk starts with no cast in progress.
        if (event.getEntity().m_6095_() == TYPE.get()) event.getEntity().m_20137_("eg_casting");
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity eg = event.getEntity();
        if (!(eg.m_9236_() instanceof ServerLevel level) || eg.m_6095_() != TYPE.get()) return;
        Util.tell(level.m_7654_(), "teraphobia.ender_guardian.death");
        eg.m_20137_("eg_sped_up");
        eg.m_20137_("eg_casting");
        for (String t : PHASE_TAGS) eg.m_20137_(t);
    }
}
