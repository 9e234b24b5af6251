// Stand-in for Minecraft 1.21.1's PlayerList: the players on the server, their joining, leaving and respawning.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Host: the player joins (load their saved attachments first). */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Host: the player leaves (save their attachments afterwards). */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
    }

    /** After death: a new player entity in the overworld takes the old one's place, keeping the copyOnDeath attachments. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, server.getLevel(Level.OVERWORLD), old.getUUID(), old.getName().getString());
        fresh.restoreFrom(old);
        for (AttachmentType<?> type : NeoForgeRegistries.ATTACHMENT_TYPES.stream().toList()) {
            if (type.copyOnDeath() && old.hasData(type)) copy(type, old, fresh);
        }
        players.set(players.indexOf(old), fresh);
        if (PacketDistributor.clientConnection == old) PacketDistributor.clientConnection = fresh;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    private static <T> void copy(AttachmentType<T> type, ServerPlayer from, ServerPlayer to) {
        to.setData(type, from.getData(type));
    }
}
