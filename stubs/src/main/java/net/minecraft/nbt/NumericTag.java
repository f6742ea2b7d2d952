// Stand-in of Minecraft 1.20.1's numeric NBT tags (byte, int, long, float, double share it).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7263_();

    @Override
    public Tag m_6426_() {
        return this;
    }
}
