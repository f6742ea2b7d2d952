// Stand-in of Minecraft 1.20.1's pack contents.
package net.minecraft.server.packs;

import com.google.gson.JsonElement;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public interface PackResources {
    String packId();

    /** A file at the pack's root (pack.mcmeta), or null. */
    Path getRootResource(String name);

    /** Every <type>/<namespace>/<dir>/**.json, by namespace:path without the extension. */
    Map<ResourceLocation, JsonElement> listJson(PackType type, String dir);
}
