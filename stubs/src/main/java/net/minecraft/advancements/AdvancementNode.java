// Stand-in for Minecraft 1.21.1's AdvancementNode: one advancement in the tree.
package net.minecraft.advancements;

public record AdvancementNode(AdvancementHolder holder) {
    public Advancement advancement() {
        return holder.value();
    }
}
