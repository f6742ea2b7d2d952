/*
 * Turns qualifying monsters into a rare boss and drives it through Forge event handlers plus a
 * per-entity callback, tick, handed to BossTicker.any in init. onJoin decides on promotion and
 * calls setup, which tags the mob at once and passes the stat, name and effect changes to Sched;
 * the "is_ultra_blight" tag then marks the boss for tick, onAttack and onDeath. The static active
 * set of UUIDs, shared by every handler, feeds the MAX_BLIGHTS cap and the early exit in tick, and
 * onLeave, onDeath and onServerStopped remove entries from it. Phase 2 begins once m_21223_ falls
 * below half of m_21233_, and the "ub_phase1" tag gives way to "ub_phase2".
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Rare boss variant: any monster joining a server level has a tiny chance (or the
 * "force_blight" tag) to become an Ultra Blight, with boosted stats, a styled name,
 * two health-based phases, fireball attacks and a special loot drop.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class UltraBlight {

    /**
     * Roughly 1 in 3000 odds per qualifying join (0.000333 × 3000 ≈ 1), rolled only while active
     * holds fewer than MAX_BLIGHTS UUIDs.
     */
    private static final float SPAWN_CHANCE = 0.000333F;
    private static final int MAX_BLIGHTS = 3;

    /**
     * setup takes m_21233_ times 6, capped at 500: a value of 20 gives 120, while 100 gives 600,
     * which is cut to 500.
     */
    private static final double HEALTH_MULT = 6.0, HEALTH_CAP = 500.0;
    private static final double SPEED_MULT = 3.2, DAMAGE_MULT = 3.5;
    /**
     * FIREBALL_RANGE bounds the player distance in tick; FIREBALL_TICKS is the modulus on level
     * time, so a volley can start only on every 60th tick.
     */
    private static final int FIREBALL_RANGE = 24, FIREBALL_TICKS = 60;

    /**
     * Because this is a set, re-adding the same UUID when a tagged mob rejoins still leaves a
     * single entry.
     */
    private static final Set<UUID> active = new HashSet<>();
    /**
     * Looked up on the first get and then memoized; the value is null when the registry value is
     * not a SimpleParticleType, and tick skips the flame particles in that case.
     */
    private static final Lazy<ParticleOptions> TRAP_FLAME = Lazy.of(() -> {
        return ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("cataclysm", "trap_flame"))
                instanceof SimpleParticleType s ? s : null;
    });

    public static void init() {
        // tick filters out non-bosses itself, so it is registered without any condition.
        BossTicker.any(UltraBlight::tick);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        // Runs only for server levels and Mob entities.
        if (!(e.getLevel() instanceof ServerLevel s) || !(e.getEntity() instanceof Mob mob)) return;
        Set<String> tags = mob.m_19880_();
        if (tags.contains("is_ultra_blight")) { active.add(mob.m_20148_()); return; } // already set up, e.g. chunk reload
        // The category test comes after the tag test, so an existing boss is re-registered
        // whatever its category.
        if (mob.m_6095_().m_20674_() != MobCategory.MONSTER) return;
        // "force_blight" skips both the cap and the roll; otherwise both must pass, e.g. with 3
        // UUIDs already in active, no natural promotion can happen.
        if (tags.contains("force_blight") || (active.size() < MAX_BLIGHTS && s.f_46441_.m_188501_() < SPAWN_CHANCE)) {
            setup(mob, s);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent e) {
        // Only leaves from levels whose f_46443_ flag is false update active.
        if (!e.getLevel().f_46443_ && e.getEntity().m_19880_().contains("is_ultra_blight")) {
            active.remove(e.getEntity().m_20148_());
        }
    }

    /**
     * Emptying the set keeps UUIDs from a stopped server from counting against the cap on the next
     * start.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent e) { active.clear(); }

    /**
     * Tags and the active entry are added immediately so the cap and tag checks see the boss at
     * once; the stat changes are deferred.
     */
    private static void setup(Mob mob, ServerLevel level) {
        mob.m_20049_("is_ultra_blight");
        mob.m_20049_("ub_phase1");
        active.add(mob.m_20148_());
        Sched.in(1, () -> {
            // If m_6084_ is false by the time this runs, the registration is undone and nothing
            // else changes.
            if (!mob.m_6084_()) { active.remove(mob.m_20148_()); return; }
            double hp = Math.min(mob.m_21233_() * HEALTH_MULT, HEALTH_CAP);
            Util.setAttr(mob, Attributes.f_22276_, hp);
            // After raising the attribute, the current value is set to the same hp so the boss
            // starts full.
            mob.m_21153_((float) hp);
            Util.multiplyAttr(mob, Attributes.f_22279_, SPEED_MULT);
            AttributeInstance dmg = mob.m_21051_(Attributes.f_22281_);
            // A mob with no such attribute (null) or with m_22135_ at or below zero is left as is;
            // otherwise, e.g. 3 becomes 10.5.
            if (dmg != null && dmg.m_22135_() > 0) dmg.m_22100_(dmg.m_22115_() * DAMAGE_MULT);
            Util.setAttr(mob, Attributes.f_22278_, 1.0);
            Util.setAttr(mob, Attributes.f_22277_, 48.0);
            mob.m_6593_(Component.m_237110_("teraphobia.ultra_blight.name", mob.m_6095_().m_20676_())
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD, ChatFormatting.ITALIC));
            mob.m_20340_(true);
            Util.addEffect(mob, MobEffects.f_19607_, Integer.MAX_VALUE, 0, false);
            Util.addEffect(mob, MobEffects.f_19606_, Integer.MAX_VALUE, 2, false);
            Util.addEffect(mob, MobEffects.f_19605_, Integer.MAX_VALUE, 0, false);
            Util.playSoundAt(mob, SoundEvents.f_11920_, 3f, 0.4f);
            Util.tell(level.m_7654_(), "teraphobia.ultra_blight.awakened");
        });
    }

    /**
     * With 500 as m_21233_, phase 2 holds while m_21223_ is below 250.
     */
    private static boolean isPhase2(LivingEntity e) { return e.m_21223_() < e.m_21233_() * 0.5f; }

    private static void shoot(LivingEntity m, ServerPlayer target, ServerLevel level, boolean furious) {
        Fx.fireball(m, target, level, furious ? 2 : 1, furious ? 0.35 : 0.25);
    }

    private static void fakeLightning(Entity e, ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123747_, e.m_20185_(), e.m_20186_(), e.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123812_, e.m_20185_(), e.m_20186_(), e.m_20189_(), 1, 0, 0, 0, 0);
        Util.playSoundAt(e, SoundEvents.f_12090_, 8f, 1f);
        Util.playSoundAt(e, SoundEvents.f_12089_, 4f, 1f);
    }

    private static void tick(Entity entity, ServerLevel level, MinecraftServer server) {
        // The cheap active.isEmpty() test comes first, so no per-entity work happens while no boss
        // is registered.
        if (active.isEmpty() || !(entity instanceof LivingEntity le) || !le.m_19880_().contains("is_ultra_blight")) return;
        long now = level.m_46467_();
        boolean p2 = isPhase2(le);
        double cx = le.m_20185_(), cy = le.m_20186_() + 1, cz = le.m_20189_();

        // Ambient particles every 10 ticks; phase 2 adds a denser burst.
        if (now % 10 == 0) {
            ParticleOptions flame = TRAP_FLAME.get();
            if (flame != null) level.m_8767_(flame, cx, cy, cz, 5, 0.3, 0.5, 0.3, 0.05);
            level.m_8767_(ParticleTypes.f_235902_, cx, cy, cz, 1, 0, 0, 0, 0);
            if (p2) level.m_8767_(ParticleTypes.f_123744_, cx, cy, cz, 10, 0.6, 0.8, 0.6, 0.1);
        }

        // Removing the phase-1 tag makes the enrage run only once
        if (p2 && le.m_20137_("ub_phase1")) {
            le.m_20049_("ub_phase2");
            // Multiplies speed again on top of setup's 3.2 factor, and only once, because of the
            // tag removal.
            Util.multiplyAttr(le, Attributes.f_22279_, 1.4);
            Util.addEffect(le, MobEffects.f_19600_, Integer.MAX_VALUE, 2, false);
            Util.playSoundAt(le, SoundEvents.f_12557_, 3f, 0.6f);
            fakeLightning(le, level);
            Util.tell(server, "teraphobia.ultra_blight.enrage");
        }
        // Every 40 ticks in phase 2; on a tick where the enrage also fires, fakeLightning runs
        // twice.
        if (p2 && now % 40 == 0) fakeLightning(le, level);

        if (now % FIREBALL_TICKS == 0) {
            ServerPlayer target = Util.nearestPlayer(level, le);
            // The return leaves tick entirely, which is harmless only because this is the last
            // block.
            if (target == null || target.m_20270_(le) >= FIREBALL_RANGE) return;
            shoot(le, target, level, p2);
            // In phase 2 each volley is three shots, passed to Sched.in with 8 and 16 after the
            // first; the closure re-checks m_6084_ on both the boss and the target before firing.
            if (p2) {
                Runnable second = () -> { if (le.m_6084_() && target.m_6084_()) shoot(le, target, level, true); };
                Sched.in(8, second);
                Sched.in(16, second);
            }
        }
    }

    // Deflection: an Ultra Blight usually shrugs off non-fireball projectiles
    // — never other damage.
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent e) {
        LivingEntity le = e.getEntity();
        if (!(le.m_9236_() instanceof ServerLevel level) || !le.m_19880_().contains("is_ultra_blight")) return;
        // The check uses m_7640_, the direct entity, so it tests the projectile itself rather than
        // m_7639_.
        Entity direct = e.getSource().m_7640_();
        if (!(direct instanceof Projectile) || direct instanceof AbstractHurtingProjectile) return;
        // About 3 in 4 qualifying hits are cancelled; the rest proceed as normal damage.
        if (le.m_217043_().m_188501_() < 0.75f) {
            e.setCanceled(true);
            level.m_8767_(ParticleTypes.f_123797_, le.m_20185_(), le.m_20186_() + 1, le.m_20189_(), 10, 0.5, 0.5, 0.5, 0.1);
            level.m_6263_(null, le.m_20185_(), le.m_20186_(), le.m_20189_(), SoundEvents.f_11699_,
                    SoundSource.HOSTILE, 1f, 2f);
            // The chat notice goes only when m_7639_ is a ServerPlayer; other shooters get none.
            if (e.getSource().m_7639_() instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237115_("teraphobia.ultra_blight.deflected")
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), true);
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        LivingEntity le = e.getEntity();
        if (!(le.m_9236_() instanceof ServerLevel level) || !le.m_19880_().contains("is_ultra_blight")) return;
        // Removing the UUID frees a slot under MAX_BLIGHTS for a new natural spawn.
        active.remove(le.m_20148_());
        Util.tell(level.m_7654_(), "teraphobia.ultra_blight.slain");
        fakeLightning(le, level);
        Util.playSoundAt(le, SoundEvents.f_11913_, 4f, 0.8f);

        drop(le, Util.stack("born_in_chaos_v1:chocolate_heart", 3));
        drop(le, EnchantedBookItem.m_41161_(
                new EnchantmentInstance(Enchantments.f_44962_, 1)));
        drop(le, Util.stack("minecraft:enchanted_golden_apple", 2));
        drop(le, Util.stack("bountifulbaubles:treasure_bag", 3));
        drop(le, Util.stack("health_up:crystallized_heart_fragment_shard", 2));
        // The totem drops on a 40 percent roll of the entity's own random source.
        if (le.m_217043_().m_188501_() < 0.4f) drop(le, Util.stack("minecraft:totem_of_undying", 1));
        ExperienceOrb.m_147082_(level, le.m_20182_(), 1000);
    }

    private static void drop(LivingEntity e, ItemStack stack) {
        // Stacks for which m_41619_ is true are skipped, and m_32060_ is called only when m_19983_
        // returned an entity.
        if (stack.m_41619_()) return;
        ItemEntity drop = e.m_19983_(stack);
        if (drop != null) drop.m_32060_();
    }
}
