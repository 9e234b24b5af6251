// Stand-in for Minecraft 1.21.1's ClientAdvancements: the advancements the server has sent the client.
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.resources.ResourceLocation;

public class ClientAdvancements {
    private final AdvancementTree tree = new AdvancementTree();

    public AdvancementTree getTree() {
        return tree;
    }

    public AdvancementHolder get(ResourceLocation id) {
        for (AdvancementNode node : tree.nodes()) if (node.holder().id().equals(id)) return node.holder();
        return null;
    }
}
