// Stand-in for Minecraft 1.21.1's ShapedRecipe: a crafting grid pattern (width x height, row by row) and its result.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * matches compares the items in order by count alone, ignoring the grid's width, and never tries
 * the mirrored pattern, both of which vanilla checks.
 */
public class ShapedRecipe implements Recipe<RecipeInput> {
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    /** The input is the grid exactly the pattern's size. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        if (input.size() != ingredients.size()) return false;
        for (int i = 0; i < ingredients.size(); i++) if (!ingredients.get(i).test(input.getItem(i))) return false;
        return true;
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
