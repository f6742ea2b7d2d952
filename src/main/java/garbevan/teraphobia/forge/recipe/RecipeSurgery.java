/*
 * Strips and patches entries in a map of recipe ids to raw recipe JSON before the recipes are
 * built. apply walks the map once, and each recipe passes through up to three steps in order. A
 * recipe is removed when its result item is in REMOVE_OUTPUTS. A smelting or blasting recipe is
 * removed when its single ingredient item is in RECLAIM_INPUTS. Otherwise, smithing-transform
 * recipes under the betternether namespace whose path contains flaming_ruby get one item id
 * swapped. The private helpers str, outputOf and ingredientItem read string fields without
 * throwing, and return null where a shape doesn't match.
 */
package garbevan.teraphobia.forge.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import garbevan.teraphobia.forge.Teraphobia;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Recipe "surgery" run over the raw recipe JSON: removes recipes for a fixed set of outputs,
 * removes smelting/blasting recipes that reclaim vanilla gear, and patches the Betternether
 * flaming ruby smithing recipe. Teraphobia's own recipes are left untouched.
 */
public final class RecipeSurgery {
    /**
     * Only static members are used, so no instance is ever made.
     */
    private RecipeSurgery() {
    }

    /** Output items whose recipe must be removed outright. */
    private static final Set<String> REMOVE_OUTPUTS = Set.of(
        "patchouli:guide_book",
        // Trinkets and Baubles
        "trinketsandbaubles:sea_stone",
        "trinketsandbaubles:dwarves_ring", "trinketsandbaubles:elves_ring",
        "trinketsandbaubles:faelis_ring", "trinketsandbaubles:fairies_ring",
        "trinketsandbaubles:goblins_ring", "trinketsandbaubles:titan_ring",
        "trinketsandbaubles:dragons_ring",
        "trinketsandbaubles:dwarf_stout", "trinketsandbaubles:titan_spirit",
        "trinketsandbaubles:dragon_gem", "trinketsandbaubles:faelis_food",
        "trinketsandbaubles:goblin_soup",
        "trinketsandbaubles:poison_stone",
        "trinketsandbaubles:faelis_claw",
        "explorerscompass:explorerscompass",
        "threateningly_mobs:ebonlord_ingot",
        // Iron's Spellbooks
        "irons_spellbooks:dragonskin_spell_book",
        "irons_spellbooks:copper_spell_book",
        "irons_spellbooks:scroll_forge",
        "irons_spellbooks:iron_spell_book",
        "irons_spellbooks:emerald_stoneplate_ring",
        "irons_spellbooks:eldritch_manuscript",
        // Cooling coats
        "legendarysurvivaloverhaul:cooling_coat_1",
        "legendarysurvivaloverhaul:cooling_coat_3",
        // Health Up
        "health_up:bandage", "health_up:enchanted_bandage",
        "health_up:gilded_heart", "health_up:gilded_crystal_heart_fragment",
        // Spartans
        "srp_spartans:hardened_bone_pole", "srp_spartans:infectious_long_blade_fragment",
        "srp_spartans:living_nucleus", "srp_spartans:serrated_spines", "srp_spartans:vile_plate",
        "undergarden:catalyst",
        "minecraft:saddle",
        "minecraft:enchanting_table",
        "potionring:ring_of_regeneration", "potionring:ring_of_strengh",
        // Koifee's mobs equipment
        "koifees_mobs_equipment:verdant_leggings", "koifees_mobs_equipment:verdant_boots",
        "koifees_mobs_equipment:verdant_chestplate", "koifees_mobs_equipment:verdant_helmet",
        "koifees_mobs_equipment:grim_armor_leggings", "koifees_mobs_equipment:grim_armor_boots",
        "koifees_mobs_equipment:grim_armor_chestplate", "koifees_mobs_equipment:grim_armor_helmet",
        "koifees_mobs_equipment:frostbitten_leggings", "koifees_mobs_equipment:frostbitten_boots",
        "koifees_mobs_equipment:frostbitten_chestplate", "koifees_mobs_equipment:frostbitten_helmet",
        "koifees_mobs_equipment:incendiary_leggings", "koifees_mobs_equipment:incendiary_boots",
        "koifees_mobs_equipment:incendiary_chestplate", "koifees_mobs_equipment:incendiary_helmet",
        "koifees_mobs_equipment:grim_scythe", "koifees_mobs_equipment:verdant_broadsword",
        "koifees_mobs_equipment:incendiary_waraxe", "koifees_mobs_equipment:apothecary_table",
        "koifees_mobs_equipment:frostbitten_rapier", "koifees_mobs_equipment:crimson_shard",
        "koifees_mobs_equipment:cursed_sundial",
        "koifees_mobs_equipment:honored_spartan_helmet", "koifees_mobs_equipment:honored_spartan_chestplate",
        "koifees_mobs_equipment:honored_spartan_leggings", "koifees_mobs_equipment:honored_spartan_boots",
        "koifees_mobs_equipment:otherworldly_casket",
        // Malice and Mischief
        "malice_and_mischief_forge_:viney_rune", "malice_and_mischief_forge_:mysterious_cactus",
        "malice_and_mischief_forge_:strange_device", "malice_and_mischief_forge_:soulful_rose_item",
        "born_in_chaos_v1:armor_plate_from_dark_metal",
        "iceandfire_curios:dragon_heart", "iceandfire_curios:bleeding_heart_of_stone",
        "roughtweaks:medkit_enchanted",
        "koifees_mobs:hellish_gateway_block",
        "locks:iron_lock_pick", "locks:gold_lock_pick",
        "bountifulbaubles:vampiric_glove", "bountifulbaubles:sunglasses", "bountifulbaubles:cross_necklace",
        "iceandfire:ambrosia",
        "disenchanting:disenchanter",
        "grand_enchantment_table:eco_wool", "grand_enchantment_table:eco_wood",
        "tiered:limestone_chunk", "tiered:pyrite_chunk", "tiered:galena_chunk",
        "find_me:name_paper"
    );

