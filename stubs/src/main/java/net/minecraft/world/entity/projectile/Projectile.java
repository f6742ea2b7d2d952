// Stand-in of Minecraft 1.20.1's projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity value) {
        owner = value;
    }

    /**
     * Returns the stored entity even after it is removed, while the game looks a removed owner up
     * again by UUID.
     */
    public Entity m_19749_() {
        return owner;
    }
}
