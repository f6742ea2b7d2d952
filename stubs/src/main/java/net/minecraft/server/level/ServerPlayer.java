// Stand-in of Minecraft 1.20.1's server player: messages go to the server log; the host uses items and changes dimension through it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private boolean creative;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_7500_() {
        return creative;
    }

    public void setCreative(boolean value) {
        creative = value;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        f_8924_.log((actionBar ? "actionbar " : "msg ") + m_6302_(), message.getString());
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** changeDimension: leaves this level, joins the other, posts PlayerChangedDimensionEvent. */
    public Entity m_5489_(ServerLevel destination) {
        ServerLevel from = m_284548_();
        from.removeEntity(this);
        destination.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        return this;
    }

    /** Right-click with the item in hand: RightClickItem first (cancelled: nothing more), then the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand))) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = m_21120_(hand).m_41682_(m_9236_(), this, hand);
        m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /** interactOn: right-click on an entity with the item in hand. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (target instanceof LivingEntity living && !stack.m_41619_()) return stack.m_41647_(this, living, hand);
        return InteractionResult.PASS;
    }
}
