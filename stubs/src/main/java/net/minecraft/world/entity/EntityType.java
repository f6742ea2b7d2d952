// Stand-in of Minecraft 1.20.1's entity type: factory, category, height; vanilla types the mod names register when this class loads.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> f_20454_ = reg("giant", Mob::new, MobCategory.MONSTER, 12.0F);
    public static final EntityType<LightningBolt> f_20465_ = reg("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0F);
    public static final EntityType<Player> f_20532_ = reg("player", (t, l) -> null, MobCategory.MISC, 1.8F);
    public static final EntityType<ItemEntity> f_20461_ = reg("item", ItemEntity::new, MobCategory.MISC, 0.25F);
    public static final EntityType<ExperienceOrb> f_20570_ = reg("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5F);
    public static final EntityType<LargeFireball> f_20463_ = reg("fireball", LargeFireball::new, MobCategory.MISC, 1F);

    static {
        for (String id : new String[] {"zombie", "spider", "vex"})
            reg(id, Mob::new, MobCategory.MONSTER, 1.95F);
        for (String id : new String[] {"horse", "donkey", "mule", "skeleton_horse", "zombie_horse", "camel", "llama"})
            reg(id, AbstractHorse::new, MobCategory.CREATURE, 1.6F);
        for (String id : new String[] {"pig", "strider"})
            reg(id, Mob::new, MobCategory.CREATURE, 0.9F);
        reg("wolf", TamableAnimal::new, MobCategory.CREATURE, 0.85F);
        reg("armor_stand", LivingEntity::new, MobCategory.MISC, 1.975F);
        reg("item_display", Entity::new, MobCategory.MISC, 0F);
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float height) {
        this.factory = factory;
        this.category = category;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> reg(String path, EntityFactory<T> factory, MobCategory category, float height) {
        EntityType<T> type = new EntityType<>(factory, category, height);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public float height() {
        return height;
    }

    public Component m_20676_() {
        ResourceLocation id = m_20613_(this);
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }

    /** Rebuilds an entity from saved NBT by its "id"; not added to the level. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onCreated) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) return null;
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(id).m_20615_(level);
        if (entity == null) return null;
        entity.m_20258_(tag);
        // Passengers in the tag's Passengers list are not rebuilt here, unlike the game, which
        // loads and mounts each one.
        return onCreated.apply(entity);
    }
}
