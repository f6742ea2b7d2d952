// Stand-in of Minecraft 1.20.1's language table: en_us.json of every loaded mod's namespace, as a server reads it.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.ModList;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language m_128107_() {
        return INSTANCE;
    }

    /** The English text of a key; the key itself when no lang file has it. */
    public synchronized String getOrDefault(String key) {
        // Unlike Minecraft, which fills its table once, this reads a namespace's lang files on the
        // first lookup after that mod is listed, and never again.
        Set<String> namespaces = new HashSet<>(ModList.get().getModIds());
        namespaces.add("minecraft");
        for (String ns : namespaces)
            if (loaded.add(ns)) load(ns);
        return table.getOrDefault(key, key);
    }

    private void load(String namespace) {
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                        table.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
