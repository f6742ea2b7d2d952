// Stand-in of Minecraft 1.20.1's NBT tag: a type id and a deep copy.
package net.minecraft.nbt;

public interface Tag {
    /** getId: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    byte m_7060_();

    Tag m_6426_();
}
