// Stand-in for Minecraft 1.21.1's ServerAdvancementManager: the server's advancements (a handful of vanilla ones).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /**
     * The advancements are a fixed list built here, while the game's manager loads them from data
     * packs on each reload, so get finds only these seven ids.
     */
    public ServerAdvancementManager() {
        add("story/root", null, Items.GRASS_BLOCK, "Minecraft", "The heart and story of the game");
        add("story/mine_stone", "story/root", Items.COBBLESTONE, "Stone Age", "Mine Stone with your new Pickaxe");
        add("story/smelt_iron", "story/mine_stone", Items.IRON_INGOT, "Acquire Hardware", "Smelt an Iron Ingot");
        add("story/mine_diamond", "story/smelt_iron", Items.DIAMOND, "Diamonds!", "Acquire diamonds");
        add("story/enter_the_nether", "story/mine_diamond", Items.OBSIDIAN, "We Need to Go Deeper", "Build, light and enter a Nether Portal");
        add("story/follow_ender_eye", "story/enter_the_nether", Items.END_PORTAL_FRAME, "Eye Spy", "Follow an Eye of Ender");
        add("recipes/misc/stick", null, null, null, null);
    }

    private void add(String path, String parent, ItemLike icon, String title, String description) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        Optional<DisplayInfo> display = icon == null ? Optional.empty()
                : Optional.of(new DisplayInfo(new ItemStack(icon), Component.literal(title), Component.literal(description)));
        Optional<ResourceLocation> parentId = Optional.ofNullable(parent).map(ResourceLocation::withDefaultNamespace);
        advancements.put(id, new AdvancementHolder(id, new Advancement(parentId, display)));
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }

    /** The advancement with this id, or null. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
