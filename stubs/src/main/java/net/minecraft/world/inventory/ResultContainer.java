// Stand-in for Minecraft 1.21.1's ResultContainer: the one-slot output of a crafting menu and the recipe that made it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;
    private RecipeHolder<?> recipeUsed;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public ItemStack getItem(int slot) {
        return item;
    }

    /** Takes the whole result, whatever the amount. */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack out = item;
        item = ItemStack.EMPTY;
        return out;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        item = stack;
    }

    @Override
    public void setChanged() {
    }

    public RecipeHolder<?> getRecipeUsed() {
        return recipeUsed;
    }

    public void setRecipeUsed(RecipeHolder<?> recipe) {
        recipeUsed = recipe;
    }
}
