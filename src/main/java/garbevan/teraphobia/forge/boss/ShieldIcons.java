/*
 * Attaches a small item display above living mobs that are blocking. This happens only while the
 * mob's type id contains none of the humanoid name fragments and some player in the level is
 * within 12 blocks. The display is removed as soon as any of those conditions fails. tick runs
 * once a second for every entity through BossTicker.any. The has_shield_icon tag on the mob and
 * the shield_icon_entity tag on the display keep spawnIcon and removeIcon paired, so a mob never
 * gets a second icon. onDeath removes the icon when the mob dies.
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Util;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Non-humanoid mobs that are blocking get a floating icon above them, removed
 * when they stop blocking. Only shown while a player is within 12 blocks.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class ShieldIcons {

    public static void init() {
        BossTicker.any(ShieldIcons::tick);
    }

    /**
     * This is a substring match on the type id, so any id containing these fragments, for example
     * "minecraft:zombie_villager", counts as humanoid.
     */
    private static boolean isHumanoid(String id) {
        return id.contains("zombie") || id.contains("skeleton") || id.contains("piglin")
                || id.contains("player") || id.contains("husk") || id.contains("drowned")
                || id.contains("pillager") || id.contains("vindicator");
    }

    private static boolean anyPlayerNear(ServerLevel level, Entity entity) {
        for (ServerPlayer p : level.m_6907_())
            if (p.m_20280_(entity) < 144) return true;
        return false;
    }

    private static void tick(Entity e, ServerLevel level, MinecraftServer server) {
        if (level.m_46467_() % 20 != 0 || !(e instanceof LivingEntity entity))
            return;
        Set<String> tags = entity.m_19880_();
        // All three conditions must hold. Losing any one of them, for example the last player
        // walking beyond 12 blocks, removes the icon on the next second.
        boolean shielded = entity.m_21254_() && !isHumanoid(Util.typeId(entity)) && anyPlayerNear(level, entity);
        if (shielded && !tags.contains("has_shield_icon")) {
            spawnIcon(entity, level);
        } else if (!shielded && tags.contains("has_shield_icon")) {
            removeIcon(entity);
        }
    }

    private static void spawnIcon(LivingEntity entity, ServerLevel level) {
        // Item display at full brightness that always faces the viewer, riding the mob.
        Entity icon = EntityType.m_20645_(iconTag(entity.m_20206_() + 1), level, spawned -> spawned);
        if (icon == null) return;
        icon.m_6027_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        icon.m_146915_(true);
        level.m_7967_(icon);
        // Riding the mob makes the icon move with it. Both tags are added afterwards: one lets
        // removeIcon find this passenger, the other stops tick from spawning a duplicate.
        icon.m_7998_(entity, true);
        icon.m_20049_("shield_icon_entity");
        entity.m_20049_("has_shield_icon");
    }

    /** Item display NBT for the icon, raised by the given height. */
    private static CompoundTag iconTag(float height) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", "minecraft:item_display");
        tag.m_128405_("glow_color_override", 0xFFFFFF);
        tag.m_128359_("billboard", "center");
        tag.m_128365_("item", new ItemStack(Items.f_42740_).m_41739_(new CompoundTag()));
        CompoundTag brightness = new CompoundTag();
        brightness.m_128405_("block", 15);
        brightness.m_128405_("sky", 15);
        tag.m_128365_("brightness", brightness);
        CompoundTag transform = new CompoundTag();
        // The rotations are quaternions in (x, y, z, w) order. The left one is the identity, and
        // the right one, (0,1,0,0), is a 180° turn about Y. A scale of 0.25 shrinks the item to a
        // quarter of its size.
        transform.m_128365_("left_rotation", floats(0, 0, 0, 1));
        transform.m_128365_("right_rotation", floats(0, 1, 0, 0));
        transform.m_128365_("translation", floats(0, height, 0));
        transform.m_128365_("scale", floats(.25F, .25F, .25F));
        tag.m_128365_("transformation", transform);
        return tag;
    }

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.m_128566_(v));
        return list;
    }

    private static void removeIcon(LivingEntity entity) {
        // Only passengers tagged as icons are discarded, so other riders remain mounted.
        for (Entity p : entity.m_20197_()) // Discard the icon riding this entity.
            if (p.m_19880_().contains("shield_icon_entity")) p.m_146870_();
        entity.m_20137_("has_shield_icon");
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Runs on the server only; removes the icon when a mob that carries one dies.
        if (!entity.m_9236_().f_46443_ && entity.m_19880_().contains("has_shield_icon"))
            removeIcon(entity);
    }
}
