// Stand-in of Minecraft 1.20.1's server scoreboard: teams and their members (an entry is in one team at most).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /**
     * Unlike Minecraft's server scoreboard, nothing is sent to players when membership changes
     * here.
     */
    public boolean m_6546_(String entry, PlayerTeam team) {
        PlayerTeam old = m_83500_(entry);
        if (old != null) old.players.remove(entry);
        return team.players.add(entry);
    }

    public PlayerTeam m_83500_(String entry) {
        for (PlayerTeam t : teams.values())
            if (t.players.contains(entry)) return t;
        return null;
    }

    public void m_83475_(PlayerTeam team) {
        teams.remove(team.m_5758_());
    }
}
