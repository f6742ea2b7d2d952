// Stand-in of Minecraft 1.20.1's double NBT tag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte m_7060_() {
        return 6;
    }

    @Override
    public Number m_7263_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
