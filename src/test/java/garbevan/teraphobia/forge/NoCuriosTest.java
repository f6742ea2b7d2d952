/*
 * Loads the mods with curios left unloaded, equips an amulet through CuriosApi anyway and ticks
 * the server, expecting no effect on the player. It passes only if nothing reacts to the equipped
 * curio while the mod is absent.
 */
package garbevan.teraphobia.forge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Without the curios mod, CuriosHooks never reaches the Forge bus. */
class NoCuriosTest {
    @Test
    void curiosEffectsNeedTheCuriosMod() throws Exception {
        // The next assertion confirms that curios really ended up unloaded, so the rest of the
        // test runs in that state.
        ModLoader.loadMods("curios");
        assertFalse(ModList.get().isLoaded("curios"));
        ResourceLocation amuletId = new ResourceLocation("bountifulbaubles:curious_amulet");
        ForgeRegistries.ITEMS.register(amuletId, new Item(new Item.Properties()));
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
        // The lookup must resolve to an inventory, since get() on an empty result throws. A
        // missing effect then comes from no hook reacting, not from a failed equip.
        CuriosApi.getCuriosInventory(player).resolve().get()
            .setEquippedCurio("necklace", 0, new ItemStack(ForgeRegistries.ITEMS.getValue(amuletId)));
        for (int i = 0; i < 40; i++) server.m_5705_(() -> true);
        assertNull(player.m_21124_(MobEffects.f_19605_));
    }
}
