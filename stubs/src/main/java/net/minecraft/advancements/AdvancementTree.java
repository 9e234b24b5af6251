// Stand-in for Minecraft 1.21.1's AdvancementTree: the known advancements, as nodes.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancementTree {
    private final Map<net.minecraft.resources.ResourceLocation, AdvancementNode> nodes = new LinkedHashMap<>();

    public void addAll(Collection<AdvancementHolder> holders) {
        // Parents are not linked here, unlike Minecraft's tree.
        for (AdvancementHolder h : holders) nodes.put(h.id(), new AdvancementNode(h));
    }

    public Collection<AdvancementNode> nodes() {
        return nodes.values();
    }
}
