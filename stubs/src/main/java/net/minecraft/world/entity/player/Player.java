// Stand-in of Minecraft 1.20.1's player: profile, inventory, messages, drops.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Forge's child compound of the persistent data that survives respawns. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public abstract boolean m_7500_();

    public abstract void m_5661_(Component message, boolean actionBar);

    public abstract void m_213846_(Component message);

    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        if (stack.m_41619_() || !(m_9236_() instanceof ServerLevel level)) return null;
        // Dropped in place with no pickup delay or throw motion, where the game waits 40 ticks and
        // tosses it.
        ItemEntity drop = new ItemEntity(level, m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        level.m_7967_(drop);
        return drop;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(profile.getName());
    }

    @Override
    public String m_6302_() {
        return profile.getName();
    }
}
