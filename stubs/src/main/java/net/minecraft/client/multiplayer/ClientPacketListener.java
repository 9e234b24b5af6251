// Stand-in for Minecraft 1.21.1's ClientPacketListener: the client's connection — the server's dimensions, the advancements, and the way container actions reach the server.
package net.minecraft.client.multiplayer;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
    private final Set<ResourceKey<Level>> levels;
    private final ClientAdvancements advancements = new ClientAdvancements();
    /** Where container clicks and closes go; the host sends them to the server player's open menu. */
    public final ToServer toServer;

    public ClientPacketListener(Set<ResourceKey<Level>> levels, ToServer toServer) {
        this.levels = levels;
        this.toServer = toServer;
    }

    public Set<ResourceKey<Level>> levels() {
        return levels;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public interface ToServer {
        void containerClick(int containerId, int slotId, int button, ClickType type);

        void containerClose(int containerId);
    }
}
