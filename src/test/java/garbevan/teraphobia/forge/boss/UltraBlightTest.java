/*
 * Checks the Ultra Blight behaviour in a TestHost world. A monster tagged "force_blight", or one
 * chosen by a level roll of 0, becomes a blight on a server tick: it gets higher stats, a new
 * name, added effects and starts launching fireballs. The tests advance ticks, set m_21223_ or
 * apply damage, then read the chat log, the actionbar log and the entities left in the level.
 */
package garbevan.teraphobia.forge.boss;

import static org.junit.jupiter.api.Assertions.*;

import garbevan.teraphobia.forge.TestHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.*;
import org.junit.jupiter.api.Test;

class UltraBlightTest {
    /**
     * Each call to m_188501_ returns v, so a roll is pinned to a chosen value; for example, 0.74
     * against 0.75 decides a deflection further down.
     */
    static RandomSource fixed(float v) {
        return new RandomSource(0) { @Override public float m_188501_() { return v; } };
    }

    /**
     * The tag bypasses the random roll: in the last test a forced imp converts even though three
     * random blights already exist. A CREATURE-category mob ignores the tag.
     */
    static Mob forced(TestHost h, String id, MobCategory cat, double x) {
        Mob m = (Mob) TestHost.entity(id, Mob::new, cat).m_20615_(h.level);
        m.m_20049_("force_blight");
        m.m_6034_(x, 0, 0);
        h.level.m_7967_(m);
        return m;
    }

    /**
     * A new list is built on each call, so a count shows the level as it is at that moment.
     * Matching uses isInstance, so subclasses are counted too.
     */
    static <T> List<T> all(TestHost h, Class<T> c) {
        List<T> l = new ArrayList<>();
        h.level.m_8583_().forEach(e -> { if (c.isInstance(e)) l.add(c.cast(e)); });
        return l;
    }

