// Stand-in of Minecraft 1.20.1's pack read from a folder (or a folder inside a jar).
package net.minecraft.server.packs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;

    /**
     * isBuiltin is ignored here, while Minecraft's folder pack keeps it.
     */
    public PathPackResources(String name, Path root, boolean isBuiltin) {
        this.name = name;
        this.root = root;
    }

    @Override
    public String packId() {
        return name;
    }

    @Override
    public Path getRootResource(String file) {
        Path p = root.resolve(file);
        return Files.isRegularFile(p) ? p : null;
    }

    @Override
    public Map<ResourceLocation, JsonElement> listJson(PackType type, String dir) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        Path base = root.resolve(type.m_10305_());
        if (!Files.isDirectory(base)) return out;
        try (Stream<Path> namespaces = Files.list(base)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path folder = ns.resolve(dir);
                if (!Files.isDirectory(folder)) continue;
                List<Path> files;
                try (Stream<Path> walk = Files.walk(folder)) {
                    files = walk.filter(f -> f.toString().endsWith(".json")).sorted().toList();
                }
                for (Path f : files) {
                    String path = folder.relativize(f).toString().replace('\\', '/');
                    String nsName = ns.getFileName().toString().replace("/", "");
                    out.put(new ResourceLocation(nsName, path.substring(0, path.length() - 5)), JsonParser.parseString(Files.readString(f)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
