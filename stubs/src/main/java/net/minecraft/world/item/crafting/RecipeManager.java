// Stand-in of Minecraft 1.20.1's recipe manager: it keeps the recipe JSON by id; HEAD mixins run before its apply.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.fml.ModLoader;

public class RecipeManager {
    public final Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();

    /** apply: the reload hands over every recipe file's JSON. */
    public void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller profiler) {
        if (ModLoader.injectHead(this, "m_5787_", map, resourceManager, profiler)) return;
        recipes.clear();
        recipes.putAll(map);
    }
}
