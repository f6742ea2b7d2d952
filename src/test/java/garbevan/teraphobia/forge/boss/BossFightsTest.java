/*
 * Plays whole fights for Ignis, the Ender Guardian, Swampjaw and the Obliterator, each a monster
 * of another mod's type placed near Alex on a TestHost server. The level's random source is
 * replaced so draws are fixed, and time mostly moves in twenty-tick passes. Results are read from
 * the log (chat lines, taunts, silent commands, action bar, messages) and from team members, tags,
 * effects, health and positions. Every test ends by calling m_7041_ on the server.
 */
package garbevan.teraphobia.forge.boss;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import garbevan.teraphobia.forge.TestHost;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

class BossFightsTest {
    /**
     * Every command the fights run is logged with this overworld prefix and silent marker.
     */
    static final String OW = "minecraft:overworld (silent) ";

    static {
        // Every type the drivers name exists before any entity joins or dies, as in the game.
        for (String id : "cataclysm:ignis cataclysm:ender_guardian meetyourfight:swampjaw legendary_monsters:the_obliterator koifees_mobs:kindle koifees_mobs:vortex".split(" "))
            TestHost.entity(id, Mob::new, MobCategory.MONSTER);
        // Registered up front alongside the entity types, so each effect exists before any fight
        // applies it.
        for (String id : "apothecary:broken_armor apothecary:mana_exhaustion apothecary:confusion traveloptics:void_eruption traveloptics:meteor_storm".split(" "))
            TestHost.effect(id);
    }

    /** A server whose level draws 0.5 floats (no Ultra Blight), index 1 (blue orb) and angle 0. */
    static TestHost host() {
        TestHost h = new TestHost();
        // Every float draw is 0.5, every int draw 1 and every double draw 0, matching the fixed
        // outcomes the tests expect.
        h.level.f_46441_ = new RandomSource(0) {
            public float m_188501_() { return .5f; }
            public int m_188503_(int b) { return 1; }
            public double m_188500_() { return 0; }
        };
        return h;
    }

    static void passes(TestHost h, int n) { for (int i = 0; i < n; i++) h.nextPass(); }

    static boolean hit(TestHost h, Mob m, float amount) { return m.m_6469_(new DamageSource("player", h.player, h.player), amount); }

    /**
     * Counts exact chat lines, so a message sent twice counts twice.
     */
    static long count(TestHost h, String text) { return h.log("chat").stream().filter(text::equals).count(); }

    /**
     * Taunts are chat lines of the form "Name: text".
     */
    static long taunts(TestHost h, String who) { return h.log("chat").stream().filter(l -> l.startsWith(who + ": ")).count(); }

    /**
     * TestHost.effect returns the already registered effect for an id, so this reads the one the
     * fight applied.
     */
    static MobEffectInstance fx(LivingEntity e, String id) { return e.m_21124_(TestHost.effect(id)); }

    static List<Entity> tagged(TestHost h, String tag) {
        List<Entity> l = new ArrayList<>();
        h.level.m_8583_().forEach(e -> { if (e.m_19880_().contains(tag)) l.add(e); });
        return l;
    }

    static java.util.Collection<String> team(TestHost h, String name) {
        var t = h.server.m_129896_().m_83489_(name);
        // Null once the team no longer exists, which the death checks rely on.
        return t == null ? null : t.m_6809_();
    }

    static double speed(Mob m) { return m.m_21051_(Attributes.f_22279_).m_22135_(); }

