// Stand-in of Minecraft 1.20.1's command source: the level a command runs in, and whether output is shown.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    final ServerLevel level;
    final boolean silent;

    public CommandSourceStack(ServerLevel level, boolean silent) {
        this.level = level;
        this.silent = silent;
    }

    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(level, true);
    }

    public CommandSourceStack m_81327_(ServerLevel value) {
        return new CommandSourceStack(value, silent);
    }
}
