// Stand-in of Minecraft 1.20.1's dedicated server: levels, ticks, data packs, loot, and a log of what players would see.
package net.minecraft.server;

import com.google.gson.JsonElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;

public class MinecraftServer {
    private final Map<String, CompoundTag> save;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private List<IGlobalLootModifier> lootModifiers = List.of();
    private final List<String> log = new ArrayList<>();

    public MinecraftServer() {
        this(new HashMap<>());
    }

    /** A server on the given world save (saved data by name). */
    public MinecraftServer(Map<String, CompoundTag> save) {
        this.save = save;
        // A vanilla server makes three levels at start. Here only these two exist until addLevel
        // adds more.
        addLevel(Level.f_46428_);
        addLevel(Level.f_46429_);
    }

    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d, save));
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(m_129783_(), false);
    }

    public ServerScoreboard m_129896_() {
        return scoreboard;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public void log(String kind, String text) {
        log.add(kind + ": " + text);
    }

    public List<String> getLog() {
        return log;
    }

    /** tickServer: ServerTickEvent START, each level between its LevelTickEvents, each player between PlayerTickEvents, ServerTickEvent END. */
    public void m_5705_(BooleanSupplier hasTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : List.copyOf(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            // hasTime is never passed on here; Minecraft hands it to each level's tick.
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer p : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** stopServer: saves the game time and the world data, then posts ServerStoppedEvent. */
    public void m_7041_() {
        CompoundTag levelDat = new CompoundTag();
        // Minecraft nests Time inside a Data compound of level.dat, alongside the rest of the
        // world info.
        levelDat.m_128356_("Time", m_129783_().m_46467_());
        save.put("level.dat", levelDat);
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /**
     * Gathers the data packs (bottom-placed found packs, each mod's resources, the world's datapack folders, top-placed
     * found packs) and loads recipes and loot modifiers from them.
     */
    public void reloadResources(Path... worldDatapacks) {
        List<PackResources> packs = new ArrayList<>();
        ModList.get().getModIds().forEach(id -> packs.add(new PathPackResources("mod:" + id,
            ModList.get().getModFileById(id).getFile().findResource(), true)));
        for (Path dir : worldDatapacks) packs.add(new PathPackResources("file/" + dir.getFileName(), dir, false));
        List<Pack> found = new ArrayList<>();
        AddPackFindersEvent finders = new AddPackFindersEvent(PackType.SERVER_DATA);
        ModLoader.postModEvent(finders);
        finders.sources().forEach(source -> source.m_7686_(found::add));
        List<PackResources> bottom = new ArrayList<>();
        for (Pack pack : found) (pack.getDefaultPosition() == Pack.Position.TOP ? packs : bottom).add(pack.open());
        packs.addAll(0, bottom);
        packs.forEach(p -> log("pack", p.packId()));
        Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();
        // Only recipes and loot modifiers load here. Minecraft's reload also reads tags, loot
        // tables, advancements and functions.
        for (PackResources pack : packs) recipes.putAll(pack.listJson(PackType.SERVER_DATA, "recipes"));
        recipeManager.m_5787_(recipes, null, null);
        lootModifiers = LootModifierManager.load(packs);
        lootModifiers.forEach(m -> log("loot modifier", m.getClass().getSimpleName()));
    }

    /** A loot table finishes loading: LootTableLoadEvent lets mods change it. */
    public void loadLootTable(ResourceLocation id, LootTable table) {
        table.setLootTableId(id);
        // The event's result is dropped here. Forge uses a table that a handler set, or an empty
        // one when the event is cancelled.
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
    }

    public List<IGlobalLootModifier> getLootModifiers() {
        return lootModifiers;
    }
}