    @Test
    void ignisFightFromSpawnToDeath() {
        TestHost h = host();
        Mob ig = h.spawn("cataclysm:ignis", 4, 0);
        String id = ig.m_20149_();
        passes(h, 14); // the first fireball at pass 12, attack and cast 22 and 24 ticks on
        // After 14 passes Ignis is at speed 1.4 and has logged exactly one attack and one fireball
        // cast aimed at the nearest player.
        assertEquals(1.4, speed(ig), 1e-9);
        assertEquals(List.of(OW + "attack " + id + " @p", OW + "cast " + id + " fireball 1"), h.log("command"));

        // Max health is 20, so 6 damage leaves 14, which is 70 %. The hit returns true and brings
        // one taunt.
        assertTrue(hit(h, ig, 6)); // 70 %
        assertEquals(1, taunts(h, "Ignis"));
        h.nextPass();
        assertEquals(1, count(h, "Ignis calls forth its kindles! It cannot be harmed while they live."));
        List<Entity> kindles = tagged(h, "ignis_kindle");
        // The next pass spawns four kindles. The brood team holds Ignis plus those four, 5 names,
        // and the action bar counts the kindles.
        assertEquals(4, kindles.size());
        assertEquals(5, team(h, "ignis_brood").size());
        assertEquals(List.of("Kindles remaining: 4"), h.log("actionbar Alex"));
        // The shielded hit returns false and health stays 14.
        assertFalse(hit(h, ig, 1));
        assertEquals(14, ig.m_21223_());

        kindles.forEach(Entity::m_6074_);
        h.nextPass();
        assertEquals(1, count(h, "The kindles are gone. Ignis's shield shatters!"));
        passes(h, 11); // the next fireball, still held when the barrage comes
        // 14 - 5 = 9 of 20, which is 45 %, and the next pass starts the meteor barrage; five more
        // ticks let the storm begin.
        assertTrue(hit(h, ig, 5)); // 45 %
        h.nextPass();
        h.tick(5);
        assertEquals(1, count(h, "Ignis calls down a storm of meteors!"));
        List<Entity> stands = tagged(h, "ignis_meteor_dummy");
        assertEquals(1, stands.size());
        // One stand carries meteor_storm at m_19564_ 0 and shares ignis_meteor_team with Ignis.
        // This hit brought no second taunt.
        assertEquals(0, fx((LivingEntity) stands.get(0), "traveloptics:meteor_storm").m_19564_());
        assertTrue(team(h, "ignis_meteor_team").containsAll(List.of(id, stands.get(0).m_6302_())));
        assertEquals(1, taunts(h, "Ignis"));
        passes(h, 20); // no fireball while the storm lasts
        // Four commands in all: the held fireball adds two to the first two, and twenty passes of
        // storm add none.
        assertEquals(4, h.log("command").size());

        hit(h, ig, 100);
        assertEquals(1, count(h, "Ignis has been extinguished!"));
        // The killing hit sends one death line, empties Ignis's tags, removes both teams and
        // leaves the stand with m_6084_ false.
        assertEquals(List.of(), ig.m_19880_().stream().toList());
        assertNull(team(h, "ignis_brood"));
        assertNull(team(h, "ignis_meteor_team"));
        assertFalse(stands.get(0).m_6084_());
        h.server.m_7041_();
    }

    @Test
    void ignisOrbTrialSparesOnlyTheRightColumnAndHoldsOffHits() {
        TestHost h = host();
        ServerPlayer bob = h.server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Bob"));
        Mob ig = h.spawn("cataclysm:ignis", 2, 0);
        // 4 of 20 is below every threshold at once.
        ig.m_21153_(4); // 20 %
        h.nextPass();
        assertFalse(hit(h, ig, 1)); // shielded
        tagged(h, "ignis_kindle").forEach(Entity::m_6074_);
        h.nextPass(); // shield break, barrage and orb trial in one pass
        for (String s : new String[] {"The kindles are gone. Ignis's shield shatters!", "Ignis calls down a storm of meteors!",
                "Ignis channels a deadly inferno...", "Stand beside the blue orb to survive!", "You have 10 seconds!"})
            assertEquals(1, count(h, s), s);
        // During the trial, hits return false and bring no taunt. Ignis, moved to 9, 0, 9, is back
        // at x = 2 after one pass.
        assertFalse(hit(h, ig, 1)); // frozen
        assertEquals(0, taunts(h, "Ignis"));
        ig.m_6034_(9, 0, 9);
        h.nextPass();
        assertEquals(2, ig.m_20185_()); // pinned

        // The blue orb is at -3, 9: Alex at the column's corner, high up; Bob one block outside.
        h.player.m_6034_(-4, 30, 10);
        bob.m_6034_(-1, 0, 9);
        // Bob is still alive after seven passes. The outcome comes on the pass after that, and
        // each countdown line is sent once.
        passes(h, 7);
        assertTrue(bob.m_6084_());
        h.nextPass();
        for (String s : new String[] {"5 seconds left!", "3...", "2...", "1...", "The inferno fades. Ignis fights on!"})
            assertEquals(1, count(h, s), s);
        // An orb at -3, 9 with Alex on the corner at -4, 10 gives a 3x3 column. Alex is inside it
        // and lives and gets the message, and being 30 blocks up does not matter. Bob at x = -1 is
        // one block outside, dies, and gets no message.
        assertEquals(List.of("You survived the inferno."), h.log("msg Alex"));
        assertTrue(h.player.m_6084_());
        assertFalse(bob.m_6084_());
        assertEquals(List.of(), h.log("msg Bob"));
        // After the trial Ignis takes hits again and taunts once.
        assertTrue(hit(h, ig, 1));
        assertEquals(1, taunts(h, "Ignis"));
        h.server.m_7041_();
    }

