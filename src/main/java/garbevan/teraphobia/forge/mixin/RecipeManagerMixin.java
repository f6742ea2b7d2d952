/*
 * Hooks RecipeManager so that RecipeSurgery.apply receives the whole map of recipe id to JSON
 * element at the start of m_5787_, so it can edit entries before the rest of that method reads
 * them.
 */
package garbevan.teraphobia.forge.mixin;

import com.google.gson.JsonElement;

import garbevan.teraphobia.forge.recipe.RecipeSurgery;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands the raw recipe JSON to RecipeSurgery before RecipeManager builds the recipes from it. */
@Mixin(RecipeManager.class)
public class RecipeManagerMixin {
    /**
     * The HEAD point means the map is handled before any recipe is built from it. The callback is
     * never cancelled, so the method's own body always runs afterwards.
     */
    @Inject(method = "m_5787_", at = @At("HEAD"))
    private void teraphobia$surgery(Map<ResourceLocation, JsonElement> recipes, ResourceManager resourceManager,
            ProfilerFiller profiler, CallbackInfo ci) {
        RecipeSurgery.apply(recipes);
    }
}
