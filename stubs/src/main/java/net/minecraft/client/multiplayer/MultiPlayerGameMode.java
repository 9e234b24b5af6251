// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: a slot click applies to the client's open menu and is sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        player.containerMenu.clicked(slotId, button, type, player);
        connection.toServer.containerClick(containerId, slotId, button, type);
    }
}
