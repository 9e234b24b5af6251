// Stand-in for Minecraft 1.21.1's MinecraftServer: world folder, levels, players, resources, recipes, advancements, commands and ticks.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    /** Host: where the console's output goes (logged by default). */
    public Consumer<Component> console = message -> LOGGER.info(message.getString());

    private final Path worldPath;
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private ResourceManager resourceManager;
    private int tickCount;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        // This always makes exactly these three empty levels at construction, while the game loads
        // its levels from the world's settings.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
    }

    /** Host: loads the data packs (reload listeners), registers the commands, then posts ServerStartedEvent. */
    public void start() {
        reloadResources();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Rereads the resources (the mods' own data, then <world>/datapacks/<pack>/data in name order) and runs the reload listeners. */
    public void reloadResources() {
        Path datapacks = worldPath.resolve("datapacks");
        List<Path> packs = List.of();
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> list = Files.list(datapacks)) {
                packs = list.sorted().map(p -> p.resolve("data")).filter(Files::isDirectory).toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        resourceManager = ResourceManager.fromClassPath("data", packs);
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(resourceManager);
    }

    /** Host: one server tick (every level, then ServerTickEvent.Post). */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        // This posts only ServerTickEvent.Post, while the game also posts ServerTickEvent.Pre
        // before ticking the levels.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Host: posts ServerStoppingEvent (the host then saves players and levels). */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RegistryAccess registryAccess() {
        // This always returns the empty registries, while the game returns the server's loaded
        // registries.
        return RegistryAccess.EMPTY;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console as a command source (permission level 4). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, "Server", this::sendSystemMessage);
    }

    public void sendSystemMessage(Component message) {
        console.accept(message);
    }
}
