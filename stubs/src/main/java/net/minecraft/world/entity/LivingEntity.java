// Stand-in of Minecraft 1.20.1's living entity: health, attributes, effects, hands, blocking, hurt and death as Forge posts them.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private InteractionHand usedHand;
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22284_, Attributes.f_22278_})
            defineAttribute(a);
        health = m_21233_();
    }

    protected void defineAttribute(Attribute attribute) {
        attributes.put(attribute, new AttributeInstance(attribute));
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, m_21233_()));
    }

    /** As the game merges: a higher amplifier, or the same one for longer, replaces the effect; anything else leaves it. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.m_19544_());
        // A weaker effect is simply refused, while the game keeps a longer-lasting weaker one
        // hidden under the stronger to resume later.
        if (old != null && (instance.m_19564_() < old.m_19564_()
                || instance.m_19564_() == old.m_19564_() && instance.m_19557_() <= old.m_19557_())) {
            return false;
        }
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public void m_6672_(InteractionHand hand) {
        usedHand = hand;
    }

    public void m_5810_() {
        usedHand = null;
    }

    /** Using a shield in either hand. */
    public boolean m_21254_() {
        // True from the first tick of use, where the game first waits out a short warm-up.
        return usedHand != null && m_21120_(usedHand).m_150930_(Items.f_42740_);
    }

    /** Swinging asks the held item first (Forge's onEntitySwing). */
    public void m_6674_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_()) stack.onEntitySwing(this);
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || !(m_9236_() instanceof ServerLevel level)) return null;
        ItemEntity drop = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        level.m_7967_(drop);
        return drop;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** LivingAttackEvent (cancelled: no damage), then LivingHurtEvent, then death at zero health. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return false;
        // Health drops by the full amount: no armor, absorption, hurt cooldown or
        // LivingDamageEvent, all of which the game applies.
        m_21153_(health - hurt.getAmount());
        if (health <= 0) m_6667_(source);
        return true;
    }

    @Override
    public void m_6074_() {
        m_6469_(new DamageSource("genericKill", null, null), Float.MAX_VALUE);
    }

    /** Posts LivingDeathEvent; unless cancelled the body leaves the level (a dead player stays until respawn). */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // The body leaves at once, where the game drops loot and keeps the body through the death
        // animation.
        if (!(this instanceof Player)) m_146870_();
    }

    @Override
    public void m_8119_() {
        effects.values().removeIf(e -> !e.tick());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Active effects are not saved, unlike the game.
        tag.m_128350_("Health", health);
        ListTag list = new ListTag();
        attributes.forEach((a, inst) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Name", a.name());
            entry.m_128347_("Base", inst.m_22115_());
            list.add(entry);
        });
        tag.m_128365_("Attributes", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        ListTag list = tag.m_128437_("Attributes", 10);
        for (int i = 0; i < list.size(); i++)
            for (AttributeInstance inst : attributes.values())
                if (inst.m_22099_().name().equals(list.m_128728_(i).m_128461_("Name")))
                    inst.m_22100_(list.m_128728_(i).m_128459_("Base"));
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }
}
