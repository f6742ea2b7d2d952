// Stand-in of Minecraft 1.20.1's scoreboard team.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    public final Set<String> players = new LinkedHashSet<>();
    private boolean friendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String m_5758_() {
        return name;
    }

    public Collection<String> m_6809_() {
        return players;
    }

    /**
     * The scoreboard is not notified, unlike Minecraft.
     */
    public void m_83355_(boolean value) {
        friendlyFire = value;
    }
}
