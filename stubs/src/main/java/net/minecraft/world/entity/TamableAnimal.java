// Stand-in of Minecraft 1.20.1's tamable animal: tame flag and owner, saved as Owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private boolean tame;
    private UUID owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    public void m_7105_(boolean value) {
        tame = value;
    }

    public UUID m_21805_() {
        return owner;
    }

    public void m_21816_(UUID value) {
        owner = value;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved as a string, where the game writes an int-array UUID (it still reads strings).
        if (owner != null) tag.m_128359_("Owner", owner.toString());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Owner")) {
            owner = UUID.fromString(tag.m_128461_("Owner"));
            tame = true;
        }
    }
}
