// Stand-in of Minecraft 1.20.1's numeric NBT tags: byte (1), int (3), long (4), float (5) and double (6) share it.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final Number value;
    private final byte id;
    private final String suffix;

    public NumericTag(Number value, int id, String suffix) {
        this.value = value;
        this.id = (byte) id;
        this.suffix = suffix;
    }

    public Number m_7263_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
