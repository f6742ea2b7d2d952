// Stand-in of Minecraft 1.20.1's mutable chat component: a key or literal text, with arguments.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    final String key;
    final String text;
    final Object[] args;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    /** Styles only colour the text on a client; nothing renders here. */
    public MutableComponent m_130940_(ChatFormatting style) {
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... styles) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        Matcher m = FORMAT.matcher(Language.m_128107_().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement = "%";
            if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes empty text here. Minecraft stops formatting and shows
                // the translated pattern unchanged.
                Object a = i < args.length ? args[i] : "";
                replacement = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return m.appendTail(out).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
