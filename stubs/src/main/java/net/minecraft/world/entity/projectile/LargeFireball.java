// Stand-in of Minecraft 1.20.1's ghast-style fireball (it does not fly here; its launch is recorded).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LargeFireball extends AbstractHurtingProjectile {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int power) {
        super(EntityType.f_20463_, shooter, dx, dy, dz, level);
        explosionPower = power;
    }
}
