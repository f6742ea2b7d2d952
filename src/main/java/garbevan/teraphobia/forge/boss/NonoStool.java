package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Util;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Nono's Stool — a bclib chair whose seated riders turn into a vex boss.
 *
 * <p>Behavior implemented here:
 * <ul>
 *   <li>Vex mode: fireball toward the nearest player in range every 60 ticks</li>
 *   <li>Chair mode: every 30 ticks, eject each newly seated passenger once,
 *       spawn a strengthened vex at its position, plus particles/sound</li>
 * </ul>
 */
public final class NonoStool {

    private static final int FIREBALL_RANGE = 40;
    private static final int FIREBALL_TICKS = 60;

    public static void init() {
        BossTicker.type("minecraft:vex", NonoStool::tickVex);
        BossTicker.type("bclib:chair", NonoStool::tickChair);
    }

    private static void tickVex(Entity vex, ServerLevel level, MinecraftServer server) {
        if (level.m_46467_() % FIREBALL_TICKS != 0) return;
        // Only vexes spawned by the stool fire; plain vexes are left alone.
        if (!(vex instanceof LivingEntity living) || !vex.m_19880_().contains("nono_vex")) {
            return;
        }
        ServerPlayer target = Util.nearestPlayer(level, vex);
        // Distance must be under FIREBALL_RANGE blocks, checked once per 60-tick pass.
        if (target != null && target.m_20270_(vex) < FIREBALL_RANGE) {
            Fx.fireball(living, target, level, 1, 0.25);
        }
    }

    private static void tickChair(Entity chair, ServerLevel level, MinecraftServer server) {
        if (level.m_46467_() % 30 != 0) return;
        if (chair.m_20197_().isEmpty()) return;

        for (Entity p : chair.m_20197_()) {
            // addTag returns false if the passenger was already handled
            if (!p.m_20049_("nono_spawned")) continue;
            // Read before dismounting, since dismounting can move the rider.
            double px = p.m_20185_(), py = p.m_20186_(), pz = p.m_20189_();
            p.m_8127_();

            Mob vex = Util.spawnMob(level, "minecraft:vex", px, py + 1, pz);
            if (vex != null) {
                vex.m_20049_("nono_vex");
                level.m_7967_(vex);
                // Max health is raised after the vex joins the level, then health is filled to
                // match.
                Util.setAttr(vex, Attributes.f_22276_, 400);
                vex.m_21153_(400f);
                Util.setAttr(vex, Attributes.f_22284_, 40);
            }

            // Particles and sound play even when the vex fails to spawn.
            level.m_8767_(ParticleTypes.f_123744_, px, py + 1, pz,
                    15, 0.5, 0.5, 0.5, 0.05);
            level.m_6263_(null, px, py, pz,
                    SoundEvents.f_12500_, SoundSource.HOSTILE, 2f, 1f);
        }
    }
}
