/*
 * Runs a boss fight for one modded mob type through a once-a-second tick, entity tags and
 * persistent NBT. When health first reaches half, the boss becomes immune, joins a team with two
 * spawned vortexes, and stays immune until no swampjaw_vortex is counted. After that it casts a
 * fang attack at the nearest player on every sixth eligible second. castFangs holds the
 * swampjaw_casting tag for 38 ticks so casts cannot overlap, and onJoin clears that tag after a
 * reload. onAttack cancels hits while the boss is immune and taunts once; onDeath removes the
 * team.
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import java.util.Set;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
 * The Swampjaw fight.
 * <p>
 * - At 50% health it summons two vortexes and stays immune (attacks
 *   cancelled) until all vortexes are dead.
 * - Below 50% it casts a fang strike at the nearest player every 6 seconds.
 * - The first hit outside the immune phase triggers a taunt in chat.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class SwampjawFight {

    private static final String SWAMPJAW_ID = "meetyourfight:swampjaw";
    private static final String VORTEX_ID = "koifees_mobs:vortex";
    /**
     * The entity type is resolved on first use, not at class load.
     */
    private static final Lazy<EntityType<?>> TYPE = Lazy.of(() -> Util.entityType(SWAMPJAW_ID));
    /**
     * The offsets are halved when a vortex spawns, so {6,0} places it 3 blocks along +X and {-6,0}
     * 3 blocks along -X, both 2 blocks above the boss.
     */
    private static final int[][] VORTEX_OFFSETS = {{6, 0}, {-6, 0}};
    /**
     * Taunt keys run from taunt1 to taunt5.
     */
    private static final int TAUNT_COUNT = 5;
    /**
     * Green dust with RGB (0.1, 0.5, 0.1) at scale 2, used in the rage burst.
     */
    private static final DustParticleOptions RAGE_DUST = new DustParticleOptions(new Vector3f(0.1F, 0.5F, 0.1F), 2F);

    public static void init() {
        BossTicker.type(SWAMPJAW_ID, SwampjawFight::tick);
    }

    private static void tick(Entity e, ServerLevel level, MinecraftServer server) {
        if (level.m_46467_() % 20 != 0 || !(e instanceof Mob swampjaw))
            return;
        // fangTimer is kept in persistent data, so the count is saved with the entity; a missing
        // key reads as 0.
        CompoundTag data = swampjaw.getPersistentData();
        Set<String> tags = swampjaw.m_19880_();
        float healthPct = swampjaw.m_21223_() / swampjaw.m_21233_();

        // Below 50%: a fang strike every 6 seconds.
        if (healthPct <= .5F && tags.contains("swampjaw_phase1_done") &&
                !tags.contains("swampjaw_immune") && !tags.contains("swampjaw_casting")) {
            // Counts only seconds in which the boss is at or below half health, past the switch,
            // not immune and not casting. On the sixth such second the timer resets to 0 and a
            // cast is attempted.
            int ft = data.m_128451_("fangTimer") + 1;
            data.m_128405_("fangTimer", ft);
            if (ft >= 6) {
                data.m_128405_("fangTimer", 0);
                // If no player is found, the timer has still reset, so the next attempt comes six
                // eligible seconds later.
                ServerPlayer nearest = Util.nearestPlayer(level, swampjaw);
                if (nearest != null)
                    castFangs(swampjaw, nearest, level);
            }
        }

        // 50% switch: summon vortexes, become immune.
        if (healthPct <= .5F && swampjaw.m_20049_("swampjaw_phase1_done")) {
            swampjaw.m_20049_("swampjaw_immune");
            Util.playSoundAt(swampjaw, SoundEvents.f_11880_, 2, .6F);
            Util.tell(server, "teraphobia.swampjaw.summon");
            // The boss and its vortexes share the swampjaw_brood team; onDeath removes it.
            Util.joinTeam(server, "swampjaw_brood", swampjaw);

            for (int[] off : VORTEX_OFFSETS) {
                Mob vortex = Util.spawnMob(level, VORTEX_ID,
                        swampjaw.m_20185_() + off[0] * .5, swampjaw.m_20186_() + 2, swampjaw.m_20189_() + off[1] * .5);
                if (vortex != null) {
                    Util.setAttr(vortex, Attributes.f_22276_, 40.0);
                    Util.setAttr(vortex, Attributes.f_22281_, 4.0);
                    Util.setAttr(vortex, Attributes.f_22279_, .35);
                    vortex.m_20049_("swampjaw_vortex"); // Phase key
                    vortex.m_20049_("swampjaw_ally");
                    // Health is set after the vortex is added to the level, to 60 or the maximum
                    // if that is lower. With the 40 set above, the result is 40.
                    level.m_7967_(vortex);
                    vortex.m_21153_(Math.min(60F, vortex.m_21233_()));
                    Util.addEffect(vortex, MobEffects.f_19619_, 999999, 0, false);
                    Util.joinTeam(server, "swampjaw_brood", vortex);
                }
            }
        }

        // All vortexes dead: immunity ends.
        if (tags.contains("swampjaw_immune") && Util.countTagged(level, "swampjaw_vortex") == 0) {
            swampjaw.m_20137_("swampjaw_immune");
            Util.playSoundAt(swampjaw, SoundEvents.f_11881_, 2, .7F);
            Util.tell(server, "teraphobia.swampjaw.rage");
            // The burst is emitted one tick later, at the boss's position at that moment.
            Sched.in(1, () -> {
                level.m_8767_(ParticleTypes.f_123769_, swampjaw.m_20185_(), swampjaw.m_20186_() + 1, swampjaw.m_20189_(), 80, 1, 1, 1, .1);
                level.m_8767_(RAGE_DUST, swampjaw.m_20185_(), swampjaw.m_20186_() + 1, swampjaw.m_20189_(), 40, 1, 1, 1, .1);
            });
        }
    }

    /** Winds up, turns to the target, then triggers an attack and a fang strike via commands. */
    private static void castFangs(Mob swampjaw, ServerPlayer target, ServerLevel level) {
        // The casting tag blocks new casts until it is cleared 38 ticks later.
        swampjaw.m_20049_("swampjaw_casting");
        // The position is captured now, so the wind-up sound plays here even if the boss moves.
        double cx = swampjaw.m_20185_();
        double cy = swampjaw.m_20186_();
        double cz = swampjaw.m_20189_();
        String uuid = swampjaw.m_20149_();
        Sched.in(1, () -> level.m_6263_(null, cx, cy, cz, SoundEvents.f_12001_, SoundSource.AMBIENT, 2, .6F));
        Fx.windupSpiral(level, cx, cy, cz, false);
        Fx.faceTarget(swampjaw, target, 25);       // Turn towards the target.
        // 22 ticks after the wind-up the attack command runs, and the cast follows 2 ticks later.
        // Each step first checks that the boss is alive, and both commands name the boss by its
        // UUID string.
        Sched.in(22, () -> { // After the wind-up
            if (!swampjaw.m_6084_()) return;
            Util.cmd(level, "attack " + uuid + " @p");
            Sched.in(2, () -> {
                if (swampjaw.m_6084_())
                    Util.cmd(level, "cast " + uuid + " fang_strike 1");
            });
        });
        // The tag is cleared at tick 38, after the cast at tick 24, whether or not the boss
        // survived.
        Sched.in(38, () -> swampjaw.m_20137_("swampjaw_casting"));
    }

    /** A Swampjaw loaded again from its chunk starts with no cast in progress; the timer that clears it is gone. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only the entity type is checked; the tag is removed from any Swampjaw as it is added to
        // a level.
        if (event.getEntity().m_6095_() == TYPE.get()) event.getEntity().m_20137_("swampjaw_casting");
    }

    /** Cancels damage while immune; otherwise the first hit triggers a taunt. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity swampjaw = event.getEntity();
        // Hits on the client and hits on other mob types are ignored.
        if (swampjaw.m_9236_().f_46443_ || swampjaw.m_6095_() != TYPE.get())
            return;
        if (swampjaw.m_19880_().contains("swampjaw_immune")) {
            event.setCanceled(true);
            return;
        }
        // addTag succeeds once per entity, so only the first hit that lands outside immunity
        // taunts.
        if (swampjaw.m_20049_("swampjaw_taunted")) {
            // Only once, with one of the taunt lines at random.
            MinecraftServer server = swampjaw.m_20194_();
            if (server != null) {
                // nextInt(5) yields 0 to 4, so the key suffix runs from 1 to 5.
                Util.tell(server, "teraphobia.swampjaw.taunt" + (1 + swampjaw.m_217043_().m_188503_(TAUNT_COUNT)));
                Util.playSoundAt(swampjaw, SoundEvents.f_11880_, 3, .7F);
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity swampjaw = event.getEntity();
        if (!(swampjaw.m_9236_() instanceof ServerLevel level) || swampjaw.m_6095_() != TYPE.get())
            return;
        Util.tell(level.m_7654_(), "teraphobia.swampjaw.death");
        // The team name is fixed, so this removes the team for every mob that joined it.
        Util.removeTeam(level.m_7654_(), "swampjaw_brood");
    }
}