    @Test
    void forcedMonsterBecomesBlightFightsAndDrops() {
        TestHost.item("born_in_chaos_v1:chocolate_heart");
        TestHost.item("bountifulbaubles:treasure_bag");
        TestHost h = new TestHost();
        Mob m = forced(h, "test:ghoul", MobCategory.MONSTER, 5);
        // The conversion shows only after a tick, so the value before it is still the base 20.
        assertEquals(20, m.m_21233_());
        h.tick(1);
        // 20 becomes 120, a factor of six, and m_21223_ is raised to match it.
        assertEquals(120, m.m_21233_());
        assertEquals(120, m.m_21223_());
        assertEquals(2.24, m.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        assertEquals(7, m.m_21051_(Attributes.f_22281_).m_22135_(), 1e-9);
        assertEquals("Ultra Blight entity.test.ghoul", m.m_7770_().getString());
        assertEquals(2, m.m_21124_(MobEffects.f_19606_).m_19564_());
        assertNotNull(m.m_21124_(MobEffects.f_19607_));
        assertNotNull(m.m_21124_(MobEffects.f_19605_));
        // This brings the total to 60 ticks, by which point exactly one fireball exists.
        h.tick(59);
        assertEquals(1, all(h, LargeFireball.class).size());
        // 60 is exactly half of 120. After the next tick the chat log holds only the awakened
        // message, so this value does not yet enrage.
        m.m_21153_(60);
        h.tick(1);
        assertEquals(List.of("An Ultra Blight has awakened!"), h.log("chat"));
        // The value is set one below half, then 79 more ticks run. The fireball count rises from 1
        // to 4, three in 80 ticks against one in the first 60, and the enraged message shows in
        // the final chat check.
        m.m_21153_(59);
        h.tick(79);
        assertEquals(4, all(h, LargeFireball.class).size());
        assertEquals(2, m.m_21124_(MobEffects.f_19600_).m_19564_());
        // With every m_188501_ roll at 0.39, the kill below always yields the same drop stacks and
        // counts.
        m.f_19796_ = fixed(0.39f);
        m.m_6469_(new DamageSource("player", h.player, h.player), 1000);
        assertEquals(List.of("An Ultra Blight has awakened!", "The Ultra Blight is enraged!",
                "An Ultra Blight has been slain!"), h.log("chat"));
        // replaceAll cuts each stack string from its first "{" onward, so only the count and the
        // item id are compared.
        assertEquals(List.of("3 born_in_chaos_v1:chocolate_heart", "1 minecraft:enchanted_book",
                "2 minecraft:enchanted_golden_apple", "3 bountifulbaubles:treasure_bag", "1 minecraft:totem_of_undying"),
                all(h, ItemEntity.class).stream().map(e -> e.m_32055_().toString().replaceAll("\\{.*", "")).toList());
        assertEquals(List.of(1000), all(h, ExperienceOrb.class).stream().map(ExperienceOrb::m_20801_).toList());
        h.server.m_7041_();
    }

    @Test
    void healthCapCategoryAndFireballRange() {
        TestHost h = new TestHost();
        Mob far = (Mob) TestHost.entity("test:brute", Mob::new, MobCategory.MONSTER).m_20615_(h.level);
        // With a base of 100, the factor of six seen above would give 600. The 500 read later
        // shows the value is capped.
        far.m_21051_(Attributes.f_22276_).m_22100_(100);
        far.m_20049_("force_blight");
        far.m_6034_(24, 0, 0);
        h.level.m_7967_(far);
        // Within 60 ticks only this mob at x = -23.9 launches a fireball and the one at x = 24
        // does not, so the range limit lies between those two distances.
        Mob near = forced(h, "test:ghoul", MobCategory.MONSTER, -23.9);
        Mob deer = forced(h, "test:deer", MobCategory.CREATURE, 3);
        h.tick(60);
        assertEquals(500, far.m_21223_());
        // The deer carries the tag but is MobCategory.CREATURE, so it keeps 20 and gets no custom
        // name.
        assertEquals(20, deer.m_21233_());
        assertNull(deer.m_7770_());
        assertEquals(List.of(near), all(h, LargeFireball.class).stream().map(Projectile::m_19749_).toList());
        h.server.m_7041_();
    }

    @Test
    void onlyNonFireballProjectilesAreDeflected() {
        TestHost h = new TestHost();
        Mob m = forced(h, "test:ghoul", MobCategory.MONSTER, 30);
        h.tick(1);
        Entity arrow = TestHost.entity("minecraft:arrow", Projectile::new, MobCategory.MISC).m_20615_(h.level);
        // A roll of 0.74 deflects: the hit returns false and "Deflected!" appears on the
        // attacker's actionbar. A roll of 0.75 later lets the arrow land, so the cutoff lies
        // between the two.
        m.f_19796_ = fixed(0.74f);
        assertFalse(m.m_6469_(new DamageSource("arrow", arrow, h.player), 10));
        assertEquals(List.of("Deflected!"), h.log("actionbar Alex"));
        // A roll of 0 would deflect an arrow, yet the fireball and the direct player hit both
        // land.
        m.f_19796_ = fixed(0);
        assertTrue(m.m_6469_(new DamageSource("fireball", new LargeFireball(EntityType.f_20463_, h.level), h.player), 10));
        assertTrue(m.m_6469_(new DamageSource("player", h.player, h.player), 10));
        m.f_19796_ = fixed(0.75f);
        assertTrue(m.m_6469_(new DamageSource("arrow", arrow, h.player), 10));
        // Three 10-point hits landed: 120 - 30 = 90. The deflected arrow did no damage.
        assertEquals(90, m.m_21223_());
        h.server.m_7041_();
    }

    @Test
    void randomPathCapsAtThreeTrackedAndFreesSlots() {
        TestHost h = new TestHost();
        // A level roll of 0 turns every plainly spawned imp into a blight, up to the limit.
        h.level.f_46441_ = fixed(0);
        List<Mob> m = new ArrayList<>();
        for (int i = 0; i < 4; i++) m.add(h.spawn("test:imp", 30 + i, 0));
        h.tick(1);
        // The fourth imp stays at 20, so at most three random blights are tracked at once.
        assertEquals(List.of(120f, 120f, 120f, 20f), m.stream().map(Mob::m_21233_).toList());
        Mob forcedOver = forced(h, "test:imp", MobCategory.MONSTER, 40);
        h.tick(1);
        assertEquals(120, forcedOver.m_21233_());
        // Removing the forced mob and one tracked blight frees a slot, so the next spawn converts.
        forcedOver.m_146870_();
        m.get(0).m_146870_();
        assertEquals(120, blightAfterTick(h));
        // Killing a tracked blight frees its slot as well.
        m.get(1).m_6074_();
        assertEquals(120, blightAfterTick(h));
        h.server.m_7041_();
        // A fresh host starts with no tracked blights.
        h = new TestHost();
        h.level.f_46441_ = fixed(0);
        assertEquals(120, blightAfterTick(h));
        h.server.m_7041_();
    }

    /**
     * Spawns an imp at x = 35 and ticks once. The m_21233_ result is 120 if the imp became a
     * blight and 20 if it did not.
     */
    static float blightAfterTick(TestHost h) {
        Mob m = h.spawn("test:imp", 35, 0);
        h.tick(1);
        return m.m_21233_();
    }
}
