package garbevan.teraphobia.forge;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Test helper: the mods are loaded once per JVM as the host loads them; each instance is a fresh
 * server with its data loaded and one player logged in. Other mods' entries are registered the way
 * those mods would.
 */
public final class TestHost {
    static {
        try {
            ModLoader.loadMods();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.m_129783_();
    public final ServerPlayer player;

    public TestHost(Path... datapacks) {
        server.reloadResources(datapacks);
        player = server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
    }

    private static <T> T reg(IForgeRegistry<T> registry, String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        if (!registry.containsKey(key)) registry.register(key, value);
        return registry.getValue(key);
    }

    public static <T extends Entity> EntityType<?> entity(String id, EntityType.EntityFactory<T> factory, MobCategory category) {
        return reg(ForgeRegistries.ENTITY_TYPES, id, new EntityType<T>(factory, category, 2.0F));
    }

    public static Item item(String id) {
        return reg(ForgeRegistries.ITEMS, id, new Item(new Item.Properties()));
    }

    public static MobEffect effect(String id) {
        return reg(ForgeRegistries.MOB_EFFECTS, id, new MobEffect());
    }

    public static Block block(String id) {
        return reg(ForgeRegistries.BLOCKS, id, new Block());
    }

    /** A monster of another mod's type, added to the level at x, 0, z (the player stands at 0, 0, 0). */
    public Mob spawn(String id, double x, double z) {
        Mob mob = (Mob) entity(id, Mob::new, MobCategory.MONSTER).m_20615_(level);
        mob.m_6034_(x, 0, z);
        level.m_7967_(mob);
        return mob;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.m_5705_(() -> true);
    }

    /** Ticks up to the next game time that is a multiple of 20, when the fight drivers act. */
    public void nextPass() {
        do tick(1); while (level.m_46467_() % 20 != 0);
    }

    /** The log lines of one kind ("chat", "command", "actionbar Alex", ...), text only. */
    public List<String> log(String kind) {
        return server.getLog().stream().filter(l -> l.startsWith(kind + ": ")).map(l -> l.substring(kind.length() + 2)).toList();
    }
}
