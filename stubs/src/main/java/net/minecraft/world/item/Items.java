// Stand-in for Minecraft 1.21.1's Items: a handful of vanilla items (with item tags minecraft:planks, c:ingots, c:gems).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Tags here are bound once, in a static block, to fixed lists, while in the game item tags come
 * from data packs loaded with the world and can change with them. The stub's planks tag holds only
 * oak planks, and its c:ingots and c:gems tags hold only the listed items.
 */
public final class Items {
    private Items() {
    }

    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item GRASS_BLOCK = block("grass_block", Blocks.GRASS_BLOCK);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item IRON_BLOCK = block("iron_block", Blocks.IRON_BLOCK);
    public static final Item OBSIDIAN = block("obsidian", Blocks.OBSIDIAN);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item CRAFTING_TABLE = block("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item SMITHING_TABLE = block("smithing_table", Blocks.SMITHING_TABLE);
    public static final Item END_PORTAL_FRAME = block("end_portal_frame", Blocks.END_PORTAL_FRAME);
    public static final Item BARRIER = block("barrier", Blocks.BARRIER);
    public static final Item STICK = item("stick", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item EMERALD = item("emerald", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item NETHERITE_INGOT = item("netherite_ingot", 64);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template", 64);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", 1);
    public static final Item DIAMOND_SWORD = item("diamond_sword", 1);
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", 1);
    public static final Item NETHERITE_SWORD = item("netherite_sword", 1);
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", 1);
    public static final Item APPLE = item("apple", 64);
    public static final Item BREAD = item("bread", 64);
    public static final Item PAPER = item("paper", 64);
    public static final Item BOOK = item("book", 64);
    public static final Item WRITTEN_BOOK = item("written_book", 16);
    public static final Item COMPASS = item("compass", 64);
    public static final Item POTION = item("potion", 1);
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", 64);

    static {
        BuiltInRegistries.ITEM.bindTag(tag("minecraft", "planks"), List.of(OAK_PLANKS));
        BuiltInRegistries.ITEM.bindTag(tag("c", "ingots"), List.of(IRON_INGOT, GOLD_INGOT, NETHERITE_INGOT));
        BuiltInRegistries.ITEM.bindTag(tag("c", "gems"), List.of(DIAMOND, EMERALD));
    }

    private static TagKey<Item> tag(String namespace, String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    private static Item block(String name, Block block) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}
