/*
 * Item that binds one rideable mob and moves it between a stored and a summoned state. The stack
 * tag holds HasMob once bound, Stored while the mob lives only in MobData, MobData and MobLabel
 * from captureIntoTag, and ActiveUUID while a copy is out. Interacting with a mount binds it, or
 * recalls the summoned copy; using the item spawns a fresh copy from MobData. Each copy carries
 * SoulstoneBound, so MobHandlers.onDeath writes a cooldown end into SoulstoneCooldowns under its
 * UUID, and the use path reads it to block resummoning for COOLDOWN_TICKS.
 */
package garbevan.teraphobia.forge.item;

import garbevan.teraphobia.forge.util.Util;
import garbevan.teraphobia.forge.world.SoulstoneCooldowns;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SoulstoneItem extends Item {
    /**
     * 12,000 ticks, which at 20 ticks per second is 600 seconds.
     */
    public static final int COOLDOWN_TICKS = 12_000;
    /**
     * Only these type ids can be bound or recalled; any other target makes the interaction pass.
     */
    private static final Set<String> MOUNT_TYPES = Set.of(
        "minecraft:horse", "minecraft:donkey", "minecraft:mule", "minecraft:skeleton_horse",
        "minecraft:zombie_horse", "minecraft:pig", "minecraft:strider", "minecraft:camel",
        "minecraft:llama", "mythicmounts:ridinglizard");

    public SoulstoneItem(Properties props) {
        super(props);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // An unbound stone keeps the base name; a bound one uses the bound key while stored and
        // the summoned key while out.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_("HasMob")) return super.m_7626_(stack);
        return Component.m_237115_(tag.m_128471_("Stored")
            ? "item.teraphobia.soulstone.bound" : "item.teraphobia.soulstone.summoned");
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_("HasMob")) {
            tooltip.add(Component.m_237115_("tooltip.teraphobia.soulstone.empty").m_130940_(ChatFormatting.GRAY));
            return;
        }
        String label = tag.m_128461_("MobLabel");
        // A stone bound with an empty MobLabel shows a translatable unknown-name text.
        Object shown = label.isEmpty() ? Component.m_237115_("tooltip.teraphobia.soulstone.unknown") : label;
        tooltip.add(Component.m_237110_("tooltip.teraphobia.soulstone.bound", shown).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(tag.m_128471_("Stored") ? "tooltip.teraphobia.soulstone.summon"
            : "tooltip.teraphobia.soulstone.out").m_130940_(ChatFormatting.GRAY));
    }

    private static void captureIntoTag(CompoundTag tag, LivingEntity target) {
        CompoundTag mobTag = new CompoundTag();
        target.m_20223_(mobTag);
        tag.m_128365_("MobData", mobTag);
        // Uses the custom name if it has one; otherwise uses the type id path. Both MobData and
        // MobLabel are overwritten on every capture.
        tag.m_128359_("MobLabel", target.m_8077_()
            ? target.m_7770_().getString() : EntityType.m_20613_(target.m_6095_()).m_135815_());
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!MOUNT_TYPES.contains(Util.typeId(target))) return InteractionResult.PASS;
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        CompoundTag tag = stack.m_41784_();
        // A bound stone cannot take a second mob. While its mob is stored it refuses outright;
        // while one is out, only the entity whose UUID string matches ActiveUUID is accepted, so a
        // second horse gets other_creature.
        if (tag.m_128471_("HasMob")) {
            if (tag.m_128471_("Stored")) {
                Util.msg(player, "teraphobia.soulstone.already_bound");
                return InteractionResult.SUCCESS;
            }
            if (!target.m_20149_().equals(tag.m_128461_("ActiveUUID"))) {
                Util.msg(player, "teraphobia.soulstone.other_creature");
                return InteractionResult.SUCCESS;
            }
            // Recall saves the mount again, so state changed while it was out is kept in MobData;
            // ActiveUUID is dropped because that entity is removed.
            captureIntoTag(tag, target);
            tag.m_128379_("Stored", true);
            tag.m_128473_("ActiveUUID");
            target.m_146870_();
            Util.msg(player, "teraphobia.soulstone.recalled");
            return InteractionResult.SUCCESS;
        }
        // A first bind is refused while m_20202_ is set or m_20160_ holds; the recall branch above
        // has no such check.
        if (target.m_20202_() != null || target.m_20160_()) {
            Util.msg(player, "teraphobia.soulstone.ridden");
            return InteractionResult.SUCCESS;
        }
        captureIntoTag(tag, target);
        tag.m_128379_("HasMob", true);
        tag.m_128379_("Stored", true);
        target.m_146870_();
        Util.msg(player, "teraphobia.soulstone.bound");
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns at once; every tag change happens on the server.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19090_(stack);
        CompoundTag tag = stack.m_41784_();
        // On an unbound stone m_41784_ has just created an empty tag, and the use only reports
        // empty.
        if (!tag.m_128471_("HasMob")) {
            Util.msg(player, "teraphobia.soulstone.empty");
            return InteractionResultHolder.m_19096_(stack);
        }
        // Not stored means a copy was summoned, so the next checks decide whether it still blocks
        // a new one.
        if (!tag.m_128471_("Stored")) {
            String activeUUID = tag.m_128461_("ActiveUUID");
            // An empty ActiveUUID skips the lookup and leaves active null.
            Entity active = activeUUID.isEmpty() ? null : serverLevel.m_8791_(UUID.fromString(activeUUID));
            SoulstoneCooldowns cds = SoulstoneCooldowns.get(serverLevel);
            // A result of 0 is read below as no recorded death for that UUID.
            long cdEnd = cds.get(activeUUID);
            // A mount that is not found yet has no cooldown never died: its area is unloaded or it
            // is in another dimension, so it is still out.
            if (active != null ? active.m_6084_() : !activeUUID.isEmpty() && cdEnd == 0) {
                Util.msg(player, "teraphobia.soulstone.already_summoned");
                return InteractionResultHolder.m_19096_(stack);
            }
            // E.g. cdEnd 17,000 at game time 16,981 leaves 19 ticks, shown as (19 + 19) / 20 = 1
            // second; at time 5,000 it shows 600.
            if (serverLevel.m_46467_() < cdEnd) {
                // remaining ticks rounded up to whole seconds
                long secs = (cdEnd - serverLevel.m_46467_() + 19) / 20;
                Util.msg(player, "teraphobia.soulstone.recovering", secs);
                return InteractionResultHolder.m_19096_(stack);
            }
            // Reached when the old entity died and its cooldown is over, or ActiveUUID is empty.
            // The stone then resummons from MobData.
            cds.remove(activeUUID);
            tag.m_128379_("Stored", true);
        }
        // A copy of MobData without its UUID entry is loaded, so each summon gets its own UUID and
        // MobData itself is not changed.
        CompoundTag mobTag = tag.m_128469_("MobData").m_6426_();
        mobTag.m_128473_("UUID");
        Entity newEntity = EntityType.m_20645_(mobTag, serverLevel, e -> e);
        if (newEntity == null) {
            Util.msg(player, "teraphobia.soulstone.failed");
            return InteractionResultHolder.m_19096_(stack);
        }
        // The copy appears at the player's position, facing the player's yaw with pitch 0.
        newEntity.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
        serverLevel.m_7967_(newEntity);
        // SoulstoneBound is what lets MobHandlers.onDeath start the cooldown when this copy dies.
        newEntity.getPersistentData().m_128379_("SoulstoneBound", true);
        tag.m_128379_("Stored", false);
        // The new UUID is what both recall and the cooldown lookup compare against.
        tag.m_128359_("ActiveUUID", newEntity.m_20149_());
        Util.msg(player, "teraphobia.soulstone.returned");
        return InteractionResultHolder.m_19096_(stack);
    }
}
