/*
 * Server-side Forge listeners that adjust mobs as they join, die and hurt players. onJoin cancels
 * listed mob types that enter the Undergarden level and multiplies the speed attribute of listed
 * bosses once. onDeath gives extra experience for tagged mobs and starts a soulstone cooldown for
 * mobs that SoulstoneItem summoned. onHurt may add effects to players hit by dread mobs. The three
 * constant tables, keyed by Util.typeId, are the only shared data; the cooldown itself lives in
 * SoulstoneCooldowns, which SoulstoneItem reads under the same UUID string.
 */
package garbevan.teraphobia.forge.event;

import garbevan.teraphobia.forge.item.SoulstoneItem;
import garbevan.teraphobia.forge.util.Util;
import garbevan.teraphobia.forge.world.SoulstoneCooldowns;

import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "teraphobia")
public final class MobHandlers {
    /**
     * Type ids turned away only when joining the level whose key equals Util.UNDERGARDEN; other
     * levels let them in.
     */
    private static final Set<String> UNDERGARDEN_BLOCKED = Set.of(
        "koifees_mobs:leechlet", "koifees_mobs:madre", "koifees_mobs:kindle",
        "koifees_mobs:blugfly", "koifees_mobs:nino", "koifees_mobs:thrasher",
        "koifees_mobs:mawga", "koifees_mobs:cave_crawler");
    /**
     * Factor per boss type id, handed to Util.multiplyAttr for Attributes.f_22279_; an id not
     * listed gets null and no change.
     */
    private static final Map<String, Double> BOSS_SPEEDS = Map.of(
        "cataclysm:maledictus", 1.6, "graveyard:lich", 1.4, "malice_and_mischief_forge_:paladin_of_shell", 1.4);
    private static final Set<String> DREAD_MOBS = Set.of(
        "iceandfire:dread_thrall", "iceandfire:dread_scuttler", "iceandfire:dread_lich", "iceandfire:dread_knight");

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        Entity entity = event.getEntity();
        if (event.getLevel().m_46472_() == Util.UNDERGARDEN && UNDERGARDEN_BLOCKED.contains(Util.typeId(entity))) {
            entity.m_146870_();
            // Cancelling alongside the m_146870_ call keeps the mob out, and the return skips the
            // boss check for it.
            event.setCanceled(true);
            return;
        }
        // The boss_speed_boosted tag is added after boosting, so an entity that fires this event
        // again keeps 1.6 instead of compounding to 2.56.
        if (entity instanceof LivingEntity living && !living.m_19880_().contains("boss_speed_boosted")) {
            Double mult = BOSS_SPEEDS.get(Util.typeId(living));
            if (mult != null) {
                Util.multiplyAttr(living, Attributes.f_22279_, mult);
                living.m_20049_("boss_speed_boosted");
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        if (entity.m_19880_().contains("InfernalMobsMod")) {
            // Mobs tagged InfernalMobsMod drop 75 extra experience at the entity's position.
            ExperienceOrb.m_147082_(level, entity.m_20182_(), 75);
        }
        if (entity.getPersistentData().m_128471_("SoulstoneBound")) {
            // Cooldown end is current game time plus 12,000 ticks, e.g. death at 5,000 allows a
            // resummon from 17,000, keyed by the UUID string SoulstoneItem keeps in ActiveUUID.
            SoulstoneCooldowns.get(level).set(entity.m_20149_(), level.m_46467_() + SoulstoneItem.COOLDOWN_TICKS);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        // Only players are affected, and nothing happens on the client side.
        if (!(entity instanceof Player) || entity.m_9236_().f_46443_) return;
        Entity attacker = event.getSource().m_7639_();
        // Damage with no attacking entity, or from any type outside DREAD_MOBS, does nothing.
        if (attacker == null || !DREAD_MOBS.contains(Util.typeId(attacker))) return;
        RandomSource random = entity.m_217043_();
        // Three independent 10% rolls, so one hit may give none, some or all three effects,
        // lasting 40, 60 and 80 ticks at amplifier 0.
        if (random.m_188501_() < 0.1F) Util.addEffect(entity, "mowziesmobs:frozen", 40, 0, true);
        if (random.m_188501_() < 0.1F) Util.addEffect(entity, "apothecary:confusion", 60, 0, true);
        if (random.m_188501_() < 0.1F) Util.addEffect(entity, "cataclysm:blazing_brand", 80, 0, true);
    }

}
