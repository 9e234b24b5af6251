// Stand-in for FTB Teams' Team: a team, with an id that stays the same for the same team name.
package dev.ftb.mods.ftbteams.api;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Team {
    private final UUID id;

    Team(String name) {
        this.id = UUID.nameUUIDFromBytes(("ftbteams:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getId() {
        return id;
    }
}
