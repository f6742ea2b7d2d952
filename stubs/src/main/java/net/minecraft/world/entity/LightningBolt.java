// Stand-in of Minecraft 1.20.1's lightning bolt (nothing burns here; visual-only is recorded).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean value) {
        visualOnly = value;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }
}
