package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.LargeFireball;

import org.joml.Vector3f;

/** Shared visual effects and helpers reused across the boss-fight drivers. */
final class Fx {
    private static final DustParticleOptions SWAMP_DUST = new DustParticleOptions(new Vector3f(0.1f, 0.5f, 0.1f), 1.5f);

    private Fx() {
    }

    /** Rising, narrowing two-turn spiral played over 20 ticks, ending in a burst: flame style or swamp-green style. */
    static void windupSpiral(ServerLevel level, double cx, double cy, double cz, boolean flames) {
        // One point is drawn per tick, from tick 1 to 20. t goes from 0 to 0.95, so the spiral
        // makes two turns, the radius shrinks from 2.5 to 0.6, and the height rises from +0.5 to
        // +1.925.
        for (int i = 0; i < 20; i++) {
            double t = i / 20.0;
            double angle = t * Math.PI * 4;
            double radius = 2.5 - t * 2;
            double px = cx + Math.cos(angle) * radius;
            double py = cy + 0.5 + t * 1.5;
            double pz = cz + Math.sin(angle) * radius;
            // px, py and pz are computed outside the task, so each scheduled task keeps its own
            // point.
            Sched.in(i + 1, () -> {
                if (flames) {
                    level.m_8767_(ParticleTypes.f_123744_, px, py, pz, 4, 0.05, 0.05, 0.05, 0.05);
                    level.m_8767_(ParticleTypes.f_123756_, px, py, pz, 2, 0.0, 0.0, 0.0, 0.01);
                } else {
                    level.m_8767_(SWAMP_DUST, px, py, pz, 4, 0.05, 0.05, 0.05, 0.05);
                    level.m_8767_(ParticleTypes.f_123772_, px, py, pz, 2, 0.0, 0.0, 0.0, 0.01);
                }
            });
        }
        // The burst at tick 21 comes one tick after the last spiral point.
        Sched.in(21, () -> {
            if (flames) level.m_8767_(ParticleTypes.f_123812_, cx, cy + 1, cz, 1, 0D, 0D, 0D, 0D);
            else level.m_8767_(ParticleTypes.f_123769_, cx, cy + 1, cz, 20, 0.3, 0.3, 0.3, 0.1);
        });
    }

    /** Makes the mob look at the target every tick for {@code ticks} while it is alive — used to orient the boss during a cast. */
    static void faceTarget(Mob mob, ServerPlayer target, int ticks) {
        Sched.repeatTicks(ticks, () -> {
            // Scheduled ticks can outlive the mob, so a dead mob is left untouched.
            if (mob.m_6084_()) Util.lookAt(mob, target);
        });
    }

    /** Launches a large fireball from above the shooter toward the target. */
    static void fireball(LivingEntity shooter, ServerPlayer target, ServerLevel level, int power, double speed) {
        // The velocity is the offset from a point 2 above the shooter to 1 above the target,
        // scaled by speed. The spawn position below is set to the same origin, so the aim matches.
        double dx = (target.m_20185_() - shooter.m_20185_()) * speed;
        double dy = (target.m_20186_() + 1 - (shooter.m_20186_() + 2)) * speed;
        double dz = (target.m_20189_() - shooter.m_20189_()) * speed;
        LargeFireball ball = new LargeFireball(level, shooter, dx, dy, dz, power);
        ball.m_6034_(shooter.m_20185_(), shooter.m_20186_() + 2, shooter.m_20189_());
        level.m_7967_(ball);
        Util.playSoundAt(shooter, SoundEvents.f_11923_, 2.0F, 0.5F);
    }

}
