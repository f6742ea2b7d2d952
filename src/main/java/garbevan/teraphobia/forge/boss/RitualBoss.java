/*
 * Detects a player standing on a finished altar and seals the altar. It then boxes the surrounding
 * area in with walls, and five seconds later spawns a tagged giant boss. Once a second, the boss
 * regenerates while shielded and summons minion waves at three health thresholds. onLevelTick
 * polls for the altar pattern through isAltar, cross and diagonals; startRitual builds the arena
 * and schedules the spawn through Sched. The static ritualActive flag keeps a second ritual from
 * starting. Entity tags hold all fight state: ritual_boss marks the boss, phaseN_done records
 * finished waves, phase_shielded blocks damage, and ritual_minion is what the shield counts.
 */
package garbevan.teraphobia.forge.boss;

import garbevan.teraphobia.forge.util.Sched;
import garbevan.teraphobia.forge.util.Util;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Ritual Boss arena. Watches for the void-stone altar, seals it, builds
 * the arena, then summons a vanilla Giant as the ritual boss.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class RitualBoss {

    /**
     * The block is looked up on first use rather than at class load. The result is checked against
     * null and a fallback block before any altar check.
     */
    private static final Lazy<Block> VOID_STONE = Lazy
            .of(() -> ForgeRegistries.BLOCKS.getValue(new ResourceLocation("cataclysm", "void_stone")));

    /**
     * This flag is static, so it is shared by every level. While it is set, onLevelTick starts no
     * ritual anywhere on the server.
     */
    private static boolean ritualActive = false;

    /**
     * Registers tickBoss with BossTicker for every giant. tickBoss itself ignores giants without
     * the ritual_boss tag.
     */
    public static void init() {
        BossTicker.type("minecraft:giant", RitualBoss::tickBoss);
    }

    /** Checks once a second whether a player stands on a completed altar. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase on a server level is handled, so the check runs once per tick and
        // never on the client.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
            return;
        // The poll runs once every 20 ticks of level time. It is skipped while a ritual is running
        // or when the level has no players.
        if (level.m_46467_() % 20 != 0 || ritualActive || level.m_6907_().isEmpty())
            return;
        Block sacred = VOID_STONE.get();
        if (sacred == null || sacred == Blocks.f_50016_)
            return; // Cataclysm absent: no altar can be built.

        // The first player found standing on a valid altar wins, and the return ends the poll, so
        // at most one ritual starts per check.
        for (ServerPlayer player : level.m_6907_()) {
            // The altar centre is the block directly below the player's position.
            BlockPos center = player.m_20183_().m_7495_();
            if (level.m_8055_(center).m_60713_(Blocks.f_50090_) && isAltar(level, center, sacred)) {
                startRitual(level, player, center);
                return;
            }
        }
    }

    /**
     * The altar lies flat on the centre's Y level: one block type at distance 1 along each axis,
     * another on the four diagonal corners, and the sacred block at distance 2 along each axis.
     * For example, a centre at (0,64,0) needs sacred blocks at (±2,64,0) and (0,64,±2).
     */
    private static boolean isAltar(ServerLevel level, BlockPos c, Block sacred) {
        return cross(level, c, 1, Blocks.f_50080_)
                && diagonals(level, c, Blocks.f_50074_)
                && cross(level, c, 2, sacred);
    }

    /**
     * Tests the four axis-aligned positions at distance r from c; all four must hold the block.
     */
    private static boolean cross(ServerLevel level, BlockPos c, int r, Block block) {
        return level.m_8055_(c.m_122030_(r)).m_60713_(block) && level.m_8055_(c.m_122025_(r)).m_60713_(block)
                && level.m_8055_(c.m_122020_(r)).m_60713_(block) && level.m_8055_(c.m_122013_(r)).m_60713_(block);
    }

    /**
     * Tests the four corner positions at (±1, 0, ±1) around c.
     */
    private static boolean diagonals(ServerLevel level, BlockPos c, Block block) {
        return level.m_8055_(c.m_7918_(1, 0, 1)).m_60713_(block) && level.m_8055_(c.m_7918_(-1, 0, -1)).m_60713_(block)
                && level.m_8055_(c.m_7918_(1, 0, -1)).m_60713_(block) && level.m_8055_(c.m_7918_(-1, 0, 1)).m_60713_(block);
    }

    /**
     * The arena's y is one above the altar centre, which is the level the player stands on.
     */
    private static void startRitual(ServerLevel level, ServerPlayer player, BlockPos center) {
        int x = center.m_123341_();
        int y = center.m_123342_() + 1;
        int z = center.m_123343_();
        // The lock is set before any world change, so the next poll cannot start a second ritual
        // on the same altar.
        ritualActive = true;
        // Flag 3 both updates neighbours and syncs clients; replacing the centre block also breaks
        // the altar pattern.
        level.m_7731_(center, Blocks.f_50752_.m_49966_(), 3); // Seal the altar.
        Util.msg(player, "teraphobia.ritual.sealed");

        // The bolt strikes at the player's level, directly above the sealed centre.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(x, y, z);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
        buildVault(level, x, y, z);

        // 100 ticks is five seconds. The boss appears 5 blocks along +X at y-5, which is the
        // lowest cleared layer, just above the vault floor at y-6.
        Sched.in(100, () -> { // 5 s later the boss rises.
            Mob boss = Util.spawnMob(level, "minecraft:giant", x + 5, y - 5, z);
            if (boss != null) {
                // Max health is raised before current health is set, because health is capped at
                // the maximum. In the reverse order, setting 2000 would be clamped to the old
                // maximum.
                Util.setAttr(boss, Attributes.f_22276_, 2000.0);
                boss.m_21153_(2000.0F);
                Util.setAttr(boss, Attributes.f_22278_, 1.0);
                boss.m_6593_(Component.m_237115_("teraphobia.ritual.overlord"));
                // The ritual_boss tag is what tickBoss, onAttack and onDeath test. Without it, the
                // giant is treated as an ordinary mob.
                boss.m_20049_("ritual_boss");
                level.m_7967_(boss);
            }
            // The centre block is reset whether or not the spawn succeeded.
            level.m_7731_(center, Blocks.f_50016_.m_49966_(), 3);
            // The lock is cleared 200 ticks after the spawn step, whatever the boss's state.
            // onDeath also clears it.
            Sched.in(200, () -> ritualActive = false); // 10 s before another ritual can start.
        });
    }

    /** Square obsidian box of radius 25: floor at -6, roof at +16, interior cleared except bedrock. */
    private static void buildVault(ServerLevel level, int x, int y, int z) {
        // The footprint runs from -25 to 25 on X and Z, which is 51 by 51. The floor at y-6 and
        // the roof at y+16 cover the whole footprint. Columns on the outer ring, where |ix| or
        // |iz| is 25, become walls from y-5 to y+15. Inner columns are emptied, except blocks
        // matching the one used to seal the centre, so the seal placed just before this call
        // survives.
        BlockState obsidian = Blocks.f_50080_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        // One mutable position is reused for every write instead of allocating one per block.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int ix = -25; ix <= 25; ix++) {
            for (int iz = -25; iz <= 25; iz++) {
                // Flag 2 sends each change to clients without triggering neighbour updates.
                level.m_7731_(p.m_122178_(x + ix, y - 6, z + iz), obsidian, 2);
                level.m_7731_(p.m_122178_(x + ix, y + 16, z + iz), obsidian, 2);
                boolean wall = Math.abs(ix) == 25 || Math.abs(iz) == 25;
                for (int iy = -5; iy <= 15; iy++) {
                    p.m_122178_(x + ix, y + iy, z + iz);
                    if (wall)
                        level.m_7731_(p, obsidian, 2);
                    else if (!level.m_8055_(p).m_60713_(Blocks.f_50752_))
                        level.m_7731_(p, air, 2);
                }
            }
        }
    }

    /** Runs every second: regeneration while shielded and phase changes at 75, 50 and 25 %. */
    private static void tickBoss(Entity e, ServerLevel level, MinecraftServer server) {
        // Runs for every giant. Ticks that are not on a 20-tick boundary, non-mob entities and
        // giants without the ritual_boss tag return at once.
        if (level.m_46467_() % 20 != 0 || !(e instanceof Mob boss) || !boss.m_19880_().contains("ritual_boss"))
            return;
        Set<String> tags = boss.m_19880_();
        // The fraction of maximum health. For example, 1500 of 2000 gives 0.75, which is exactly
        // the first threshold.
        float healthPct = boss.m_21223_() / boss.m_21233_();

        // Regenerates while the shield is up.
        if (tags.contains("phase_shielded") && boss.m_21223_() < boss.m_21233_()) {
            // Heals 5 health per second, clamped to the maximum, and emits particles above the
            // boss.
            boss.m_21153_(Math.min(boss.m_21233_(), boss.m_21223_() + 5));
            level.m_8767_(ParticleTypes.f_123748_, boss.m_20185_(), boss.m_20186_() + 2, boss.m_20189_(), 5, .5, 1, .5, .1);
        }

        // 75 %: ten fel steeds, shield up.
        if (healthPct <= .75F && boss.m_20049_("phase1_done")) {
            boss.m_20049_("phase_shielded");
            // Ten mounts are scattered within [-4, 4) blocks on X and Z at the boss's Y. Each
            // carries ritual_minion, so it counts toward the shield.
            for (int i = 0; i < 10; i++) {
                Mob mount = Util.spawnMob(level, "born_in_chaos_v1:felsteed",
                        boss.m_20185_() + (level.f_46441_.m_188500_() * 8 - 4), boss.m_20186_(),
                        boss.m_20189_() + (level.f_46441_.m_188500_() * 8 - 4));
                if (mount != null) {
                    mount.m_20049_("ritual_minion");
                    level.m_7967_(mount);
                }
            }
            Util.tell(server, "teraphobia.ritual.steeds");
        }

        // 50 %: three infernal guards, shield up.
        if (healthPct <= .5F && boss.m_20049_("phase2_done")) {
            boss.m_20049_("phase_shielded");
            for (int i = 0; i < 3; i++) {
                // Three guards within [-3, 3) blocks on X and Z, each with 150 health, 18 attack
                // damage and 0.35 speed.
                spawnInfernal(level, "minecraft:zombie", boss.m_20185_() + (level.f_46441_.m_188500_() * 6 - 3),
                        boss.m_20186_(), boss.m_20189_() + (level.f_46441_.m_188500_() * 6 - 3), 150, 18, .35,
                        "teraphobia.ritual.guard");
            }
            Util.tell(server, "teraphobia.ritual.guards");
        }

        // 25 %: one infernal weaver, shield up.
        if (healthPct <= .25F && boss.m_20049_("phase3_done")) {
            boss.m_20049_("phase_shielded");
            // One minion at the boss's own position, with 400 health, 30 attack damage and 0.45
            // speed.
            spawnInfernal(level, "minecraft:spider", boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), 400, 30, .45,
                    "teraphobia.ritual.weaver");
            Util.tell(server, "teraphobia.ritual.weaver_awakened");
        }

        // Shield stays up until every minion is dead.
        if (tags.contains("phase_shielded")) {
            // If no minion exists, for example because every spawn returned null, the shield drops
            // as soon as this check runs. Otherwise every player in the level sees the minion
            // count and the boss's health in the action bar.
            int minions = Util.countTagged(level, "ritual_minion");
            if (minions == 0) {
                boss.m_20137_("phase_shielded");
                Util.tell(server, "teraphobia.ritual.shield_break");
            } else {
                for (ServerPlayer p : level.m_6907_()) {
                    Util.actionBar(p, "teraphobia.ritual.status", minions, (int) boss.m_21223_(), (int) boss.m_21233_());
                }
            }
        }
    }

    /** Spawns a strengthened, named minion. */
    private static void spawnInfernal(ServerLevel level, String type, double x, double y, double z,
            double hp, double dmg, double spd, String nameKey) {
        // A null spawn returns quietly, so a wave may end up with fewer minions than requested.
        Mob m = Util.spawnMob(level, type, x, y, z);
        if (m == null)
            return;
        // Tags are added before the mob joins the level, so onJoin already sees ritual_minion and
        // applies the effect.
        m.m_20049_("ritual_minion");
        m.m_20049_("infernal");
        // Max health is set before current health so the new value is not capped by the old
        // maximum.
        Util.setAttr(m, Attributes.f_22276_, hp);
        m.m_21153_((float) hp);
        Util.setAttr(m, Attributes.f_22281_, dmg);
        Util.setAttr(m, Attributes.f_22279_, spd);
        m.m_6593_(Component.m_237115_(nameKey));
        level.m_7967_(m);
    }

    // Ritual minions get a permanent effect when they join the level.
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Joins on the client side are ignored.
        if (event.getLevel().f_46443_)
            return;
        // This fires whenever a tagged entity is added to a level, including minions loaded back
        // from saved chunks. The effect lasts 999999 ticks at amplifier 0.
        if (event.getEntity() instanceof LivingEntity minion && minion.m_19880_().contains("ritual_minion"))
            Util.addEffect(minion, MobEffects.f_19619_, 999999, 0, false);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity e = event.getEntity();
        if (e.m_9236_().f_46443_) return;
        // Only giants carrying phase_shielded are protected. Cancelling the attack event stops the
        // hit before any damage is applied.
        if (e.m_6095_() == EntityType.f_20454_ && e.m_19880_().contains("phase_shielded"))
            event.setCanceled(true); // The shielded boss takes no damage.
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        if (!(e.m_9236_() instanceof ServerLevel level))
            return;
        Set<String> tags = e.m_19880_();

        // Once the last minion is dead, the boss loses its shield.
        if (tags.contains("ritual_minion")) {
            // A minion's death triggers a recount 10 ticks later. If no ritual_minion remains, the
            // first living entity tagged ritual_boss in this level loses its shield, without the
            // chat message that tickBoss sends.
            Sched.in(10, () -> { // Re-count half a second later.
                if (Util.countTagged(level, "ritual_minion") > 0)
                    return;
                for (Entity boss : level.m_8583_())
                    if (boss.m_6084_() && boss.m_19880_().contains("ritual_boss")) {
                        boss.m_20137_("phase_shielded");
                        break;
                    }
            });
            return;
        }

        // Minion deaths have already returned above; the loot path needs a giant tagged
        // ritual_boss.
        if (e.m_6095_() != EntityType.f_20454_ || !tags.contains("ritual_boss"))
            return;
        // Frees the lock so a new altar can start a ritual.
        ritualActive = false;
        Util.tell(level.m_7654_(), "teraphobia.ritual.defeated");
        RandomSource r = e.m_217043_();
        // The ingot count ranges from 1 to 4 through three independent rolls at 60 %, 20 % and 10
        // %. For example, rolls of 0.3, 0.5 and 0.05 give 1+1+0+1 = 3.
        int ingots = 1;
        if (r.m_188501_() < .6F)
            ingots++;
        if (r.m_188501_() < .2F)
            ingots++;
        if (r.m_188501_() < .1F)
            ingots++;
        e.m_19983_(Util.stack("threateningly_mobs:ebonlord_ingot", ingots));
        // Each extra item has its own independent roll: 40 %, 20 % and 50 %.
        if (r.m_188501_() < .4F) e.m_19983_(Util.stack("heart_crystals:heart_crystal", 1));
        if (r.m_188501_() < .2F) e.m_19983_(Util.stack("threateningly_mobs:bettle_great_sword", 1));
        if (r.m_188501_() < .5F) e.m_19983_(Util.stack("mythicmounts:firebird_spawn_egg", 1));
        level.m_8767_(ParticleTypes.f_123813_, e.m_20185_(), e.m_20186_() + 5, e.m_20189_(), 20, 5, 5, 5, .2);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Resets the static lock, so a ritual that was active when the server stopped cannot block
        // rituals on the next server started in the same process.
        ritualActive = false;
    }
}
