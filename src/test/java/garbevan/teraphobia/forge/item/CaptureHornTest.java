package garbevan.teraphobia.forge.item;

import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import garbevan.teraphobia.forge.TestHost;
import garbevan.teraphobia.forge.registry.ModItems;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;

/**
 * Tests the capture horn. Using it on a creature the player owns, or on a tame one, stores the
 * creature in the horn's tag and removes it from the level. Using the horn releases the creature
 * at the looked-at block, or at the player if no block is in reach, and a sneaking swing clears
 * it. The helpers return the last actionbar line after each action and clear the server log, so
 * each check sees only its own message.
 */
class CaptureHornTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host and horn, and
     * stop() shuts down that host's server.
     */
    final TestHost h = new TestHost();
    final ItemStack horn = new ItemStack(ModItems.CAPTURE_HORN.get());
    { h.player.m_21008_(MAIN_HAND, horn); }

    @AfterEach void stop() { h.server.m_7041_(); }

    /**
     * Each added mob gets a name, which the capture and release messages quote, and stands at (2,
     * 0, 2).
     */
    Mob add(String id, String name) {
        Mob m = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(h.level);
        m.m_6593_(Component.m_237113_(name));
        m.m_6034_(2, 0, 2);
        h.level.m_7967_(m);
        return m;
    }
    /**
     * A null owner gives an unowned wolf. The tame flag is set separately, so owned-but-untamed
     * and tame-but-unowned wolves can both be built.
     */
    TamableAnimal wolf(UUID owner, boolean tame) {
        TamableAnimal w = (TamableAnimal) add("minecraft:wolf", "Rex");
        w.m_21816_(owner);
        w.m_7105_(tame);
        return w;
    }
    /**
     * Clears the whole server log, not just actionbar lines, and returns "" when nothing was
     * shown.
     */
    String bar() {
        List<String> m = h.log("actionbar Alex");
        h.server.getLog().clear();
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }
    String on(Entity e) { h.player.m_36157_(e, MAIN_HAND); return bar(); }
    String use() { h.player.useItem(MAIN_HAND); return bar(); }

    @Test
    void captureReleaseOnLookedAtBlockAndSneakSwingClear() {
        TamableAnimal w = wolf(h.player.m_20148_(), false);
        assertEquals("Captured Rex.", on(w));
        // A captured creature can no longer be found by its UUID.
        assertNull(h.level.m_8791_(w.m_20148_()));
        List<Component> tip = new ArrayList<>();
        horn.m_41720_().m_7373_(horn, h.level, tip, () -> false);
        assertEquals("[Sneak and swing to clear the stored creature., Use on an owned or tamed creature to capture it., "
            + "Right-click to release the captured creature.]", tip.stream().map(Component::getString).toList().toString());
        // With a block at (0, 1, 3) in view, the wolf returns under its old UUID at (0.5, 1.0,
        // 2.5), the centre of the block space in front of it.
        h.level.m_7731_(new BlockPos(0, 1, 3), Blocks.f_50080_.m_49966_(), 3);
        assertEquals("Released Rex.", use());
        Entity back = h.level.m_8791_(w.m_20148_());
        assertEquals("(0.5, 1.0, 2.5)", back.m_20182_().toString());
        // Sneaking does not stop a capture. The swing after it empties the horn, so a later use
        // shows nothing.
        h.player.m_20260_(true);
        assertEquals("Captured Rex.", on(back));
        h.player.m_6674_(MAIN_HAND);
        assertEquals("The horn's stored creature is gone.", bar());
        assertEquals("", use());
    }

    @Test
    void onlyYoursOrTameOnlyMainHandOnlyIntoAnEmptyHorn() {
        String no = "You can only capture creatures that are yours or tame.";
        TamableAnimal wild = wolf(null, false), tame = wolf(null, true);
        assertEquals(no, on(wild));
        Mob pig = add("minecraft:pig", "Babe");
        // An Owner string holding some other UUID gets the pig refused, just like the unowned,
        // untamed wolf.
        pig.getPersistentData().m_128359_("Owner", UUID.randomUUID().toString());
        assertEquals(no, on(pig));
        ItemStack off = new ItemStack(horn.m_41720_());
        h.player.m_21008_(OFF_HAND, off);
        // The off-hand horn returns PASS on the tame wolf and captures nothing, so all three mobs
        // stay alive.
        assertEquals(InteractionResult.PASS, h.player.m_36157_(tame, OFF_HAND));
        assertTrue(wild.m_6084_() && pig.m_6084_() && tame.m_6084_());
        // Once the Owner string equals the player's m_20149_, the pig counts as the player's.
        pig.getPersistentData().m_128359_("Owner", h.player.m_20149_());
        assertEquals("Captured Babe.", on(pig));
        // A horn that already holds a creature returns PASS, even on a tame wolf.
        assertEquals(InteractionResult.PASS, h.player.m_36157_(tame, MAIN_HAND));
        h.player.m_21008_(MAIN_HAND, off);
        h.player.m_21008_(OFF_HAND, horn);
        // The full horn used from the off hand releases nothing and shows no message, so
        // StoredEntity stays.
        h.player.useItem(OFF_HAND);
        assertEquals("", bar());
        assertTrue(tame.m_6084_() && horn.m_41783_().m_128441_("StoredEntity"));
    }

    @Test
    void releaseWithoutBlockInReachAtPlayerAndStoredEntityEdgeCases() {
        TamableAnimal w = wolf(null, true);
        on(w);
        // When the release fails on an unknown id, it shows nothing and StoredEntity is kept, so
        // the creature is not lost.
        CompoundTag tag = horn.m_41783_(), stored = tag.m_128469_("StoredEntity");
        tag.m_128473_("EntityName");
        stored.m_128359_("id", "gone:wolf");
        assertEquals("", use());
        assertTrue(tag.m_128441_("StoredEntity"));
        // With the id restored, the block at (4, 1, 6), six blocks away along z, is out of reach.
        // The wolf lands at the player's position, and since EntityName was removed the message
        // names no creature.
        stored.m_128359_("id", "minecraft:wolf");
        h.player.m_6034_(4, 0, 0);
        h.level.m_7731_(new BlockPos(4, 1, 6), Blocks.f_50080_.m_49966_(), 3);
        assertEquals("Released the creature.", use());
        assertEquals("(4.0, 0.0, 0.0)", h.level.m_8791_(w.m_20148_()).m_20182_().toString());
    }
}