    /**
     * Reclaim routes: any smelting/blasting recipe whose ingredient is one of these is removed.
     */
    private static final Set<String> RECLAIM_INPUTS = Set.of(
        "minecraft:iron_helmet", "minecraft:iron_chestplate", "minecraft:iron_leggings", "minecraft:iron_boots",
        "minecraft:iron_sword", "minecraft:iron_pickaxe", "minecraft:iron_axe", "minecraft:iron_shovel", "minecraft:iron_hoe",
        "minecraft:golden_helmet", "minecraft:golden_chestplate", "minecraft:golden_leggings", "minecraft:golden_boots",
        "minecraft:golden_sword", "minecraft:golden_pickaxe", "minecraft:golden_axe", "minecraft:golden_shovel", "minecraft:golden_hoe",
        "minecraft:chainmail_helmet", "minecraft:chainmail_chestplate", "minecraft:chainmail_leggings", "minecraft:chainmail_boots",
        "minecraft:diamond_helmet", "minecraft:diamond_chestplate", "minecraft:diamond_leggings", "minecraft:diamond_boots",
        "minecraft:diamond_sword", "minecraft:diamond_pickaxe", "minecraft:diamond_axe", "minecraft:diamond_shovel", "minecraft:diamond_hoe"
    );

    /**
     * Changes the given map in place, so the caller must pass a mutable map. Only the JSON of
     * matched smithing recipes is changed; every other entry is either removed or left as it was.
     */
    public static void apply(Map<ResourceLocation, JsonElement> recipes) {
        // Only these counts are reported, in the log line at the end.
        int removed = 0;
        int patched = 0;
        // Entries are removed through the iterator, because removing them from the map during the
        // loop would break the iteration.
        Iterator<Map.Entry<ResourceLocation, JsonElement>> it = recipes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ResourceLocation, JsonElement> entry = it.next();
            ResourceLocation id = entry.getKey();
            // Recipes in the "teraphobia" namespace are never touched. Entries that aren't
            // JSON objects are skipped too, since none of the steps can read them.
            if (id.m_135827_().equals("teraphobia") || !entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject json = entry.getValue().getAsJsonObject();
            // This is null when "type" is missing or isn't a string, so such a recipe can still be
            // removed by output but never by steps 2 or 3.
            String type = str(json.get("type"));

            // 1) Outright-removed outputs.
            String output = outputOf(json);
            if (output != null && REMOVE_OUTPUTS.contains(output)) {
                it.remove();
                removed++;
                // continue stops a removed entry from reaching the later steps, which would
                // otherwise read JSON that is no longer in the map.
                continue;
            }

            // 2) Smelting/blasting of listed armor/tools/weapons.
            if ("minecraft:smelting".equals(type) || "minecraft:blasting".equals(type)) {
                // Only an object ingredient with an "item" string is matched. An ingredient given
                // as an array or by "tag" yields null, so that recipe is kept.
                String input = ingredientItem(json);
                if (input != null && RECLAIM_INPUTS.contains(input)) {
                    it.remove();
                    removed++;
                    continue;
                }
            }

            // 3) Betternether flaming ruby smithing: swap Sculk Catalyst for Primal Magma.
            if ("minecraft:smithing_transform".equals(type)
                    && id.m_135827_().equals("betternether") && id.m_135815_().contains("flaming_ruby")) {
                // The swap runs over the whole recipe object, so the catalyst id is replaced
                // wherever it sits as an object value. The recipe counts as patched only when at
                // least one value changed.
                if (swapItem(json, "minecraft:sculk_catalyst", "alexscaves:primal_magma")) {
                    patched++;
                }
            }
        }
        Teraphobia.LOGGER.info("Recipe surgery: removed {} recipes, patched {}", removed, patched);
    }

