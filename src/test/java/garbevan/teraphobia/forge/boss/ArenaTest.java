/*
 * Exercises the arena features on fresh TestHost servers: the altar ritual and its Ebon Overlord
 * fight with shield phases and minions, the reset of the ritual between servers, the chair that
 * turns a rider into a shooting vex, and the display icon on a blocking spider. Helpers build the
 * altar, list entities by class or tag and test block states. Each test advances time with
 * nextPass or tick, reads results from the host log, tags, health and positions, and ends by
 * calling m_7041_ on the server.
 */
package garbevan.teraphobia.forge.boss;

import static org.junit.jupiter.api.Assertions.*;

import garbevan.teraphobia.forge.TestHost;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ArenaTest {
    /**
     * Registered under the other mod's id so the altar can place it on the axis cells two blocks
     * from the centre.
     */
    static final Block VOID = TestHost.block("cataclysm:void_stone");
    /**
     * Altar centre, directly under the player who stands at 0, 0, 0.
     */
    static final BlockPos C = new BlockPos(0, -1, 0);

    static {
        // The felsteed type and the ingot item exist before any test, since the fight summons fel
        // steeds and the defeat drops ingots.
        TestHost.entity("born_in_chaos_v1:felsteed", Mob::new, MobCategory.MONSTER);
        TestHost.item("threateningly_mobs:ebonlord_ingot");
    }

    static TestHost host() {
        TestHost h = new TestHost();
        h.level.f_46441_ = new RandomSource(1); // fixed draws: no random Ultra Blight
        return h;
    }

    /** Altar under the player at 0,0,0; without the void stone at +2 x unless whole. */
    static void altar(TestHost h, boolean whole) {
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++) {
                int a = Math.abs(x), b = Math.abs(z);
                // Pattern by distance from the centre: (0,0) gets f_50090_, the four cells one
                // step along an axis get f_50080_, the four diagonals with |x| = |z| = 1 get
                // f_50074_, and the axis cells two away get VOID. With whole false the x = 2 cell
                // is skipped, leaving three void stones; cells such as (2,1) stay unset.
                Block k = a == 1 && b == 1 ? Blocks.f_50074_ : a + b == 0 ? Blocks.f_50090_ : a + b == 1 ? Blocks.f_50080_
                        : a + b == 2 && (whole || x != 2) ? VOID : null;
                if (k != null) h.level.m_7731_(C.m_7918_(x, 0, z), k.m_49966_(), 3);
            }
    }

    static <T> List<T> all(TestHost h, Class<T> c) {
        // Keeps entities in the level's iteration order, so get(0) in the tests is the first match
        // in that order.
        return StreamSupport.stream(h.level.m_8583_().spliterator(), false).filter(c::isInstance).map(c::cast).toList();
    }

    static List<Entity> tagged(TestHost h, String tag) {
        return all(h, Entity.class).stream().filter(e -> e.m_19880_().contains(tag)).toList();
    }

    static boolean is(TestHost h, BlockPos p, Block b) {
        return h.level.m_8055_(p).m_60713_(b);
    }

    @Test
    void ritualSummonsOverlordShieldedByMinionPhasesAndCanRunAgain() {
        TestHost h = host();
        // A full altar and one pass are enough to start the ritual: the centre turns to f_50752_
        // and Alex gets the message.
        altar(h, true);
        h.nextPass();
        assertTrue(is(h, C, Blocks.f_50752_));
        assertEquals(List.of("The altar is sealed. Something stirs below..."), h.log("msg Alex"));
        assertTrue(all(h, LightningBolt.class).get(0).isVisualOnly());
        // Three far points, up to 25 blocks out and at varied heights, must hold f_50080_ after
        // that same pass.
        for (BlockPos p : new BlockPos[] {new BlockPos(25, 5, 0), new BlockPos(-3, -6, 7), new BlockPos(4, 16, -25)})
            assertTrue(is(h, p, Blocks.f_50080_), p.toString());
        assertTrue(is(h, C.m_7918_(1, 0, 0), Blocks.f_50016_));
        // The boss appears exactly 100 ticks after the sealing pass: none after 99 ticks, one
        // after the 100th.
        h.tick(99);
        assertTrue(tagged(h, "ritual_boss").isEmpty());
        h.tick(1);
        Mob boss = (Mob) tagged(h, "ritual_boss").get(0);
        assertSame(EntityType.f_20454_, boss.m_6095_());
        assertEquals(2000, boss.m_21223_());
        assertEquals(2000, boss.m_21233_());
        assertEquals("Ebon Overlord", boss.m_7770_().getString());
        assertTrue(is(h, C, Blocks.f_50016_));

        DamageSource hit = new DamageSource("player", h.player, h.player);
        boss.m_6469_(hit, 400); // 80 %: no phase yet
        h.nextPass();
        assertTrue(tagged(h, "ritual_minion").isEmpty());
        boss.m_6469_(hit, 800); // 40 %: the 75 % and 50 % phases in one pass
        h.nextPass();
        assertEquals(List.of("The Overlord summons fel steeds! Its shield holds while they live.",
                "Infernal guards rise to defend the Overlord!"), h.log("chat"));
        // The minions and the three guards are counted under separate tags.
        assertEquals(13, tagged(h, "ritual_minion").size());
        List<Entity> guards = tagged(h, "infernal");
        assertEquals(3, guards.size());
        for (Entity e : guards) {
            Mob g = (Mob) e;
            assertEquals("Infernal Guard", g.m_7770_().getString());
            assertEquals(150, g.m_21223_());
            assertEquals(18, g.m_21051_(Attributes.f_22281_).m_22135_());
            assertNotNull(g.m_21124_(MobEffects.f_19619_));
        }
        // The action bar shows 13 minions and 800 of 2000, the health left after both hits.
        assertEquals("Shielded - Minions left: 13 | Overlord: 800 / 2000", h.log("actionbar Alex").get(0));
        // While the shield holds, the hit returns false. One pass later health is 805, which is 5
        // above the 800 left by the hits.
        assertFalse(boss.m_6469_(hit, 100));
        h.nextPass();
        assertEquals(805, boss.m_21223_()); // regeneration under the shield

        tagged(h, "ritual_minion").forEach(Entity::m_6074_);
        h.tick(10); // the dead minions' recount drops the shield
        // The hit lands now. 805 - 400 = 405, or 20.25 % of 2000, which is below the 25 % mark, so
        // the next pass starts the last phase.
        assertTrue(boss.m_6469_(hit, 400));
        h.nextPass(); // 405 / 2000: the 25 % phase
        assertEquals("The Infernal Weaver has awakened!", h.log("chat").get(2));
        Mob weaver = (Mob) tagged(h, "ritual_minion").get(0);
        assertEquals("Infernal Weaver", weaver.m_7770_().getString());
        assertEquals(400, weaver.m_21223_());
        // The weaver alone renews the shield. After m_146870_ on it, one pass announces that the
        // shield falls.
        assertFalse(boss.m_6469_(hit, 100));
        weaver.m_146870_();
        h.nextPass();
        assertEquals("The minions are dead. The Overlord's shield falls!", h.log("chat").get(3));

        // Fixes the boss's float draws at 0 before the killing hit, so the ingot drop checked
        // below does not vary between runs.
        boss.f_19796_ = new RandomSource(0) {
            public float m_188501_() {
                return 0;
            }
        };
        assertTrue(boss.m_6469_(hit, 2000));
        assertEquals("The Ebon Overlord has been defeated!", h.log("chat").get(4));
        assertEquals("4 threateningly_mobs:ebonlord_ingot", all(h, ItemEntity.class).get(0).m_32055_().toString());
        // A second full altar after the defeat brings a second message, so the ritual can start
        // again once the boss is gone.
        altar(h, true);
        h.nextPass();
        assertEquals(2, h.log("msg Alex").size());
        h.server.m_7041_();
    }

    @Test
    void incompleteAltarDoesNothingAndServerStopResetsRitual() {
        TestHost h = host();
        // With the void stone at x = 2 missing, a pass sends no message and the centre keeps
        // f_50090_.
        altar(h, false);
        h.nextPass();
        assertTrue(h.log("msg Alex").isEmpty());
        assertTrue(is(h, C, Blocks.f_50090_));
        altar(h, true);
        h.nextPass();
        assertEquals(1, h.log("msg Alex").size());
        h.server.m_7041_();
        // A new host after m_7041_: its own log records the ritual message again, so the earlier
        // running ritual no longer blocks it.
        h = host();
        altar(h, true);
        h.nextPass();
        assertEquals(1, h.log("msg Alex").size());
        h.server.m_7041_();
    }

    @Test
    void stoolTurnsRiderIntoVexThatShootsPlayersWithin40() {
        TestHost h = host();
        // The chair uses another mod's id and sits at 10, 0, 0, with the rider spawned on the same
        // spot.
        Entity chair = TestHost.entity("bclib:chair", Entity::new, MobCategory.MISC).m_20615_(h.level);
        chair.m_6034_(10, 0, 0);
        h.level.m_7967_(chair);
        Mob rider = h.spawn("minecraft:pig", 10, 0);
        h.spawn("minecraft:vex", 5, 0); // a plain vex never shoots
        rider.m_7998_(chair, true);
        // Within 30 ticks the rider is off the chair, and one nono_vex exists with 400 health and
        // 40 in f_22284_.
        h.tick(30);
        assertNull(rider.m_20202_());
        Mob vex = (Mob) tagged(h, "nono_vex").get(0);
        assertEquals(400, vex.m_21223_());
        assertEquals(400, vex.m_21233_());
        assertEquals(40, vex.m_21051_(Attributes.f_22284_).m_22135_());
        // Seating the rider again makes no second vex: the count stays 1 and the rider keeps its
        // seat. At 39.5 the vex is inside 40 blocks of the player at the origin. It fires one
        // fireball, owned by the vex, and the ghast shoot sound is logged at its position.
        rider.m_7998_(chair, true);
        vex.m_6034_(39.5, 0, 0);
        h.tick(30); // 60: the rider stays seated, the vex shoots
        assertSame(chair, rider.m_20202_());
        assertEquals(1, tagged(h, "nono_vex").size());
        List<LargeFireball> balls = all(h, LargeFireball.class);
        assertEquals(1, balls.size());
        assertSame(vex, balls.get(0).m_19749_());
        assertTrue(h.log("sound").contains("minecraft:entity.ghast.shoot at 39.5 0.0 0.0"));
        // At 40.5 it is beyond 40 blocks, and 60 more ticks add no fireball.
        vex.m_6034_(40.5, 0, 0);
        h.tick(60);
        assertEquals(1, all(h, LargeFireball.class).size());
        h.server.m_7041_();
    }

    @Test
    void blockingBeastCarriesShieldIconWhilePlayerNear() {
        TestHost h = host();
        // Both mobs hold the same item and start using it, yet after one pass only the spider
        // carries an icon, and it is the single shield_icon_entity in the level.
        Mob spider = h.spawn("minecraft:spider", 5, 0), zombie = h.spawn("minecraft:zombie", 0, 5);
        for (Mob m : List.of(spider, zombie)) {
            m.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
            m.m_6672_(InteractionHand.MAIN_HAND);
        }
        h.nextPass();
        Entity icon = spider.m_20197_().get(0);
        assertEquals("minecraft:item_display", EntityType.m_20613_(icon.m_6095_()).toString());
        assertTrue(icon.m_19880_().contains("shield_icon_entity") && icon.hasGlowingTag());
        assertEquals(List.of(icon), tagged(h, "shield_icon_entity"));
        // After m_5810_ the next pass removes the icon; using the item again brings it back.
        spider.m_5810_();
        h.nextPass();
        assertTrue(tagged(h, "shield_icon_entity").isEmpty() && spider.m_20197_().isEmpty());
        spider.m_6672_(InteractionHand.MAIN_HAND);
        h.nextPass();
        assertEquals(1, spider.m_20197_().size());
        // At 13 blocks from the player the icon goes away on the next pass, and it returns once
        // the spider is back at 5.
        spider.m_6034_(13, 0, 0);
        h.nextPass();
        assertTrue(tagged(h, "shield_icon_entity").isEmpty());
        spider.m_6034_(5, 0, 0);
        h.nextPass();
        assertEquals(1, tagged(h, "shield_icon_entity").size());
        // After m_6074_ the icon is gone with no pass in between, so its removal does not wait for
        // the twenty-tick driver.
        spider.m_6074_();
        assertTrue(tagged(h, "shield_icon_entity").isEmpty());
        h.server.m_7041_();
    }
}
