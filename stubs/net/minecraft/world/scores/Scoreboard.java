// Stand-in for Minecraft's Scoreboard: the teams, and which team each scoreboard name is in.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = getPlayersTeam(player);
        if (old != null) old.players.remove(player);
        return team.players.add(player);
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teams.values().stream().filter(team -> team.players.contains(player)).findFirst().orElse(null);
    }
}
