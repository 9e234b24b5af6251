// Stand-in for Minecraft 1.21.1's Blocks: a handful of vanilla blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Every block here is a plain Block with default properties, unlike vanilla, where chests,
 * crafting tables and others have their own classes.
 */
public final class Blocks {
    private Blocks() {
    }

    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block IRON_BLOCK = register("iron_block");
    public static final Block OBSIDIAN = register("obsidian");
    public static final Block CHEST = register("chest");
    public static final Block CRAFTING_TABLE = register("crafting_table");
    public static final Block SMITHING_TABLE = register("smithing_table");
    public static final Block END_PORTAL_FRAME = register("end_portal_frame");
    public static final Block BARRIER = register("barrier");

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(BlockBehaviour.Properties.of()));
    }
}
