// Stand-in for Minecraft 1.21.1's RecipeManager: the known recipes by id (a few vanilla ones to start with).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The starting recipes are built in code, and their plank slots take only oak planks, while
 * vanilla loads its recipes from data packs and uses the planks tag there.
 */
public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    public RecipeManager() {
        Ingredient planks = Ingredient.of(Items.OAK_PLANKS), stick = Ingredient.of(Items.STICK), none = Ingredient.EMPTY;
        Ingredient iron = Ingredient.of(Items.IRON_INGOT), diamond = Ingredient.of(Items.DIAMOND);
        shaped("crafting_table", 2, 2, new ItemStack(Items.CRAFTING_TABLE), planks, planks, planks, planks);
        shaped("stick", 1, 2, new ItemStack(Items.STICK, 4), planks, planks);
        shaped("chest", 3, 3, new ItemStack(Items.CHEST), planks, planks, planks, planks, none, planks, planks, planks, planks);
        shaped("iron_pickaxe", 3, 3, new ItemStack(Items.IRON_PICKAXE), iron, iron, iron, none, stick, none, none, stick, none);
        shaped("diamond_pickaxe", 3, 3, new ItemStack(Items.DIAMOND_PICKAXE), diamond, diamond, diamond, none, stick, none, none, stick, none);
        shaped("diamond_sword", 1, 3, new ItemStack(Items.DIAMOND_SWORD), diamond, diamond, stick);
        smithing("netherite_sword_smithing", Items.DIAMOND_SWORD, Items.NETHERITE_SWORD);
        smithing("netherite_pickaxe_smithing", Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE);
    }

    private void shaped(String name, int width, int height, ItemStack result, Ingredient... pattern) {
        add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace(name), new ShapedRecipe(width, height, List.of(pattern), result)));
    }

    private void smithing(String name, net.minecraft.world.item.Item base, net.minecraft.world.item.Item result) {
        add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace(name), new SmithingTransformRecipe(
                Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), Ingredient.of(base), Ingredient.of(Items.NETHERITE_INGOT), new ItemStack(result))));
    }

    /** Adds (or replaces) a recipe, as a data pack would. */
    public void add(RecipeHolder<?> recipe) {
        byId.put(recipe.id(), recipe);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byId.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> h : byId.values()) {
            if (h.value().getType() == type && ((T) h.value()).matches(input, level)) out.add((RecipeHolder<T>) h);
        }
        return out;
    }
}