    @Test
    void enderGuardianFightFromSpawnToDeath() {
        TestHost h = host();
        // Spawned 60 blocks out; five passes and 16 ticks bring one magic_missile cast and speed
        // 0.7 times 1.02.
        Mob eg = h.spawn("cataclysm:ender_guardian", 60, 0);
        passes(h, 5);
        h.tick(16);
        assertEquals(List.of(OW + "cast " + eg.m_20149_() + " magic_missile 4"), h.log("command"));
        assertEquals(0.7 * 1.02, speed(eg), 1e-9);
        // Its chunk unloads mid-cast and loads again: the next cast still comes five passes on.
        CompoundTag saved = new CompoundTag();
        // The guardian is written to a tag, m_146870_ is called, and a new entity built from the
        // tag is added in its place.
        eg.m_20223_(saved);
        eg.m_146870_();
        eg = (Mob) EntityType.m_20645_(saved, h.level, e -> e);
        h.level.m_7967_(eg);
        // Teleport distance rules: at 60 blocks it is too far and at 8 too near, so neither moves
        // it. From 30, 0, 0 it lands at 3, 0, 0, three blocks from Alex at the origin.
        assertEquals(60, eg.m_20185_()); // too far to teleport
        eg.m_6034_(0, 0, 8);
        passes(h, 5);
        assertEquals(8, eg.m_20189_()); // too near
        eg.m_6034_(30, 0, 0);
        passes(h, 5);
        assertEquals(3, eg.m_20185_(), 1e-9); // 3 blocks from Alex
        assertEquals(0, eg.m_20189_(), 1e-9);
        // Two casts so far. void_eruption reaches Alex only after five more passes, at m_19564_ 3,
        // and speed stays 0.7 times 1.02.
        assertEquals(2, h.log("command").size());
        assertNull(fx(h.player, "traveloptics:void_eruption"));
        passes(h, 5);
        assertEquals(3, fx(h.player, "traveloptics:void_eruption").m_19564_());
        assertEquals(0.7 * 1.02, speed(eg), 1e-9);

        eg.m_21153_(4); // 20 %: three curses in one pass
        passes(h, 2);
        // Three drain lines within two passes, and Alex's mana_exhaustion is at m_19564_ 2.
        assertEquals(3, count(h, "The Ender Guardian drains your mana!"));
        assertEquals(2, fx(h.player, "apothecary:mana_exhaustion").m_19564_());
        // Death sends one defeat line and clears the guardian's tags without any pass.
        eg.m_6074_();
        assertEquals(1, count(h, "The Ender Guardian has been defeated!"));
        assertEquals(List.of(), eg.m_19880_().stream().toList());
        h.server.m_7041_();
    }

