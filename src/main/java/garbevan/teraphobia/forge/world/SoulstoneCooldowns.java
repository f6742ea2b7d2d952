package garbevan.teraphobia.forge.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Soulstone resummon cooldowns: the game tick at which each one ends, keyed by the UUID string of the
 * summoned mob that died. Kept in the overworld's data storage, so a cooldown started in one dimension
 * holds in all.
 */
public class SoulstoneCooldowns extends SavedData {
    private static final String NAME = "teraphobia_soulstone_cooldowns";
    private final Map<String, Long> ends = new HashMap<>();

    public static SoulstoneCooldowns get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(SoulstoneCooldowns::load, SoulstoneCooldowns::new, NAME);
    }

    private static SoulstoneCooldowns load(CompoundTag tag) {
        SoulstoneCooldowns cooldowns = new SoulstoneCooldowns();
        for (String uuid : tag.m_128431_()) cooldowns.ends.put(uuid, tag.m_128454_(uuid));
        return cooldowns;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ends.forEach(tag::m_128356_);
        return tag;
    }

    /** The tick the cooldown ends, 0 when there is none. */
    public long get(String uuid) {
        return ends.getOrDefault(uuid, 0L);
    }

    public void set(String uuid, long endTick) {
        ends.put(uuid, endTick);
        m_77762_();
    }

    public void remove(String uuid) {
        if (ends.remove(uuid) != null) m_77762_();
    }
}
