// Stand-in for NeoForge's PacketDistributor: delivers payloads in-process, encoded and decoded through their StreamCodecs.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Host: the server player the in-process client is logged in as (null: no client). */
    public static ServerPlayer clientConnection;
    /** Host: the client's own player, who receives server-to-client payloads. */
    public static Supplier<Player> clientPlayer;

    private record Registered<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registered<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registered<?>> TO_SERVER = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), new Registered<>(codec, handler));
    }

    /** Sends to one player's client; a player with no client gets the payload encoded but not handled. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player receiver = player == clientConnection && clientPlayer != null ? clientPlayer.get() : null;
        deliver(TO_CLIENT, payload, player.getServer().registryAccess(), receiver);
    }

    /** Sends from the client to the server, as the player the client is logged in as. */
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(TO_SERVER, payload, clientConnection.getServer().registryAccess(), clientConnection);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Map<ResourceLocation, Registered<?>> table, CustomPacketPayload payload,
            RegistryAccess access, Player receiver) {
        ResourceLocation id = payload.type().id();
        Registered<T> registered = (Registered<T>) table.get(id);
        if (registered == null) throw new IllegalStateException("Payload " + id + " is not registered for this direction");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        registered.codec().encode(buf, (T) payload);
        T decoded = registered.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        if (receiver == null) return;
        registered.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        });
    }
}
