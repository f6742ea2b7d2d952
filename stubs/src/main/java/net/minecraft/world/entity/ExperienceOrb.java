// Stand-in of Minecraft 1.20.1's experience orb: it carries its XP value.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        // One orb takes the whole amount; the game splits it up.
        ExperienceOrb orb = new ExperienceOrb(EntityType.f_20570_, level);
        orb.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        orb.value = amount;
        level.m_7967_(orb);
    }

    public int m_20801_() {
        return value;
    }
}
