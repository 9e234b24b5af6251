// Stand-in for Minecraft 1.21.1's ServerPlayer: a player on the server, with permission level, advancements, recipe book, menus and travel; messages go to a host hook.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** Host: receives chat/system messages (actionBar false) and action-bar messages (true) sent to a player. */
    public interface MessageListener {
        void message(ServerPlayer to, Component message, boolean actionBar);
    }

    /** Host: opens the client's side of a menu the server opened, from the extra data the server wrote. */
    public interface MenuListener {
        void opened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData);
    }

    public static MessageListener messageListener;
    public static MenuListener menuListener;

    private final MinecraftServer server;
    private PlayerAdvancements advancements = new PlayerAdvancements();
    private Set<ResourceLocation> recipeBook = new HashSet<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** The recipes this player has unlocked. */
    public Set<ResourceLocation> getRecipeBook() {
        return recipeBook;
    }

    /** Host: op (2 or more) / deop (0). */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /** What this player's typed commands run as. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, getName().getString(), this::sendSystemMessage);
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (messageListener != null) messageListener.message(this, message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (messageListener != null) messageListener.message(this, message, actionBar);
    }

    @Override
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) if (recipeBook.add(recipe.id())) added++;
        return added;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraData.accept(buf);
        containerMenu = menu;
        if (menuListener != null) menuListener.opened(this, menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    /** Travels to another dimension unless a listener cancels it; true if the player moved. */
    public boolean changeDimension(ResourceKey<Level> dimension) {
        ServerLevel target = server.getLevel(dimension);
        if (target == null || target == level()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dimension)).isCanceled()) return false;
        setLevel(target);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        return true;
    }

    /** After death: the new player keeps the old one's permission, advancements and recipe book. */
    public void restoreFrom(ServerPlayer old) {
        permissionLevel = old.permissionLevel;
        advancements = old.advancements;
        recipeBook = old.recipeBook;
    }
}
