// Stand-in for FTB Teams' TeamManager: which team each player is in (the host puts players in teams).
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class TeamManager {
    private final Map<UUID, Team> byPlayer = new HashMap<>();
    private final Map<String, Team> byName = new HashMap<>();

    public Optional<Team> getTeamForPlayerID(UUID player) {
        return Optional.ofNullable(byPlayer.get(player));
    }

    /** Host: puts the player in the named team (created on first use), or out of any team with null. */
    public void setTeam(UUID player, String teamName) {
        if (teamName == null) byPlayer.remove(player);
        else byPlayer.put(player, byName.computeIfAbsent(teamName, Team::new));
    }
}
