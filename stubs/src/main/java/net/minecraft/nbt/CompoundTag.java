// Stand-in of Minecraft 1.20.1's compound NBT tag: a real keyed map of tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so m_128431_ and toString list keys as they were added. Minecraft
     * keeps a HashMap, and its text form sorts the keys.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag((byte) (value ? 1 : 0), 1, "b"));
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, new NumericTag(value, 1, "b"));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag(value, 3, ""));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(value, 4, "L"));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.m_128566_(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new NumericTag(value, 6, "d"));
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_7263_() : 0;
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Empty when missing or when the list holds another element type. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_129918_() == type) ? l : new ListTag();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    @Override
    public String toString() {
        // Keys are never quoted here. Minecraft quotes and escapes any key with characters outside
        // its plain set.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