    /** The result item id of a recipe, whether the result is a plain string or an object with {@code item} or {@code id}. */
    private static String outputOf(JsonObject json) {
        JsonElement result = json.get("result");
        if (result == null) {
            return null;
        }
        // Covers a result written as a bare id string. A non-string primitive such as a number
        // goes through str and gives null.
        if (result.isJsonPrimitive()) {
            return str(result);
        }
        if (result.isJsonObject()) {
            JsonObject obj = result.getAsJsonObject();
            String item = str(obj.get("item"));
            // "item" wins when both keys are present. For example, {"id": "x:y", "count": 2} gives
            // "x:y". An array result falls through to null.
            return item != null ? item : str(obj.get("id"));
        }
        return null;
    }

    private static String str(JsonElement element) {
        // Accepts only string primitives, so numbers, booleans, JSON null and missing elements all
        // map to null. This lets callers test names and types without catching exceptions.
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return null;
    }

    /** The {@code item} of a single-ingredient recipe whose {@code ingredient} is an object, else null. */
    private static String ingredientItem(JsonObject json) {
        JsonElement ing = json.get("ingredient");
        // Reads only the top-level "ingredient" key. Recipes that list several ingredients under
        // another key are never matched here.
        return (ing != null && ing.isJsonObject()) ? str(ing.getAsJsonObject().get("item")) : null;
    }

    /** Recursively replaces every string value equal to {@code from} with {@code to}; true if anything changed. */
    private static boolean swapItem(JsonElement element, String from, String to) {
        boolean changed = false;
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            for (String key : obj.keySet()) {
                JsonElement value = obj.get(key);
                // A matching string held as an object value is overwritten under the same key.
                // Other values are searched recursively; primitives end the recursion and return
                // false.
                if (from.equals(str(value))) {
                    obj.addProperty(key, to);
                    changed = true;
                } else {
                    changed |= swapItem(value, from, to);
                }
            }
        } else if (element.isJsonArray()) {
            // Array elements are only searched recursively. A bare string directly inside an array
            // is therefore not replaced; only strings held as values of an object inside it are.
            for (JsonElement value : element.getAsJsonArray()) {
                changed |= swapItem(value, from, to);
            }
        }
        // |= keeps earlier changes recorded, so one match anywhere in the tree makes the whole
        // call return true.
        return changed;
    }
}
