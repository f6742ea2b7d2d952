// Stand-in of Minecraft 1.20.1's float NBT tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public Number m_7263_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
