package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the boss-fight drivers. On each server level tick, every entity of that level goes to the
 * handlers registered for its type id and to the handlers registered for any entity.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class BossTicker {
    /** A per-entity tick. Handlers gate on game time themselves. */
    @FunctionalInterface
    public interface Handler {
        void tick(Entity entity, ServerLevel level, MinecraftServer server);
    }

    private static final Map<String, List<Handler>> BY_TYPE = new HashMap<>();
    private static final List<Handler> ANY = new ArrayList<>();

    private BossTicker() {
    }

    /** Ticks every entity of the given type id, e.g. "cataclysm:ignis". */
    public static void type(String entityTypeId, Handler handler) {
        BY_TYPE.computeIfAbsent(entityTypeId, k -> new ArrayList<>()).add(handler);
    }

    /** Ticks every entity. */
    public static void any(Handler handler) {
        ANY.add(handler);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // END phase on server levels only.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        MinecraftServer server = level.m_7654_();
        // A copy, because the handlers add and remove entities while it is walked.
        List<Entity> entities = new ArrayList<>();
        level.m_8583_().forEach(entities::add);
        for (Entity e : entities) {
            for (Handler h : BY_TYPE.getOrDefault(Util.typeId(e), List.of())) h.tick(e, level, server);
            for (Handler h : ANY) h.tick(e, level, server);
        }
    }
}
