// Host: the game in one process — a server on a world folder with Dev logged in through an in-process client; runs action lines and gives back what the game showed.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.fendarix.wan_pack_config.pack.Pack;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Engine {
    /** Set before start: FTB Teams is present (the mod looks it up once per JVM, so the first start decides). */
    public static boolean ftbTeams;
    /** Set before start: the pack-config mod is present (decided at the first boot), with this pack folder (null: no pack). */
    public static boolean packConfig;
    public static Path pack;

    private static Engine current;

    private final Path world;
    private final MinecraftServer server;
    private final Minecraft mc = Minecraft.getInstance();
    private final StringBuilder out = new StringBuilder();
    private boolean stopped;
    private double mouseX = -1;
    private double mouseY = -1;
    private int held = -1;
    /** The block entity renderers, made once from their registered providers as the game does on a resource reload. */
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /** Boots the mod if this JVM has not yet, then starts a server on the world folder and logs Dev in (a running one is stopped first). */
    public static Engine start(Path world) {
        if (current != null) current.stop();
        ModList.get().setLoaded("ftbteams", ftbTeams);
        ModList.get().setLoaded("wan_pack_config", packConfig || pack != null);
        EngineBoot.boot();
        Pack.setCurrent(pack);
        current = new Engine(world);
        return current;
    }

    /** What the mods put in the Functional Blocks creative tab. */
    public static List<ItemStack> functionalBlocks() {
        return EngineBoot.FUNCTIONAL_BLOCKS;
    }

    private Engine(Path world) {
        this.world = world;
        for (ModContainer container : EngineBoot.CONTAINERS.values()) {
            for (ModConfig cfg : container.getConfigs()) {
                if (cfg.type() == ModConfig.Type.SERVER) cfg.spec().load(world.resolve("serverconfig").resolve(cfg.fileName()));
            }
        }
        server = new MinecraftServer(world);
        server.console = m -> say("[Server] " + m.getString());
        ClientPacketListener conn = new ClientPacketListener(server.levelKeys(), new ClientPacketListener.ToServer() {
            @Override
            public void containerClick(int id, int slot, int button, ClickType type) {
                ServerPlayer p = dev();
                if (p.containerMenu != null && p.containerMenu.containerId == id) p.containerMenu.clicked(slot, button, type, p);
            }

            @Override
            public void containerClose(int id) {
                ServerPlayer p = dev();
                if (p.containerMenu != null && p.containerMenu.containerId == id) p.closeContainer();
            }
        });
        conn.getAdvancements().getTree().addAll(server.getAdvancements().getAllAdvancements());
        mc.setScreen(null);
        mc.level = new ClientLevel(Level.OVERWORLD, server.getRecipeManager());
        mc.player = new LocalPlayer(mc.level, uuid("Dev"), "Dev", conn);
        mc.gameMode = new MultiPlayerGameMode(conn);
        PacketDistributor.clientPlayer = () -> mc.player;
        ServerPlayer.messageListener = this::message;
        ServerPlayer.menuListener = this::menuOpened;
        ServerLevel.clientSync = new ServerLevel.ClientSync() {
            @Override
            public void blockUpdated(ServerLevel level, BlockPos pos, BlockState state) {
                if (level.dimension() != mc.level.dimension()) return;
                mc.level.setBlock(pos, state, 3);
                BlockEntity be = level.getBlockEntity(pos);
                BlockEntity mine = mc.level.getBlockEntity(pos);
                if (be != null && mine != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                    mine.loadWithComponents(packet.getTag(), mc.level.registryAccess());
                }
            }

            @Override
            public void blockEvent(ServerLevel level, BlockPos pos, Block block, int id, int param) {
                if (level.dimension() == mc.level.dimension()) mc.level.blockEvent(pos, block, id, param);
            }
        };
        loadBlocks();
        server.start();
        ServerPlayer dev = login("Dev");
        PacketDistributor.clientConnection = dev;
        showLevel(server.overworld());
        server.getPlayerList().placeNewPlayer(dev);
        flush();
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Runs one action line; gives back what it printed (also written to standard output). */
    public String run(String line) {
        out.setLength(0);
        if (stopped) {
            say("The server is stopped");
        } else {
            try {
                act(line.stripLeading().replaceAll("[\r\n]+$", ""), dev());
            } catch (IllegalArgumentException e) {
                say(e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                say("error: " + e);
            }
        }
        return flush();
    }

    /** Stops the server as the `stop` line does (nothing if already stopped). */
    public void stop() {
        if (!stopped) run("stop");
    }

    private void act(String line, ServerPlayer p) {
        String[] a = line.trim().split("\\s+");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        String name = p.getName().getString();
        switch (a[0]) {
            case "" -> { }
            case "as" -> act(rest.substring(rest.indexOf(' ') + 1), online(a[1]));
            case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), rest.trim());
            case "suggest" -> {
                List<String> s = server.getCommands().getDispatcher()
                        .getCompletionSuggestions(rest.replaceFirst("^/", ""), p.createCommandSourceStack()).join()
                        .getList().stream().map(x -> x.getText()).toList();
                say(s.isEmpty() ? "No suggestions" : "Suggestions: " + String.join(", ", s));
            }
            case "op", "deop" -> {
                ServerPlayer t = online(a[1]);
                // Op here is permission level 2, whereas a server's /op grants the
                // op-permission-level from server.properties, which is 4 by default.
                t.setPermissionLevel(a[0].equals("op") ? 2 : 0);
                say("Made " + a[1] + (a[0].equals("op") ? " a server operator" : " no longer a server operator"));
            }
            case "join" -> {
                if (server.getPlayerList().getPlayerByName(a[1]) != null) throw new IllegalArgumentException(a[1] + " is already online");
                server.getPlayerList().placeNewPlayer(login(a[1]));
                say(a[1] + " joined the game");
            }
            case "leave" -> {
                ServerPlayer t = online(a[1]);
                if (t == dev()) throw new IllegalArgumentException("Dev leaves with stop");
                logout(t);
                say(a[1] + " left the game");
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                say("Gave " + shown(stack) + " to " + name);
                if (!p.getInventory().add(stack)) p.drop(stack, false);
            }
            case "xp" -> {
                p.giveExperienceLevels(Integer.parseInt(a[1]));
                say(name + " has " + p.experienceLevel + " experience levels");
            }
            case "advancement" -> {
                AdvancementHolder holder = server.getAdvancements().get(ResourceLocation.parse(a[1]));
                if (holder == null) throw new IllegalArgumentException("No advancement was found by the name '" + a[1] + "'");
                p.getAdvancements().award(holder, "host");
                say("Granted the advancement " + a[1] + " to " + name);
            }
            case "craft" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                say(name + " crafted " + shown(stack));
                // The event is fired with a stack named on the line, with no recipe, grid or
                // result slot involved, whereas the game fires it when a player takes a crafting
                // result.
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, stack.copy()));
                if (!p.getInventory().add(stack)) p.drop(stack, false);
            }
            case "smith" -> smith(p, a);
            case "travel" -> {
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(a[1]));
                if (server.getLevel(key) == null) throw new IllegalArgumentException("Unknown dimension " + a[1]);
                if (!p.changeDimension(key)) {
                    say(name + " did not travel to " + key.location());
                    return;
                }
                say(name + " travelled to " + key.location());
                if (p == dev()) {
                    mc.level = new ClientLevel(key, server.getRecipeManager());
                    mc.player.setLevel(mc.level);
                    showLevel(server.getLevel(key));
                }
            }
            case "place" -> {
                ResourceLocation id = ResourceLocation.parse(a[1]);
                if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalArgumentException("Unknown block " + a[1]);
                BlockPos pos = pos(a, 2);
                standBy(p, pos);
                ServerLevel level = p.serverLevel();
                BlockState old = level.getBlockState(pos);
                BlockState state = BuiltInRegistries.BLOCK.get(id).getStateForPlacement(new BlockPlaceContext(p, pos));
                // The block is set straight from getStateForPlacement, so no item is used up and
                // setPlacedBy is not called, unlike placing a block item in the game.
                level.setBlock(pos, state, 3);
                level.sendBlockUpdated(pos, old, state, 3);
                say("Placed " + state + " at " + where(pos));
            }
            case "use" -> {
                BlockPos pos = pos(a, 1);
                BlockState state = p.level().getBlockState(pos);
                if (state.is(Blocks.AIR)) throw new IllegalArgumentException("There is no block at " + where(pos));
                standBy(p, pos);
                BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
                // This always takes the no-item path, whereas in the game a held item's useItemOn
                // is tried before useWithoutItem.
                if (p == dev()) mc.level.getBlockState(pos).useWithoutItem(mc.level, mc.player, hit);
                say(name + " used " + state + " at " + where(pos) + ": " + state.useWithoutItem(p.level(), p, hit));
            }
            case "insert" -> {
                BlockPos pos = pos(a, 1);
                IItemHandler handler = p.serverLevel().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
                if (handler == null) throw new IllegalArgumentException("No item handler at " + where(pos));
                ItemStack left = new ItemStack(item(a[4]), Integer.parseInt(a[5]));
                for (int i = 0; i < handler.getSlots() && !left.isEmpty(); i++) left = handler.insertItem(i, left, false);
                say("Inserted " + (Integer.parseInt(a[5]) - left.getCount()) + " " + a[4] + " at " + where(pos)
                        + "; did not fit: " + left.getCount());
            }
            case "die" -> {
                if (p.containerMenu != null) p.closeContainer();
                if (p == dev()) {
                    mc.setScreen(null);
                    mc.player.containerMenu = null;
                }
                // The player is not killed first, so nothing the game runs on death, such as drops
                // or death messages, happens before the respawn.
                server.getPlayerList().respawn(p);
                say(name + " died and respawned");
            }
            case "team" -> {
                boolean none = a[2].equals("none");
                FTBTeamsAPI.api().getManager().setTeam(uuid(a[1]), none ? null : a[2]);
                say(a[1] + (none ? " left their team" : " is in team " + a[2]));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // Server and client tick one after the other on one thread, where the game
                    // runs them on separate threads.
                    server.tickServer();
                    clientTick();
                }
                say("Ticked " + n + (n == 1 ? " time" : " times"));
            }
            case "stop" -> stopNow();
            case "key" -> {
                int code = keyCode(a[1]);
                if (mc.screen != null) {
                    release();
                    // Keys reach the screen with scan code and modifiers 0, so a held Shift, Ctrl
                    // or Alt is never seen.
                    mc.screen.keyPressed(code, 0, 0);
                } else if (code >= 0) {
                    KeyMapping.click(code);
                } else {
                    KeyMapping.click(a[1]);
                }
                clientTick();
            }
            case "click" -> {
                Screen s = screen();
                release();
                mouseX = Double.parseDouble(a[1]);
                mouseY = Double.parseDouble(a[2]);
                held = List.of(a).contains("right") ? 1 : 0;
                Screen.shiftDown = List.of(a).contains("shift");
                // A shift click sets Screen.shiftDown for this call only, where the game reads the
                // key state from the keyboard.
                s.mouseClicked(mouseX, mouseY, held);
                Screen.shiftDown = false;
            }
            case "drag" -> {
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                screen().mouseDragged(x, y, Math.max(held, 0), x - mouseX, y - mouseY);
                mouseX = x;
                mouseY = y;
            }
            case "release" -> {
                mouseX = Double.parseDouble(a[1]);
                mouseY = Double.parseDouble(a[2]);
                screen().mouseReleased(mouseX, mouseY, Math.max(held, 0));
                held = -1;
            }
            case "scroll" -> {
                release();
                screen().mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
            }
            case "type" -> {
                release();
                for (char c : rest.toCharArray()) screen().charTyped(c, 0);
            }
            case "press" -> {
                release();
                screen().keyPressed(keyCode(a[1]), 0, 0);
            }
            case "screen" -> printScreen();
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action: " + a[0]);
                server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.trim());
            }
        }
    }

    // ── players ──

    private ServerPlayer dev() {
        return PacketDistributor.clientConnection;
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** An online player by name, for tests that call the mod as another mod would. */
    public ServerPlayer player(String name) {
        return online(name);
    }

    private ServerPlayer online(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player was found");
        return p;
    }

    private Path playerFile(UUID id) {
        return world.resolve("playerdata").resolve(id + ".json");
    }

    /** A player entity with its saved attachments, not yet on the server. */
    private ServerPlayer login(String name) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), uuid(name), name);
        Path file = playerFile(p.getUUID());
        // Only attachments are read back, and logout writes only attachments, so inventory,
        // position and other player data are not kept between runs as the game's player files keep
        // them.
        if (Files.exists(file)) p.deserializeAttachments(server.registryAccess(), read(file));
        return p;
    }

    private void logout(ServerPlayer p) {
        if (p.containerMenu != null) p.closeContainer();
        server.getPlayerList().remove(p);
        CompoundTag data = p.serializeAttachments(server.registryAccess());
        if (data != null) write(data, playerFile(p.getUUID()));
    }

    /** The player stands two blocks south of pos, looking at it (north). */
    private void standBy(ServerPlayer p, BlockPos pos) {
        for (Player who : p == dev() ? List.<Player>of(p, mc.player) : List.<Player>of(p)) {
            who.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
            who.setYRot(180);
        }
    }

    private void smith(ServerPlayer p, String[] a) {
        SmithingMenu menu = new SmithingMenu(0, p.getInventory());
        if (p.containerMenu != null) p.closeContainer();
        // The menu is set on the server player only, with container id 0 and no screen, where the
        // game opens it from a smithing table for both sides.
        p.containerMenu = menu;
        for (int i = 0; i < 3; i++) menu.slots.get(i).set(new ItemStack(item(a[i + 1])));
        ItemStack result = menu.slots.get(3).getItem().copy();
        say("Smithing result: " + (result.isEmpty() ? "nothing" : shown(result)));
        if (!result.isEmpty()) {
            menu.clicked(3, 0, ClickType.QUICK_MOVE, p);
            say(p.getName().getString() + " took " + shown(result));
        }
        p.closeContainer();
    }

    private static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(rl)) throw new IllegalArgumentException("Unknown item '" + id + "'");
        return BuiltInRegistries.ITEM.get(rl);
    }

    private static String shown(ItemStack stack) {
        return stack.getCount() + " [" + stack.getHoverName().getString() + "]";
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static String where(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    // ── the client ──

    private void message(ServerPlayer to, Component message, boolean actionBar) {
        drainClient();
        say((to == dev() ? "" : "[" + to.getName().getString() + "] ") + (actionBar ? "[action bar] " : "") + message.getString());
    }

    private void menuOpened(ServerPlayer p, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        if (p != dev()) return;
        syncPlayer();
        openClient(menu.getType(), menu.containerId, title, extraData);
    }

    private <T extends AbstractContainerMenu> void openClient(MenuType<T> type, int id, Component title, RegistryFriendlyByteBuf extraData) {
        MenuScreens.create(type, mc, type.create(id, mc.player.getInventory(), extraData), title);
    }

    /** The client learns of every block entity in a level it enters. */
    private void showLevel(ServerLevel level) {
        // Every block entity of the level is sent at once, where the game sends only the chunks
        // within the view distance.
        for (BlockEntity be : List.copyOf(level.getBlockEntities())) {
            mc.level.setBlock(be.getBlockPos(), be.getBlockState(), 3);
            mc.level.getBlockEntity(be.getBlockPos()).loadWithComponents(be.getUpdateTag(server.registryAccess()), mc.level.registryAccess());
        }
    }

    /** What the server keeps in sync with the client's own player: inventory, open menu's slots and experience. */
    private void syncPlayer() {
        Inventory from = dev().getInventory();
        // The whole inventory is copied straight across on each call, where the game sends slot
        // changes as packets.
        for (int i = 0; i < from.getContainerSize(); i++) mc.player.getInventory().setItem(i, from.getItem(i).copy());
        AbstractContainerMenu menu = dev().containerMenu;
        AbstractContainerMenu mine = mc.player.containerMenu;
        if (menu != null && mine != null && menu.containerId == mine.containerId) {
            for (int i = 0; i < menu.slots.size(); i++) {
                ItemStack there = menu.slots.get(i).getItem();
                ItemStack here = mine.slots.get(i).getItem();
                if (there.getItem() != here.getItem() || there.getCount() != here.getCount()) mine.slots.get(i).set(there.copy());
            }
        }
        mc.player.experienceLevel = dev().experienceLevel;
        mc.player.experienceProgress = dev().experienceProgress;
        mc.player.totalExperience = dev().totalExperience;
    }

    private void clientTick() {
        // Only block entities tick and only the Post event is posted; NeoForge also posts
        // ClientTickEvent.Pre, and the game ticks entities too.
        mc.level.tickBlockEntities();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private Screen screen() {
        if (mc.screen == null) throw new IllegalArgumentException("No screen is open");
        return mc.screen;
    }

    /** A button still held from a click is let go before the next input. */
    private void release() {
        if (held >= 0 && mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, held);
        held = -1;
    }

    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("esc", 256), Map.entry("enter", 257), Map.entry("tab", 258),
            Map.entry("backspace", 259), Map.entry("delete", 261), Map.entry("right", 262), Map.entry("left", 263), Map.entry("down", 264),
            Map.entry("up", 265), Map.entry("home", 268), Map.entry("end", 269), Map.entry("f8", 297), Map.entry("space", 32));

    /** A key's GLFW code: by name, a letter or digit, or the code itself (-1: none of these). */
    private static int keyCode(String key) {
        return KEYS.getOrDefault(key.toLowerCase(), key.length() == 1 ? Character.toUpperCase(key.charAt(0))
                : key.chars().allMatch(Character::isDigit) ? Integer.parseInt(key) : -1);
    }

    private void printScreen() {
        Screen s = mc.screen;
        if (s == null) {
            say("No screen is open");
            drawLevel();
            return;
        }
        say("Screen " + s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\"");
        for (AbstractWidget w : s.children()) {
            Class<?> c = w.getClass().isAnonymousClass() ? w.getClass().getSuperclass() : w.getClass();
            say("  widget " + c.getSimpleName() + " \"" + w.getMessage().getString() + "\" at " + w.getX() + "," + w.getY()
                    + " size " + w.getWidth() + "x" + w.getHeight()
                    + (w instanceof EditBox box ? " value \"" + box.getValue() + "\"" : "")
                    + (w.active ? "" : " inactive") + (w.visible ? "" : " hidden") + (w.isFocused() ? " focused" : ""));
        }
        GuiGraphics g = new GuiGraphics();
        s.render(g, (int) mouseX, (int) mouseY, 0);
        // a run of the same texture (a tiled background) is one line
        for (int i = 0, n; i < g.draws.size(); i += n) {
            GuiGraphics.Draw d = g.draws.get(i);
            for (n = 1; i + n < g.draws.size() && d.kind().startsWith("blit") && g.draws.get(i + n).kind().equals(d.kind())
                    && g.draws.get(i + n).text().equals(d.text()); n++) { }
            say("  " + d.kind() + " " + d.x() + "," + d.y() + (d.kind().equals("text") ? String.format(" #%08X ", d.color()) : " ")
                    + d.text() + (n > 1 ? " (" + n + " times)" : ""));
        }
        drawLevel();
    }

    /** A frame of the client level, as the level renderer draws it: each block entity through its registered renderer (full light, no overlay, at the tick's end). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void drawLevel() {
        ModelBlockRenderer models = mc.getBlockRenderer().getModelRenderer();
        models.drawn.clear();
        for (BlockEntity be : List.copyOf(mc.level.getBlockEntities())) {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.PROVIDERS.get(be.getType());
            if (provider == null) continue;
            BlockEntityRenderer r = renderers.computeIfAbsent(be.getType(), t -> provider.create(new BlockEntityRendererProvider.Context()));
            PoseStack pose = new PoseStack();
            pose.translate(be.getBlockPos().getX(), be.getBlockPos().getY(), be.getBlockPos().getZ());
            r.render(be, 1.0F, pose, type -> new VertexConsumer() { }, 0xF000F0, 0xA0000);
        }
        for (ModelBlockRenderer.Drawn d : models.drawn) {
            say(String.format(Locale.ROOT, "  model %s at %.2f,%.2f,%.2f turn %d scale %.2f", d.model(), d.centre().x, d.centre().y, d.centre().z,
                    Math.floorMod(Math.round(d.turn()), 360), d.scale()));
        }
    }

    // ── output ──

    private void say(String text) {
        out.append(text).append('\n');
    }

    private void drainClient() {
        if (mc.player == null) return;
        for (String m : mc.player.messages) say(m);
        mc.player.messages.clear();
    }

    private String flush() {
        if (!stopped) syncPlayer();
        drainClient();
        String text = out.toString();
        out.setLength(0);
        System.out.print(text);
        System.out.flush();
        return text;
    }

    // ── stop and the world folder ──

    private void stopNow() {
        say("Stopping the server");
        mc.setScreen(null);
        server.stop();
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) logout(p);
        saveBlocks();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        drainClient();
        stopped = true;
        PacketDistributor.clientConnection = null;
        PacketDistributor.clientPlayer = null;
        ServerPlayer.messageListener = null;
        ServerPlayer.menuListener = null;
        ServerLevel.clientSync = null;
        mc.player = null;
        mc.level = null;
        mc.gameMode = null;
    }

    private Path blocksFile() {
        return world.resolve("block_entities.json");
    }

    private void saveBlocks() {
        CompoundTag all = new CompoundTag();
        for (ServerLevel level : server.getAllLevels()) {
            ListTag list = new ListTag();
            for (BlockEntity be : level.getBlockEntities()) {
                CompoundTag t = new CompoundTag();
                BlockState state = be.getBlockState();
                t.putString("block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
                t.putInt("x", be.getBlockPos().getX());
                t.putInt("y", be.getBlockPos().getY());
                t.putInt("z", be.getBlockPos().getZ());
                CompoundTag props = new CompoundTag();
                for (Property<?> prop : state.getBlock().getStateDefinition().getProperties()) props.putString(prop.getName(), valueName(state, prop));
                t.put("state", props);
                t.put("data", be.saveWithoutMetadata(server.registryAccess()));
                list.add(t);
            }
            if (!list.isEmpty()) all.put(level.dimension().location().toString(), list);
        }
        // Only blocks that have a block entity are saved, with their state and data, in one file;
        // any other placed block is lost between runs, unlike the game's region files, which keep
        // whole chunks.
        write(all, blocksFile());
    }

    private void loadBlocks() {
        if (!Files.exists(blocksFile())) return;
        CompoundTag all = read(blocksFile());
        for (String dim : all.getAllKeys()) {
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dim)));
            ListTag list = all.getList(dim, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.getCompound(i);
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(t.getString("block")));
                BlockState state = block.defaultBlockState();
                CompoundTag props = t.getCompound("state");
                for (Property<?> prop : block.getStateDefinition().getProperties()) {
                    if (props.contains(prop.getName())) state = withValue(state, prop, props.getString(prop.getName()));
                }
                BlockPos pos = new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z"));
                level.setBlock(pos, state, 3);
                BlockEntity be = level.getBlockEntity(pos);
                if (be != null) be.loadWithComponents(t.getCompound("data"), server.registryAccess());
            }
        }
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> prop) {
        return prop.getName(state.getValue(prop));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> prop, String name) {
        for (T v : prop.getPossibleValues()) if (prop.getName(v).equals(name)) return state.setValue(prop, v);
        return state;
    }

    private static CompoundTag read(Path file) {
        try {
            return NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(CompoundTag tag, Path file) {
        try {
            NbtIo.write(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
