// Stand-in of Minecraft 1.20.1's command dispatcher: commands are not parsed here, only recorded with their level.
package net.minecraft.commands;

public class Commands {
    public int m_230957_(CommandSourceStack source, String command) {
        source.level.m_7654_().log("command", source.level.m_46472_().m_135782_() + (source.silent ? " (silent) " : " ") + command);
        return 1;
    }
}
