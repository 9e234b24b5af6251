// Stand-in for Minecraft 1.21.1's EntityGetter: finds the players of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public interface EntityGetter {
    List<? extends Player> players();

    default Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }
}
