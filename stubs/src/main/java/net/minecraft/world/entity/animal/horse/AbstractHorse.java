// Stand-in of Minecraft 1.20.1's horse-like mounts: tamed flag and owner, saved as Tame and Owner.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Mob {
    private boolean tamed;
    private UUID owner;

    public AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean m_30614_() {
        return tamed;
    }

    public UUID m_21805_() {
        return owner;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tame", tamed);
        // Saved as a string, where the game writes an int-array UUID (it still reads strings).
        if (owner != null) tag.m_128359_("Owner", owner.toString());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        tamed = tag.m_128471_("Tame");
        if (tag.m_128441_("Owner")) owner = UUID.fromString(tag.m_128461_("Owner"));
    }
}
