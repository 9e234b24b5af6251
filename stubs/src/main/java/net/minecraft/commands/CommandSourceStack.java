// Stand-in for Minecraft 1.21.1's CommandSourceStack: who runs a command (a player or the console), its permission level and where its output goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(() -> "A player is required to run this command here");

    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    private final Consumer<Component> output;

    /** entity: null for the console. output: where this source's feedback goes. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String textName,
            Consumer<Component> output) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Feedback to this source; with broadcastToOps also "[name: message]" in grey to the other operators and the console. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        output.accept(text);
        if (!broadcastToOps) return;
        Component notice = Component.literal("[" + textName + ": ").append(text).append(Component.literal("]"))
                .withStyle(ChatFormatting.GRAY);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != entity && player.hasPermissions(2)) player.sendSystemMessage(notice);
        }
        if (entity != null) server.sendSystemMessage(notice);
    }

    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
