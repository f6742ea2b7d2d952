// Stand-in of Minecraft 1.20.1's int NBT tag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Number m_7263_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
