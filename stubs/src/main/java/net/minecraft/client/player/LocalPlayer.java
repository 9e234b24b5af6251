// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's own player, with its connection and the messages shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    /** What the client showed the player (action-bar lines start with "[action bar] "), for the host to print. */
    public final List<String> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, UUID uuid, String name, ClientPacketListener connection) {
        super(level, uuid, name);
        this.connection = connection;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "") + message.getString());
    }

    /** Tells the server, then closes the screen, whose removal tells the client's menu. */
    @Override
    public void closeContainer() {
        connection.toServer.containerClose(containerMenu.containerId);
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
