// Stand-in for Minecraft 1.21.1's DisplayInfo: an advancement's icon, title and description.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class DisplayInfo {
    private final ItemStack icon;
    private final Component title;

    public DisplayInfo(ItemStack icon, Component title, Component description) {
        this.icon = icon;
        this.title = title;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public Component getTitle() {
        return title;
    }
}
