package garbevan.teraphobia.forge.item;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import garbevan.teraphobia.forge.TestHost;
import garbevan.teraphobia.forge.registry.ModItems;
import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;

/**
 * Tests the soulstone. Using it on a horse binds the creature into the stone's tag and removes it
 * from the level. Using the stone summons a new copy at the player, using it on that mount recalls
 * it, and the mount's death starts a 12000-tick wait reported in whole seconds. Fields s and p
 * start as the TestHost server and player, and start() replaces them with a server built from a
 * shared save map.
 */
class SoulstoneTest {
    static final String BOUND = "The creature is now bound to your soulstone.", OUT = "Your mount emerges from the soulstone.",
        WAIT = "Your mount is still recovering. Try again in %d seconds.";
    final TestHost h = new TestHost();
    /**
     * start() reassigns this. stop() shuts down both h.server and s, which are the same object
     * unless a restart took place.
     */
    MinecraftServer s = h.server;
    ServerPlayer p = h.player;
    final ItemStack stone = new ItemStack(ModItems.SOULSTONE.get());
    { p.m_21008_(MAIN_HAND, stone); }

    @AfterEach void stop() { h.server.m_7041_(); s.m_7041_(); }

    Entity add(String id, ServerLevel l) {
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(l);
        e.m_6034_(3, 0, 3);
        l.m_7967_(e);
        return e;
    }

    static Entity horse(ServerLevel l) {
        for (Entity e : l.m_8583_()) if (e instanceof AbstractHorse) return e;
        return null;
    }

    String said() {
        // Keeps only "msg Alex: " lines, and substring(10) cuts exactly that 10-character prefix.
        // The whole log is cleared after each read.
        List<String> log = s.getLog(), m = log.stream().filter(x -> x.startsWith("msg Alex: ")).toList();
        log.clear();
        return m.isEmpty() ? "" : m.get(m.size() - 1).substring(10);
    }
    String use() { p.useItem(MAIN_HAND); return said(); }
    String on(Entity e) { p.m_36157_(e, MAIN_HAND); return said(); }
    String look() {
        List<Component> l = new ArrayList<>();
        stone.m_41720_().m_7373_(stone, s.m_129783_(), l, () -> false);
        // Joins the hover name and the tooltip lines, as in "Soulstone (Bound)[Bound: horse,
        // ...]".
        return stone.m_41786_().getString() + l.stream().map(Component::getString).toList();
    }

    @Test
    void bindSummonRecallDieWaitAndResummon() {
        Entity first = add("minecraft:horse", h.level);
        assertEquals(BOUND, on(first));
        assertNull(h.level.m_8791_(first.m_20148_()));
        assertEquals("Soulstone (Bound)[Bound: horse, Right-click to summon your mount.]", look());
        assertEquals(OUT, use());
        Entity out = horse(h.level);
        // The summoned mount has a different UUID from the bound horse, so summoning creates a new
        // entity at the player's position.
        assertNotEquals(first.m_20148_(), out.m_20148_());
        assertEquals(p.m_20182_().toString(), out.m_20182_().toString());
        assertEquals("Soulstone (Summoned)[Bound: horse, Your mount is out. Use the stone on it to recall it.]", look());
        assertEquals("Your mount returns to the soulstone.", on(out));
        assertNull(horse(h.level));
        assertEquals(OUT, use());
        horse(h.level).m_6074_();
        // The death starts the wait: 600 seconds, which is 12000 ticks at 20 ticks per second.
        assertEquals(WAIT.formatted(600), use());
        h.tick(12000);
        assertEquals(OUT, use());
        assertNotNull(horse(h.level));
    }

    @Test
    void refusalsAndFailures() {
        assertEquals("This soulstone is empty. Use it on a mount to bind it.", use());
        assertEquals("Soulstone[Use on a mount to bind it.]", look());
        Entity wolf = add("minecraft:wolf", h.level), a = add("minecraft:horse", h.level), b = add("minecraft:pig", h.level);
        // A wolf is not accepted, and the interaction passes.
        assertEquals(InteractionResult.PASS, p.m_36157_(wolf, MAIN_HAND));
        // While the player rides it, the horse is refused and stays alive.
        p.m_7998_(a, true);
        assertEquals("A creature cannot be bound while it rides or is being ridden.", on(a));
        assertTrue(a.m_6084_());
        p.m_8127_();
        assertEquals(BOUND, on(a));
        assertEquals("This soulstone already holds a creature.", on(b));
        assertEquals(OUT, use());
        assertEquals("Your mount is already summoned.", use());
        assertEquals("This soulstone is bound to another creature.", on(b));
        assertTrue(b.m_6084_() && wolf.m_6084_());
        // its area unloaded: not found, yet it never died, so no second copy
        horse(h.level).m_146870_();
        assertEquals("Your mount is already summoned.", use());
        assertNull(horse(h.level));
        // Marks the stone as holding a creature again but with an unknown id, so the summon cannot
        // create the entity and reports a failure.
        stone.m_41783_().m_128379_("Stored", true);
        stone.m_41783_().m_128469_("MobData").m_128359_("id", "gone:horse");
        assertEquals("The soulstone failed to summon your mount.", use());
    }

    @Test
    void cooldownStartedInNetherHoldsAfterRestartAndRoundsUpToSeconds() {
        Map<String, CompoundTag> save = new HashMap<>();
        // Replaces the TestHost server from the start, so both server instances in this test write
        // to and read from the same save map.
        start(save);
        ServerLevel nether = s.m_129880_(Level.f_46429_);
        p.m_5489_(nether);
        assertEquals(BOUND, on(add("minecraft:horse", nether)));
        assertEquals(OUT, use());
        horse(nether).m_6074_();
        // The restarted server uses the same map, and the wait started in the nether before the
        // stop still reads 600 seconds.
        s.m_7041_();
        start(save);
        assertEquals(WAIT.formatted(600), use());
        // Each row runs st[0] ticks through m_5705_, then expects st[1] seconds. After 11979
        // ticks, 21 remain and round up to 2 s. After 11980, the 20 left give 1 s; after 11999,
        // the single tick left still gives 1 s; the 12000th tick frees the mount.
        for (int[] st : new int[][] {{11979, 2}, {1, 1}, {19, 1}}) {
            for (int i = 0; i < st[0]; i++) s.m_5705_(() -> true);
            assertEquals(WAIT.formatted(st[1]), use());
        }
        s.m_5705_(() -> true);
        assertEquals(OUT, use());
    }

    /**
     * Places a new player named Alex with a random UUID and hands over the same stone stack, so
     * the wait is read from this stone.
     */
    void start(Map<String, CompoundTag> save) {
        s = new MinecraftServer(save);
        p = s.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
        p.m_21008_(MAIN_HAND, stone);
    }
}
