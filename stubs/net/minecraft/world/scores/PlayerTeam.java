// Stand-in for Minecraft's PlayerTeam: a scoreboard team and its members.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
