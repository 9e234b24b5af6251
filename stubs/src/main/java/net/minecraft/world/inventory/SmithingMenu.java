// Stand-in for Minecraft 1.21.1's SmithingMenu: template + base + addition, result from the level's smithing recipes.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

public class SmithingMenu extends ItemCombinerMenu {
    private final Level level;
    private RecipeHolder<SmithingRecipe> selectedRecipe;

    public SmithingMenu(int containerId, Inventory inventory) {
        super(MenuType.SMITHING, containerId, inventory, 3);
        this.level = inventory.player.level();
    }

    private SmithingRecipeInput createRecipeInput() {
        return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return selectedRecipe != null && selectedRecipe.value().matches(createRecipeInput(), level);
    }

    /** The result was taken: one of each input is used up (the result is then recomputed). */
    @Override
    protected void onTake(Player player, ItemStack stack) {
        // Only the inputs shrink here; Minecraft also calls the crafted-by hook, awards the used
        // recipe and plays the smithing sound.
        for (int i = 0; i < 3; i++) {
            ItemStack input = inputSlots.getItem(i);
            if (!input.isEmpty()) {
                input.shrink(1);
                inputSlots.setItem(i, input);
            }
        }
    }

    @Override
    public void createResult() {
        SmithingRecipeInput input = createRecipeInput();
        List<RecipeHolder<SmithingRecipe>> found = level.getRecipeManager().getRecipesFor(RecipeType.SMITHING, input, level);
        if (found.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
        } else {
            selectedRecipe = found.get(0);
            resultSlots.setRecipeUsed(selectedRecipe);
            // Set without Minecraft's check that the result item is enabled in the level's
            // features.
            resultSlots.setItem(0, selectedRecipe.value().assemble(input, level.registryAccess()));
        }
    }
}
