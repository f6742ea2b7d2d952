package garbevan.teraphobia.forge.util;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Thin Forge helpers shared by the Teraphobia mechanics classes.
 */
public final class Util {
    private Util() {
    }

    /** The Undergarden dimension key. */
    public static final ResourceKey<Level> UNDERGARDEN = ResourceKey.m_135785_(
        Registries.f_256858_, new ResourceLocation("undergarden", "undergarden"));

    /** Broadcast a translatable message to every player. */
    public static void tell(MinecraftServer server, String key, Object... args) {
        server.m_6846_().m_240416_(Component.m_237110_(key, args), false);
    }

    /** Show a translatable message in a player's action bar. */
    public static void actionBar(Player player, String key, Object... args) {
        player.m_5661_(Component.m_237110_(key, args), true);
    }

    /** Send a translatable chat message to a single player. */
    public static void msg(Player player, String key, Object... args) {
        player.m_213846_(Component.m_237110_(key, args));
    }

    /** Run a command as the server, with its output suppressed. */
    public static void cmd(MinecraftServer server, String command) {
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(), command);
    }

    /** Run a command as the server in the given level, with its output suppressed. */
    public static void cmd(ServerLevel level, String command) {
        MinecraftServer server = level.m_7654_();
        server.m_129892_().m_230957_(server.m_129893_().m_81327_(level).m_81324_(), command);
    }

    /**
     * Null when the id string doesn't parse.
     */
    public static MobEffect effect(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(rl);
    }

    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        // containsKey is checked first, so an unregistered id gives null instead of whatever the
        // registry returns for a missing key.
        return (rl == null || !ForgeRegistries.ITEMS.containsKey(rl)) ? null : ForgeRegistries.ITEMS.getValue(rl);
    }

    public static ItemStack stack(String id, int count) {
        Item item = item(id);
        // Never null. An unknown id gives the shared ItemStack.f_41583_, which give() then
        // ignores.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    public static EntityType<?> entityType(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return (rl == null || !ForgeRegistries.ENTITY_TYPES.containsKey(rl)) ? null
            : ForgeRegistries.ENTITY_TYPES.getValue(rl);
    }

    public static String typeId(Entity entity) {
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
    }

    public static String itemId(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }

    public static void playSoundAt(Entity entity, SoundEvent sound, float vol, float pitch) {
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
            sound, SoundSource.HOSTILE, vol, pitch);
    }

    public static void addEffect(LivingEntity target, MobEffect effect, int durationTicks, int amplifier, boolean visible) {
        // A null effect, such as an unknown id passed through the String overload, does nothing.
        if (effect != null)
            target.m_7292_(new MobEffectInstance(effect, durationTicks, amplifier, false, visible));
    }

    public static void addEffect(LivingEntity target, String effectId, int durationTicks, int amplifier, boolean visible) {
        addEffect(target, effect(effectId), durationTicks, amplifier, visible);
    }

    /** Apply a mob effect for {@code seconds} to every living player in a level. */
    public static void effectAllPlayers(ServerLevel level, String effectId, int seconds, int amplifier) {
        // An unknown effect id applies nothing.
        MobEffect eff = effect(effectId);
        if (eff == null) return;
        for (ServerPlayer p : level.m_6907_())
            if (p.m_6084_())
                p.m_7292_(new MobEffectInstance(eff, seconds * 20, amplifier, false, false));
    }

    /** The nearest living player to an entity within a level, or {@code null}. */
    public static ServerPlayer nearestPlayer(ServerLevel level, Entity to) {
        ServerPlayer nearest = null;
        // Strict < keeps the earliest player in list order when distances tie. With no living
        // players, the result is null.
        double best = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_6084_()) continue;
            double d = p.m_20280_(to);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /** How many living entities in a level carry a scoreboard tag. */
    public static int countTagged(ServerLevel level, String tag) {
        int count = 0;
        // Dead entities are not counted, even when they carry the tag.
        for (Entity e : level.m_8583_())
            if (e.m_6084_() && e.m_19880_().contains(tag))
                count++;
        return count;
    }

    /**
     * Create a mob of {@code typeId} positioned at the given coordinates with a random yaw; it is
     * not added to the level. Returns the mob, or {@code null} if the type is unknown or isn't a
     * {@link Mob} (a non-mob entity is discarded).
     */
    public static Mob spawnMob(ServerLevel level, String typeId, double x, double y, double z) {
        EntityType<?> type = entityType(typeId);
        if (type == null) return null;
        // This may give null, which is handled below.
        Entity e = type.m_20615_(level);
        if (e instanceof Mob mob) {
            mob.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            return mob;
        }
        // An entity that was created but isn't a Mob is discarded rather than left behind.
        if (e != null) e.m_146870_();
        return null;
    }

    /** Set an attribute's base value (no-op if the entity doesn't have it). */
    public static void setAttr(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance inst = entity.m_21051_(attribute);
        if (inst != null) inst.m_22100_(value);
    }

    /** Multiply an attribute's base value by {@code mult} (no-op if the entity doesn't have it). */
    public static void multiplyAttr(LivingEntity entity, Attribute attribute, double mult) {
        AttributeInstance inst = entity.m_21051_(attribute);
        // Only the base value is multiplied, and repeated calls compound. For example, base 20
        // with mult 1.5 becomes 30, and a second call makes it 45.
        if (inst != null) inst.m_22100_(inst.m_22115_() * mult);
    }

    /** Face a mob towards an entity's eyes. */
    public static void lookAt(Mob mob, Entity target) {
        mob.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
    }

    /** Add an entity to a scoreboard team, creating it with friendly fire off if missing. */
    public static void joinTeam(MinecraftServer server, String teamName, Entity member) {
        ServerScoreboard scoreboard = server.m_129896_();
        PlayerTeam team = scoreboard.m_83489_(teamName);
        // Friendly fire is set only when the team is created. An existing team keeps whatever
        // settings it already has.
        if (team == null) {
            team = scoreboard.m_83492_(teamName);
            team.m_83355_(false);
        }
        scoreboard.m_6546_(member.m_6302_(), team);
    }

    /** Delete a scoreboard team if it exists. */
    public static void removeTeam(MinecraftServer server, String teamName) {
        ServerScoreboard scoreboard = server.m_129896_();
        PlayerTeam team = scoreboard.m_83489_(teamName);
        if (team != null) scoreboard.m_83475_(team);
    }

    /** Give an item to a player, dropping it if the inventory is full. */
    public static void give(Player player, ItemStack stack) {
        // An empty stack, such as one from stack() with an unknown id, is ignored.
        if (stack.m_41619_()) return;
        if (!player.m_150109_().m_36054_(stack))
            player.m_36176_(stack, false);
    }
}
