// Stand-in of Minecraft 1.20.1's powered projectile (fireballs); nothing flies here.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractHurtingProjectile extends Projectile {
    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
            double dx, double dy, double dz, Level level) {
        this(type, level);
        m_5602_(shooter);
        // Ignores dx, dy, dz, which the game turns into acceleration.
        m_6034_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_());
    }
}
