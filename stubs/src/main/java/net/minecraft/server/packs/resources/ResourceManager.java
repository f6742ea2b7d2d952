// Stand-in of Minecraft 1.20.1's resource manager type (the recipe reload is handed the parsed JSON already).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
