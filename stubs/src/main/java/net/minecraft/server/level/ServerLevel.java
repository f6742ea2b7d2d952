// Stand-in of Minecraft 1.20.1's server level: entities and players, join/leave events, particles and sounds recorded in the server log.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<String, CompoundTag> save) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(save, dimension.m_135782_() + "/");
        this.gameTime = save.getOrDefault("level.dat", new CompoundTag()).m_128454_("Time");
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public List<ServerPlayer> m_6907_() {
        return new ArrayList<>(players);
    }

    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities.values());
    }

    public Entity m_8791_(UUID id) {
        return entities.get(id);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** Adds the entity unless it is removed, its UUID is taken, or EntityJoinLevelEvent is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_20148_())) return false;
        entity.m_284127_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        if (entity instanceof ServerPlayer p) players.add(p);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_20148_(), entity)) {
            players.remove(entity);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** One tick of the level: time advances, then each entity but the players (the server ticks those). */
    public void tick() {
        gameTime++;
        for (Entity e : m_8583_())
            if (e.m_6084_() && !(e instanceof ServerPlayer)) e.m_8119_();
    }

    /**
     * Only logs the particles; vanilla sends packets and counts just the players in range that got
     * them, whereas this stub returns the number of players in the level.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Object name = type.m_6012_() == type ? ForgeRegistries.PARTICLE_TYPES.getKey(type.m_6012_()) : type;
        server.log("particle", String.format("%s at %.1f %.1f %.1f x%d", name, x, y, z, count));
        return players.size();
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only logs the sound id and position; the excluded player, category, volume and pitch are
        // ignored, where vanilla sends the sound to nearby players.
        server.log("sound", String.format("%s at %.1f %.1f %.1f", sound.id(), x, y, z));
    }
}
