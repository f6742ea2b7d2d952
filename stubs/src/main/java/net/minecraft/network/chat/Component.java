// Stand-in of Minecraft 1.20.1's chat component: translatable or literal text with arguments.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface Component {
    /** The text as a player reads it, translated through the lang files. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            return tree(component).toString();
        }

        private static JsonElement tree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            if (c.key == null) {
                json.addProperty("text", c.text);
                return json;
            }
            json.addProperty("translate", c.key);
            if (c.args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : c.args) {
                    if (a instanceof Component ac) with.add(tree(ac));
                    else with.add(String.valueOf(a));
                }
                json.add("with", with);
            }
            return json;
        }

        public static MutableComponent m_130701_(String json) {
            return read(JsonParser.parseString(json));
        }

        private static MutableComponent read(JsonElement json) {
            // Only JSON objects decode here, and style or extra parts are ignored. Minecraft also
            // reads a bare string as literal text and an array as joined parts.
            JsonObject obj = json.getAsJsonObject();
            if (obj.has("text")) return m_237113_(obj.get("text").getAsString());
            JsonArray with = obj.has("with") ? obj.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++)
                args[i] = with.get(i).isJsonObject() ? read(with.get(i)) : with.get(i).getAsString();
            return m_237110_(obj.get("translate").getAsString(), args);
        }
    }
}
