/*
 * Checks the event handlers in a TestHost world. These cover worn curios that grant effects every
 * 40 ticks, and mob rules for the Undergarden, a lich, infernal kills and dread hits. They also
 * cover a quest book given once per player, a Strampler heart that runs a curios command when
 * used, and no Items.f_42615_ after a change of level. The static block registers the items and
 * effects the handlers look up by id, and host() pins every level roll at 1.
 */
package garbevan.teraphobia.forge.event;

import static org.junit.jupiter.api.Assertions.*;

import garbevan.teraphobia.forge.TestHost;
import garbevan.teraphobia.forge.util.Util;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class HandlersTest {
    /**
     * m_7203_ passes and leaves the held stack as it is. The drop from 2 to 1 and the command seen
     * in the test therefore come from the handler.
     */
    static final Item HEART = new Item(new Item.Properties()) {
        @Override public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand hand) {
            return InteractionResultHolder.m_19090_(p.m_21120_(hand));
        }
    };

    static {
        for (String id : "bountifulbaubles:phylactery_charm bountifulbaubles:curious_amulet ftbquests:book".split(" "))
            TestHost.item(id);
        for (String id : "apothecary:mana_exhaustion cataclysm:curse_of_desert mowziesmobs:frozen apothecary:confusion cataclysm:blazing_brand".split(" "))
            TestHost.effect(id);
        ForgeRegistries.ITEMS.register(new ResourceLocation("nethers_exorcism_reborn:strampler_heart"), HEART);
    }

    /** Draws the given values in turn, the last one forever after. */
    static RandomSource seq(float... v) {
        return new RandomSource(0) {
            // The counter advances on every draw, and Math.min holds it at the last index;
            // seq(0.09f, 0.1f, 0.05f) gives those three values, then 0.05 forever.
            int i;
            @Override public float m_188501_() { return v[Math.min(i++, v.length - 1)]; }
        };
    }

    static TestHost host() {
        TestHost h = new TestHost();
        // In UltraBlightTest a level roll of 0 turned spawned imps into blights. Pinning every
        // level roll at 1, the top of the range, keeps such chance outcomes out of these tests.
        h.level.f_46441_ = seq(1);
        return h;
    }

    @Test
    void wornCuriosGiveTheirEffectsEveryFortyTicks() {
        TestHost h = host();
        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(h.player).resolve().get();
        inv.setEquippedCurio("charm", 0, new ItemStack(TestHost.item("bountifulbaubles:phylactery_charm")));
        inv.setEquippedCurio("necklace", 0, new ItemStack(TestHost.item("bountifulbaubles:curious_amulet")));
        inv.setEquippedCurio("ring", 0, new ItemStack(TestHost.item("trinketsandbaubles:dragons_eye_lightning")));
        // After 39 ticks there are no effects yet; the 40th tick applies all of them at once.
        h.tick(39);
        assertTrue(h.player.m_21220_().isEmpty());
        h.tick(1);
        assertEquals(6, h.player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(6, h.player.m_21124_(TestHost.effect("apothecary:mana_exhaustion")).m_19564_());
        assertEquals(0, h.player.m_21124_(TestHost.effect("cataclysm:curse_of_desert")).m_19564_());
        assertEquals(1, h.player.m_21124_(MobEffects.f_19605_).m_19564_()); // the eye's weaker one leaves it
        assertEquals(60, h.player.m_21124_(MobEffects.f_19605_).m_19557_());
        h.server.m_7041_();
    }

    @Test
    void mobHandlers() {
        TestHost h = host();
        ServerLevel under = h.server.addLevel(Util.UNDERGARDEN);
        EntityType<?> leech = TestHost.entity("koifees_mobs:leechlet", Mob::new, MobCategory.MONSTER);
        Entity l = leech.m_20615_(under);
        // In the Undergarden level the leechlet is refused: m_7967_ returns false and m_213877_
        // reports it removed. The same type joins the main level a line later.
        assertFalse(under.m_7967_(l));
        assertTrue(l.m_213877_());
        assertTrue(h.level.m_7967_(leech.m_20615_(h.level)));

        Mob lich = h.spawn("graveyard:lich", 5, 0);
        assertEquals(0.98, lich.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        // Adding the lich to the Level.f_46429_ level leaves its 0.98 value unchanged.
        h.server.m_129880_(Level.f_46429_).m_7967_(lich);
        assertEquals(0.98, lich.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);

        Mob infernal = h.spawn("test:imp", 3, 0);
        // One imp tagged "InfernalMobsMod" and one plain imp die, and the level ends up with a
        // single orb worth 75.
        infernal.m_20049_("InfernalMobsMod");
        infernal.m_6074_();
        h.spawn("test:imp", 3, 0).m_6074_();
        List<Integer> orbs = new ArrayList<>();
        h.level.m_8583_().forEach(e -> { if (e instanceof ExperienceOrb o) orbs.add(o.m_20801_()); });
        assertEquals(List.of(75), orbs);
        h.server.m_7041_();
    }

    @Test
    void dreadHitsRollEachEffectUnderTenPercent() {
        TestHost h = host();
        Mob thrall = h.spawn("iceandfire:dread_thrall", 1, 0);
        // The dread hit draws once per effect. 0.09 and 0.05 are under 0.1 and apply their
        // effects, while 0.1 is not under it, which is why confusion is missing at the end.
        h.player.f_19796_ = seq(0.09f, 0.1f, 0.05f);
        h.player.m_6469_(new DamageSource("mob", thrall, thrall), 1);
        assertEquals(40, h.player.m_21124_(TestHost.effect("mowziesmobs:frozen")).m_19557_());
        assertEquals(80, h.player.m_21124_(TestHost.effect("cataclysm:blazing_brand")).m_19557_());
        // Every roll is now 0, yet a hit from a plain imp and a fall hit with no source add no
        // confusion, so only dread attackers roll.
        h.player.f_19796_ = seq(0);
        Mob imp = h.spawn("test:imp", 1, 0);
        h.player.m_6469_(new DamageSource("mob", imp, imp), 1);
        h.player.m_6469_(new DamageSource("fall", null, null), 1);
        assertNull(h.player.m_21124_(TestHost.effect("apothecary:confusion")));
        h.server.m_7041_();
    }

    @Test
    void questBookOnceStramplerHeartAndNoLoreBook() {
        TestHost h = host();
        Item book = TestHost.item("ftbquests:book");
        // The first join gives exactly one quest book.
        assertEquals(1, h.player.m_150109_().m_18947_(book));
        h.server.m_6846_().m_11286_(h.player);
        // Rejoining with the same profile gives no second book.
        ServerPlayer p = h.server.m_6846_().placeNewPlayer(h.player.m_36316_());
        assertEquals(0, p.m_150109_().m_18947_(book));

        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HEART, 2));
        // Use returns PASS, yet one heart is consumed. The silent curios command adds a ring slot
        // for Alex, and a message and a level-up sound follow.
        assertEquals(InteractionResult.PASS, p.useItem(InteractionHand.MAIN_HAND));
        assertEquals(1, p.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertEquals(List.of("minecraft:overworld (silent) curios add ring Alex 1"), h.log("command"));
        assertEquals(List.of("The Strampler heart grants you an extra ring slot."), h.log("msg Alex"));
        assertEquals(List.of("minecraft:entity.player.levelup at 0.0 0.0 0.0"), h.log("sound"));
        // In creative mode the heart count stays at 1.
        p.setCreative(true);
        p.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, p.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(book));
        p.useItem(InteractionHand.MAIN_HAND);
        // Across the creative heart use and the book use, only one more command is logged.
        assertEquals(2, h.log("command").size());

        // After the move to the Level.f_46429_ level, the inventory holds no Items.f_42615_.
        p.m_5489_(h.server.m_129880_(Level.f_46429_));
        assertEquals(0, p.m_150109_().m_18947_(Items.f_42615_));
        h.server.m_7041_();
    }
}
