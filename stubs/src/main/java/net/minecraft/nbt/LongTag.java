// Stand-in of Minecraft 1.20.1's long NBT tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public Number m_7263_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
