/*
 * Item that holds at most one owned or tame creature in its own NBT and puts it back later.
 * Interacting with a target in the main hand saves the target into StoredEntity and EntityName and
 * removes it from the level. Using the item rebuilds the creature from StoredEntity at the block
 * aimed at within 5 blocks, or at the player, then empties the tag. A sneaking swing empties any
 * tag without releasing. Capture passes while StoredEntity exists and release passes while it does
 * not, so the two steps alternate.
 */
package garbevan.teraphobia.forge.item;

import java.util.List;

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
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CaptureHornItem extends Item {
    public CaptureHornItem(Properties props) {
        super(props);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The same three help lines are shown whether or not a creature is stored.
        tooltip.add(Component.m_237115_("tooltip.teraphobia.capture_horn.clear").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.teraphobia.capture_horn.capture").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("tooltip.teraphobia.capture_horn.release").m_130940_(ChatFormatting.GREEN));
    }

    /**
     * Decides who may capture. Tamable animals and horses pass on their own tame check or when
     * their owner UUID equals the player's. Any other entity is saved to a scratch compound and
     * passes on a true Tame flag, or when the player's UUID string appears anywhere in that text,
     * under any key.
     */
    private static boolean ownedOrTame(Player player, LivingEntity target) {
        if (target instanceof TamableAnimal t) return t.m_21824_() || player.m_20148_().equals(t.m_21805_());
        if (target instanceof AbstractHorse h) return h.m_30614_() || player.m_20148_().equals(h.m_21805_());
        CompoundTag save = new CompoundTag();
        target.m_20223_(save);
        return save.m_128471_("Tame") || save.toString().contains(player.m_20148_().toString());
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only the main hand captures, and a horn that already holds StoredEntity passes, so the
        // first creature is never overwritten.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("StoredEntity")) return InteractionResult.PASS;
        // On the client side this only reports SUCCESS; all state changes happen on the server.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!ownedOrTame(player, target)) {
            // The refusal still returns SUCCESS, ending the interaction without a capture.
            player.m_5661_(Component.m_237115_("teraphobia.capture_horn.not_yours"), true);
            return InteractionResult.SUCCESS;
        }
        CompoundTag entityData = new CompoundTag();
        // The data is saved while the target is still in the level, before m_146870_ below.
        target.m_20223_(entityData);
        String name = target.m_5446_().getString();
        // The arm swing comes before the entity is stored, since a sneaking swing clears the horn.
        player.m_6674_(hand);
        CompoundTag newTag = stack.m_41784_();
        newTag.m_128365_("StoredEntity", entityData);
        newTag.m_128359_("EntityName", name);
        // The creature is removed only after its data is on the stack, so from here on it exists
        // only in the horn.
        target.m_146870_();
        player.m_5661_(Component.m_237110_("teraphobia.capture_horn.captured", name), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Offhand use and an empty horn pass, leaving the use to other handlers.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("StoredEntity")) return InteractionResultHolder.m_19098_(stack);
        // On the client a loaded horn returns without spawning; the server does the release.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19090_(stack);
        Vec3 eye = player.m_146892_();
        // The ray runs 5 blocks from the eye along the look vector, stopping at block outlines and
        // ignoring fluids.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(5.0));
        BlockHitResult ray = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
            ClipContext.Fluid.NONE, player));
        // A block hit places the creature at the block next to the hit face; a miss uses the
        // player's own position.
        Vec3 spawnPos = ray.m_6662_() == HitResult.Type.BLOCK
            ? Vec3.m_82539_(ray.m_82425_().m_121945_(ray.m_82434_())) : player.m_20182_();
        Entity entity = EntityType.m_20645_(
            tag.m_128469_("StoredEntity").m_6426_(), serverLevel, e -> e);
        if (entity != null) {
            // The creature faces the player's yaw with pitch 0.
            entity.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, player.m_146908_(), 0.0F);
            serverLevel.m_7967_(entity);
            String released = tag.m_128461_("EntityName");
            // An empty compound removes StoredEntity and EntityName together, so the horn can
            // capture again.
            stack.m_41751_(new CompoundTag());
            player.m_6674_(hand);
            // An empty EntityName falls back to a translatable placeholder name.
            Object shown = released.isEmpty() ? Component.m_237115_("teraphobia.capture_horn.fallback_name") : released;
            player.m_5661_(Component.m_237110_("teraphobia.capture_horn.released", shown), true);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        // Only a sneaking player on the server clears the horn, and only a non-empty tag, so an
        // empty horn shows no message.
        if (entity instanceof Player player && player.m_6047_() && !player.m_9236_().f_46443_) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && !tag.m_128456_()) {
                stack.m_41751_(new CompoundTag());
                player.m_5661_(Component.m_237115_("teraphobia.capture_horn.cleared"), true);
            }
        }
        // Returning false keeps the normal swing handling.
        return false;
    }

}
