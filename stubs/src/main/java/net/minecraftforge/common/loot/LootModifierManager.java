// Stand-in of Forge's loot modifier loader: forge:loot_modifiers/global_loot_modifiers.json of every pack, decoded with the registered codecs.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootModifierManager {
    private static final ResourceLocation INDEX = new ResourceLocation("forge", "global_loot_modifiers");

    private LootModifierManager() {
    }

    public static List<IGlobalLootModifier> load(List<PackResources> packs) {
        List<ResourceLocation> names = new ArrayList<>();
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        for (PackResources pack : packs) {
            Map<ResourceLocation, JsonElement> own = pack.listJson(PackType.SERVER_DATA, "loot_modifiers");
            files.putAll(own);
            if (!own.containsKey(INDEX)) continue;
            JsonObject index = own.get(INDEX).getAsJsonObject();
            if (index.has("replace") && index.get("replace").getAsBoolean()) names.clear();
            for (JsonElement e : index.getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(e.getAsString());
                if (!names.contains(id)) names.add(id);
            }
        }
        List<IGlobalLootModifier> out = new ArrayList<>();
        for (ResourceLocation id : names) {
            if (!files.containsKey(id)) throw new IllegalStateException("Missing loot modifier " + id);
            JsonObject json = files.get(id).getAsJsonObject();
            Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get()
                .getValue(new ResourceLocation(json.get("type").getAsString()));
            // An unknown type throws here, while Forge logs a warning and skips that modifier.
            if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + json.get("type"));
            out.add(codec.decode(json));
        }
        return out;
    }
}
