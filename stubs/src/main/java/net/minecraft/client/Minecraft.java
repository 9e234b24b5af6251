// Stand-in for Minecraft 1.21.1's Minecraft: the client — its open screen, player, level, font and the managers screens ask for.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    /** The fixed GUI size every screen is laid out in. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final Font font = new Font();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    private final ResourceManager resourceManager = ResourceManager.fromClassPath("assets", List.of());
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();

    /** The host builds the one client; the player, level and game mode are set when it joins. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The old screen is told it is removed, then the new one is laid out at the GUI size. */
    public void setScreen(Screen newScreen) {
        if (screen != null && screen != newScreen) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }
}
