/*
 * Scripts the Ignis boss fight through a check the boss ticker runs once per second. The check
 * runs a repeating fireball cast, then at 75%, 50% and 25% health a kindle-summon shield, a meteor
 * barrage and an orb trial. Entity tags mark each phase as done and gate the others, while the
 * entity's persistent data holds the timers, the frozen position and the orb points. Delayed steps
 * run through Sched and clear the casting tag when they finish or find the boss dead. Event
 * handlers cancel damage while the boss is shielded or frozen, taunt once, clear the cast tag on
 * load and remove teams, tags and summons on death.
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import java.util.Set;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Ignis — phase scripting.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class IgnisFight {

    private static final String IGNIS_ID = "cataclysm:ignis";
    private static final String KINDLE_ID = "koifees_mobs:kindle";
    /**
     * Resolved on first use rather than at class load, then compared by identity against each
     * event entity's type.
     */
    private static final Lazy<EntityType<?>> TYPE = Lazy.of(() -> Util.entityType(IGNIS_ID));

    /**
     * Applied only once per boss, because the ignis_sped_up tag is saved with the entity.
     */
    private static final double SPEED_MULT = 2.0;
    /**
     * Taunt keys run from taunt1 to taunt5.
     */
    private static final int TAUNT_COUNT = 5;
    /**
     * Index i here matches index i in ORB_BIG, ORB_SMALL and ORB_OFFSETS; correctOrbIndex picks
     * one of the three.
     */
    private static final String[] ORB_KEYS = {
            "teraphobia.ignis.orb.red",
            "teraphobia.ignis.orb.blue",
            "teraphobia.ignis.orb.green"
    };

    private static DustParticleOptions dust(float r, float g, float b, float scale) {
        return new DustParticleOptions(new Vector3f(r, g, b), scale);
    }

    private static final DustParticleOptions[] ORB_BIG = {
            dust(1, 0.1f, 0.1f, 1.5f),
            dust(0.1f, 0.3f, 1, 1.5f),
            dust(0.1f, 1, 0.2f, 1.5f)
    };
    private static final DustParticleOptions[] ORB_SMALL = {
            dust(1, 0.1f, 0.1f, 1f),
            dust(0.1f, 0.3f, 1, 1f),
            dust(0.1f, 1, 0.2f, 1f)
    };
    /**
     * X and Z block offsets from the boss, each about 10 blocks out and roughly 120 degrees apart,
     * e.g. (-5, 9) is sqrt(106) ≈ 10.3 blocks away.
     */
    private static final int[][] ORB_OFFSETS = {{10, 0}, {-5, 9}, {-5, -9}};

    /**
     * Each offset is halved when spawning, so the four kindles appear 4 blocks out along each
     * axis.
     */
    private static final int[][] KINDLE_OFFSETS = {{8, 0}, {-8, 0}, {0, 8}, {0, -8}};

    /**
     * Tags stripped from the boss on death; ignis_kindle and ignis_ally sit on the kindles, which
     * are discarded instead.
     */
    private static final String[] ALL_TAGS = {
            "ignis_immune", "ignis_frozen", "ignis_stop", "ignis_casting",
            "ignis_phase1_done", "ignis_phase2_done", "ignis_phase3_done",
            "ignis_taunted", "ignis_sped_up"
    };

    /**
     * The fight script runs only after this registration with BossTicker.
     */
    public static void init() {
        BossTicker.type(IGNIS_ID, IgnisFight::tick);
    }

    private static void tick(Entity e, ServerLevel level, MinecraftServer server) {
        // Runs on every 20th game tick, so each counter below counts seconds, e.g. a fireballTimer
        // of 12 means 12 seconds.
        if (level.m_46467_() % 20 != 0 || !(e instanceof Mob ignis)) return;
        CompoundTag data = ignis.getPersistentData();
        Set<String> tags = ignis.m_19880_();

        // A 0 to 1 fraction taken once per check, so every threshold below compares the same
        // value; 150 of 600 health gives 0.25, which meets both the faster fireball and the phase
        // 3 test.
        float healthPct = ignis.m_21223_() / ignis.m_21233_();

        // addTag returns true only the first time, so each one-shot step runs once
        if (ignis.m_20049_("ignis_sped_up")) {
            Util.multiplyAttr(ignis, Attributes.f_22279_, SPEED_MULT);
        }

        // The fireball count pauses rather than builds while shielded, frozen or casting, so no
        // fireball fires the moment a phase ends.
        if (!tags.contains("ignis_immune") && !tags.contains("ignis_frozen") && !tags.contains("ignis_casting")) {
            int ft = data.m_128451_("fireballTimer") + 1;
            data.m_128405_("fireballTimer", ft);

            // At or below 25% health a fireball comes every 8 seconds instead of 12.
            int fireballCooldown = (healthPct <= 0.25f) ? 8 : 12;
            if (ft >= fireballCooldown) {
                // The timer resets even when no player is found, so a full cooldown follows.
                data.m_128405_("fireballTimer", 0);
                ServerPlayer nearest = Util.nearestPlayer(level, ignis);
                if (nearest != null) {
                    castFireball(ignis, nearest, level);
                }
            }
        }

        if (healthPct <= 0.75f && ignis.m_20049_("ignis_phase1_done")) {
            // While immune, onAttack cancels every hit, and phase 2 and phase 3 cannot start.
            ignis.m_20049_("ignis_immune");

            Util.playSoundAt(ignis, SoundEvents.f_11894_, 2.0f, 0.7f);
            Util.tell(server, "teraphobia.ignis.summon");
            Util.joinTeam(server, "ignis_brood", ignis);

            for (int[] off : KINDLE_OFFSETS) {
                // Kindles spawn 2 blocks above the boss at the halved offsets.
                Mob kindle = Util.spawnMob(level, KINDLE_ID,
                        ignis.m_20185_() + off[0] * 0.5, ignis.m_20186_() + 2, ignis.m_20189_() + off[1] * 0.5);
                // A failed spawn is skipped, and the shield counts only kindles that exist, so if
                // none spawn it drops on the next check.
                if (kindle == null) continue;

                Util.setAttr(kindle, Attributes.f_22276_, 80);
                Util.setAttr(kindle, Attributes.f_22281_, 10);
                Util.setAttr(kindle, Attributes.f_22279_, 0.4);
                kindle.m_20049_("ignis_kindle");
                kindle.m_20049_("ignis_ally");

                level.m_7967_(kindle);
                // Health is set after max health was raised to 80, so each kindle starts full at
                // the new cap.
                kindle.m_21153_(80f);
                // 999999 ticks is about 13.9 hours, long enough to last the fight.
                Util.addEffect(kindle, MobEffects.f_19619_, 999999, 0, false);

                Util.joinTeam(server, "ignis_brood", kindle);
            }
        }

        if (tags.contains("ignis_immune") && !tags.contains("ignis_frozen")) {
            // When no kindle is left and phase 1 has run, the shield drops; otherwise every player
            // in the level sees the remaining count on the action bar.
            int kindles = Util.countTagged(level, "ignis_kindle");
            if (kindles == 0 && tags.contains("ignis_phase1_done")) {
                ignis.m_20137_("ignis_immune");

                Util.playSoundAt(ignis, SoundEvents.f_11894_, 2.0f, 0.8f);
                Util.tell(server, "teraphobia.ignis.shield_break");
            } else if (kindles > 0) {
                for (ServerPlayer p : level.m_6907_()) {
                    Util.actionBar(p, "teraphobia.ignis.kindles", kindles);
                }
            }
        }

        // Phase 2 waits until the shield is down, and addTag in the last test makes it fire once.
        if (healthPct <= 0.50f && !tags.contains("ignis_immune") && ignis.m_20049_("ignis_phase2_done")) {
            Util.playSoundAt(ignis, SoundEvents.f_11894_, 2.0f, 0.9f);
            Util.tell(server, "teraphobia.ignis.barrage");

            ServerPlayer target = Util.nearestPlayer(level, ignis);
            if (target != null) {
                Fx.faceTarget(ignis, target, 60);
            }

            // Set at once, so the fireball timer stays paused through the 5-tick delay and the
            // storm; the storm's own end task clears it, as does this task if the boss has died.
            ignis.m_20049_("ignis_casting");

            Sched.in(5, () -> {
                if (!ignis.m_6084_()) {
                    ignis.m_20137_("ignis_casting");
                    return;
                }
                meteorStorm(ignis, level, server);
            });
        }

        // The freeze locks the boss in place for the orb trial, and orbTimer restarts from zero.
        if (healthPct <= 0.25f && !tags.contains("ignis_immune") && !tags.contains("ignis_frozen") && ignis.m_20049_("ignis_phase3_done")) {
            ignis.m_20049_("ignis_frozen");
            ignis.m_20049_("ignis_stop");
            data.m_128405_("orbTimer", 0);

            // Saved so the ignis_stop step can pull the boss back to this spot every second.
            data.m_128350_("frozenX", (float) ignis.m_20185_());
            data.m_128350_("frozenY", (float) ignis.m_20186_());
            data.m_128350_("frozenZ", (float) ignis.m_20189_());

            Util.playSoundAt(ignis, SoundEvents.f_11894_, 2.0f, 1.2f);

            // Picks 0, 1 or 2, which chooses the named orb and the one safe spot.
            int correct = level.f_46441_.m_188503_(3);
            data.m_128405_("correctOrbIndex", correct);

            Util.tell(server, "teraphobia.ignis.channel");
            Util.tell(server, "teraphobia.ignis.orb_trial", Component.m_237115_(ORB_KEYS[correct]));
            Util.tell(server, "teraphobia.ignis.orb_timer");

            // Orbs are centred on the block below the boss's feet and stored, so the later seconds
            // and the final check use the same points.
            int bx = ignis.m_146903_();
            int by = ignis.m_146904_() - 1;
            int bz = ignis.m_146907_();
            for (int i = 0; i < 3; i++) {
                data.m_128405_("orb" + i + "X", bx + ORB_OFFSETS[i][0]);
                data.m_128405_("orb" + i + "Y", by);
                data.m_128405_("orb" + i + "Z", bz + ORB_OFFSETS[i][1]);
            }
        }

        if (tags.contains("ignis_stop")) {
            float fx = data.m_128457_("frozenX"), fy = data.m_128457_("frozenY"), fz = data.m_128457_("frozenZ");
            // Coordinates are zeroed on release, so all three being 0 means no spot is stored.
            if (fx != 0 || fy != 0 || fz != 0) {
                ignis.m_6021_(fx, fy, fz);
            }
        }

        if (tags.contains("ignis_frozen")) {
            // The trigger second already counts as 1, so messages appear at 5, 3, 2 and 1
            // remaining, and the trial ends at 10, nine checks later.
            int orbTimer = data.m_128451_("orbTimer") + 1;
            data.m_128405_("orbTimer", orbTimer);
            int remaining = 10 - orbTimer;

            if (remaining == 5) {
                Util.tell(server, "teraphobia.ignis.countdown_five");
            }
            if (remaining >= 1 && remaining <= 3) {
                Util.tell(server, "teraphobia.ignis.countdown", remaining);
            }

            // Each orb gets a pillar of 16 layers from 0.5 to 8 blocks, with 5 big dust particles
            // per layer, plus a ring of 8 small ones at foot level.
            for (int i = 0; i < 3; i++) {
                int ox = data.m_128451_("orb" + i + "X"), oy = data.m_128451_("orb" + i + "Y") + 1, oz = data.m_128451_("orb" + i + "Z");
                for (double dy = 0.5; dy <= 8; dy += 0.5) {
                    level.m_8767_(ORB_BIG[i], ox, oy + dy, oz,
                            5, 0.3, 0, 0.3, 0);
                }
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        level.m_8767_(ORB_SMALL[i], ox + dx, oy, oz + dz,
                                1, 0, 0, 0, 0);
                    }
                }
            }

            // Release clears both tags and zeroes the saved position before players are judged.
            if (orbTimer >= 10) {
                ignis.m_20137_("ignis_frozen");
                ignis.m_20137_("ignis_stop");
                data.m_128350_("frozenX", 0); data.m_128350_("frozenY", 0); data.m_128350_("frozenZ", 0);

                int ci = data.m_128451_("correctOrbIndex");
                int orbX = data.m_128451_("orb" + ci + "X");
                int orbZ = data.m_128451_("orb" + ci + "Z");

                for (ServerPlayer player : level.m_6907_()) {
                    if (!player.m_6084_()) continue;
                    // Only X and Z are checked, within 1 block of the correct orb, the same 3x3
                    // area the small ring marks; with the orb at X 110, a player at 111 survives
                    // and one at 112 is killed.
                    if (Math.abs(player.m_146903_() - orbX) <= 1 && Math.abs(player.m_146907_() - orbZ) <= 1) {
                        Util.msg(player, "teraphobia.ignis.survived");
                    } else {
                        player.m_6074_();
                    }
                }

                Util.playSoundAt(ignis, SoundEvents.f_11894_, 2.0f, 0.5f);
                Util.tell(server, "teraphobia.ignis.awoken");
            }
        }
    }

    private static void castFireball(Mob ignis, ServerPlayer target, ServerLevel level) {
        // Held until the 42-tick timer below, even if the attack steps are skipped; a barrage that
        // starts before then keeps it until its storm ends.
        ignis.m_20049_("ignis_casting");
        // Snapshot taken at cast start: if the barrage fires during these 42 ticks, the flag is
        // false now but the tag is present later, so the final task leaves casting for the storm
        // to clear.
        final boolean barrageDone = ignis.m_19880_().contains("ignis_phase2_done");

        // Position and UUID are captured now, so the sound and the commands use the boss as it was
        // at cast start.
        final double cx = ignis.m_20185_(), cy = ignis.m_20186_(), cz = ignis.m_20189_();
        final String uuid = ignis.m_20149_();

        Sched.in(1, () -> level.m_6263_(null, cx, cy, cz,
                SoundEvents.f_11705_, SoundSource.AMBIENT, 2.0f, 0.5f));

        Fx.windupSpiral(level, cx, cy, cz, true);
        Fx.faceTarget(ignis, target, 25);

        // 22 ticks of windup, then the attack command, and the fireball 2 ticks later; each step
        // clears casting if the boss has died.
        Sched.in(22, () -> {
            if (!ignis.m_6084_()) {
                ignis.m_20137_("ignis_casting");
                return;
            }
            Util.cmd(level, "attack " + uuid + " @p");

            Sched.in(2, () -> {
                if (!ignis.m_6084_()) {
                    ignis.m_20137_("ignis_casting");
                    return;
                }
                Util.cmd(level, "cast " + uuid + " fireball 1");
            });
        });

        // The casting tag is held for 42 ticks, about 2 seconds, well under the 8 or 12 second
        // fireball cooldown.
        Sched.in(42, () -> {
            if (ignis.m_6084_() && (barrageDone || !ignis.m_19880_().contains("ignis_phase2_done"))) ignis.m_20137_("ignis_casting");
        });
    }

    /**
     * The storm comes from an invisible marker armor stand at the boss, given the meteor_storm
     * effect for 400 ticks and put on the boss's team.
     */
    private static void meteorStorm(Mob ignis, ServerLevel level, MinecraftServer server) {
        Util.joinTeam(server, "ignis_meteor_team", ignis);

        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", "minecraft:armor_stand");
        tag.m_128379_("Invisible", true);
        tag.m_128379_("Marker", true);
        tag.m_128379_("NoGravity", true);
        tag.m_128379_("Silent", true);

        // The identity function returns the created entity unchanged; if it is not a LivingEntity
        // there is no storm, but the end task still runs.
        Entity dummy = EntityType.m_20645_(tag, level, d -> d);
        if (dummy instanceof LivingEntity stand) {
            stand.m_6027_(ignis.m_20185_(), ignis.m_20186_(), ignis.m_20189_());
            stand.m_20049_("ignis_meteor_dummy");
            level.m_7967_(stand);

            Util.joinTeam(server, "ignis_meteor_team", stand);
            Util.addEffect(stand, "traveloptics:meteor_storm", 400, 0, false);
        }

        // Runs 5 ticks after the 400-tick effect ends, clears casting and resets the fireball
        // timer so the next fireball waits a full cooldown.
        Sched.in(405, () -> {
            if (dummy != null) dummy.m_6074_();
            Util.removeTeam(server, "ignis_meteor_team");
            if (ignis.m_6084_()) {
                ignis.m_20137_("ignis_casting");
                ignis.getPersistentData().m_128405_("fireballTimer", 0);
            }
        });
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // The timers that clear the cast tag die with the entity object, so an Ignis loaded again
        // from its chunk starts with no cast in progress.
        if (event.getEntity().m_6095_() == TYPE.get()) event.getEntity().m_20137_("ignis_casting");
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity e = event.getEntity();
        // Only server-side attacks on an Ignis are handled.
        if (e.m_9236_().f_46443_ || e.m_6095_() != TYPE.get()) return;
        Set<String> tags = e.m_19880_();
        if (tags.contains("ignis_immune") || tags.contains("ignis_frozen")) {
            event.setCanceled(true);
            return;
        }

        // addTag succeeds only on the first uncancelled attack, so the taunt plays once;
        // nextInt(5) + 1 gives 1 to 5, e.g. 2 picks taunt3.
        if (e.m_20049_("ignis_taunted")) {
            MinecraftServer server = e.m_20194_();
            if (server != null) {
                Util.tell(server, "teraphobia.ignis.taunt" + (e.m_217043_().m_188503_(TAUNT_COUNT) + 1));
                Util.playSoundAt(e, SoundEvents.f_11894_, 3.0f, 0.8f);
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        // Only deaths on a server level count.
        if (!(e.m_9236_() instanceof ServerLevel level) || e.m_6095_() != TYPE.get()) return;
        MinecraftServer server = level.m_7654_();
        Util.tell(server, "teraphobia.ignis.death");

        for (String tag : ALL_TAGS) {
            e.m_20137_(tag);
        }

        Util.removeTeam(server, "ignis_brood");
        Util.removeTeam(server, "ignis_meteor_team");

        // Scans every entity in the level and discards any stand or kindle still carrying its tag.
        for (Entity ent : level.m_8583_()) {
            if (ent.m_19880_().contains("ignis_meteor_dummy") || ent.m_19880_().contains("ignis_kindle")) {
                ent.m_146870_();
            }
        }
    }
}