    @Test
    void swampjawFightFromSpawnToDeath() {
        TestHost h = host();
        Mob sj = h.spawn("meetyourfight:swampjaw", 4, 0);
        String id = sj.m_20149_();
        // 10 of 20 is 50 %. The pass spawns two vortexes at x 7 and 1, three blocks either side of
        // Swampjaw at 4, each with 40 health. The brood team holds Swampjaw and both vortexes.
        sj.m_21153_(10); // 50 %
        h.nextPass();
        assertEquals(1, count(h, "Swampjaw summons vortexes! It cannot be harmed while they live."));
        List<Entity> vortexes = tagged(h, "swampjaw_vortex");
        assertEquals(List.of(7.0, 1.0), vortexes.stream().map(Entity::m_20185_).toList());
        assertEquals(40, ((Mob) vortexes.get(0)).m_21223_());
        assertEquals(3, team(h, "swampjaw_brood").size());
        assertFalse(hit(h, sj, 1)); // immune: no damage, no taunt
        assertEquals(10, sj.m_21223_());
        assertEquals(0, taunts(h, "Swampjaw"));

        // Once m_6074_ has run on both vortexes, one pass announces the rage. Two hits then land
        // but bring a single taunt.
        vortexes.forEach(Entity::m_6074_);
        h.nextPass();
        assertEquals(1, count(h, "The vortexes are gone. Swampjaw flies into a rage!"));
        assertTrue(hit(h, sj, 1));
        assertTrue(hit(h, sj, 1));
        assertEquals(1, taunts(h, "Swampjaw"));
        passes(h, 6); // the sixth pass casts: attack 22 ticks on, the cast 2 after; the next pass waits for it
        h.tick(2);
        // No command has run two ticks after the sixth pass; two more passes log the attack and
        // the fang_strike cast.
        assertEquals(List.of(), h.log("command"));
        passes(h, 2);
        assertEquals(List.of(OW + "attack " + id + " @p", OW + "cast " + id + " fang_strike 1"), h.log("command"));

        // A hit of 100 ends the fight: one death line, and the brood team is removed.
        hit(h, sj, 100);
        assertEquals(1, count(h, "Swampjaw has been slain!"));
        assertNull(team(h, "swampjaw_brood"));
        h.server.m_7041_();
    }

    @Test
    void obliteratorFiresEachCrossedTenthOnce() {
        TestHost h = host();
        ServerPlayer bob = h.server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Bob"));
        Mob ob = h.spawn("legendary_monsters:the_obliterator", 4, 0);
        String armor = "The Obliterator shatters your armor!";
        // Max health is 20, so 19 is 95 %. No tenth below 100 has been crossed, so no armor line
        // is sent.
        ob.m_21153_(19); // 95 %
        h.nextPass();
        assertEquals(0, count(h, armor));
        ob.m_21153_(9); // 45 %: 90 to 50 in one pass
        h.nextPass();
        // Crossing 90, 80, 70, 60 and 50 sends five armor lines in one pass. Each of Alex and Bob
        // gets one drain line, broken_armor at m_19564_ 2 and mana_exhaustion at 2399.
        assertEquals(5, count(h, armor));
        for (ServerPlayer p : List.of(h.player, bob)) {
            assertEquals(1, count(h, p.m_6302_() + " is drained of mana!"));
            assertEquals(2, fx(p, "apothecary:broken_armor").m_19564_());
            assertEquals(2399, fx(p, "apothecary:mana_exhaustion").m_19557_()); // 120 s, ticked once
        }
        // Another pass at the same health repeats nothing, so each crossed tenth fires only once.
        h.nextPass();
        assertEquals(5, count(h, armor));

        // 1 of 20 is 5 %. Crossing 40, 30, 20 and 10 adds four lines, nine in all, plus the
        // near-death warning.
        ob.m_21153_(1); // 5 %
        h.nextPass();
        assertEquals(9, count(h, armor));
        assertEquals(1, count(h, "The Obliterator is nearly destroyed... brace yourselves!"));
        String curse = "A curse of confusion falls upon you!";
        // The confusion curse comes exactly 60 ticks after that pass: none after 59 ticks, one
        // after 60.
        h.tick(59);
        assertEquals(0, count(h, curse));
        h.tick(1);
        assertEquals(1, count(h, curse));
        assertEquals(100, fx(bob, "apothecary:confusion").m_19557_());
        // Bob's exhaustion read 2399 after the 45 % pass. Two passes (40 ticks) and then 60 ticks
        // take it to 2399 - 100 = 2299, so the curse did not reset it.
        assertEquals(2299, fx(bob, "apothecary:mana_exhaustion").m_19557_()); // the curse's shorter one leaves it

        // Death sends one destroyed line and clears the tags at once.
        ob.m_6074_();
        assertEquals(1, count(h, "The Obliterator has been destroyed!"));
        assertEquals(List.of(), ob.m_19880_().stream().toList());
        h.server.m_7041_();
    }
}
