// Stand-in of Minecraft 1.20.1's float NBT tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(value, 5, "f");
    }

    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }
}
