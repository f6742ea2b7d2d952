// Stand-in of Minecraft 1.20.1's byte NBT tag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public Number m_7263_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
