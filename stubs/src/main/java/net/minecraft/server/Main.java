// Stand-in of Minecraft 1.20.1's dedicated server entry point: loads the mods, makes the levels, loads the data,
// logs a player in, runs the ticks asked for, stops, and prints what loaded and what the mods did.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int ticks = 200;
        List<Path> datapacks = new ArrayList<>();
        List<String> spawns = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--datapack" -> datapacks.add(Path.of(args[++i]));
                case "--spawn" -> spawns.add(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i] + " (--ticks N, --datapack DIR, --spawn MOD:ENTITY)");
            }
        }
        ModLoader.loadMods();
        System.out.println("Loaded mods: " + ModList.get().getModIds());
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys())
            if (!id.m_135827_().equals("minecraft")) System.out.println("Item: " + id);
        for (ResourceLocation id : ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get().getKeys())
            System.out.println("Loot modifier codec: " + id);
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.TABS)
            System.out.println("Creative tab " + tab.m_135782_() + ": " + ModLoader.tabContents(tab));

        MinecraftServer server = new MinecraftServer();
        server.reloadResources(datapacks.toArray(Path[]::new));
        ServerPlayer player = server.m_6846_().placeNewPlayer(
            new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)), "Steve"));
        ServerLevel level = server.m_129783_();
        for (String name : spawns) {
            ResourceLocation id = new ResourceLocation(name);
            // Another mod's entity: registered as that mod would, here as a plain monster.
            if (!ForgeRegistries.ENTITY_TYPES.containsKey(id))
                ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(Mob::new, MobCategory.MONSTER, 2.0F));
            Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(id).m_20615_(level);
            entity.m_6034_(player.m_20185_() + 12, player.m_20186_(), player.m_20189_());
            server.log("spawn", name + " (" + level.m_7967_(entity) + ")");
        }
        // Ticks run back to back here; Minecraft's run loop paces them at about 50 ms each.
        for (int i = 0; i < ticks; i++) server.m_5705_(() -> true);
        server.m_7041_();

        String last = null;
        int repeats = 0;
        for (String line : server.getLog()) {
            if (line.equals(last)) {
                repeats++;
                continue;
            }
            if (repeats > 0) System.out.println("  (x" + (repeats + 1) + ")");
            System.out.println(line);
            last = line;
            repeats = 0;
        }
        if (repeats > 0) System.out.println("  (x" + (repeats + 1) + ")");
    }
}
