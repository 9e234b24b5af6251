// Stand-in for Minecraft 1.21.1's ClientLevel: the client's own copy of the level the player is in.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager;

    /** The recipes are the ones the server sent the client. */
    public ClientLevel(ResourceKey<Level> dimension, RecipeManager recipeManager) {
        super(dimension, true);
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** The local player, the only one the client knows of. */
    @Override
    public List<? extends Player> players() {
        Player player = Minecraft.getInstance().player;
        return player == null ? List.of() : List.of(player);
    }
}
