// Stand-in for Minecraft 1.21.1's SimpleContainer: a plain list of item slots.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack out = items[slot].isEmpty() || amount <= 0 ? ItemStack.EMPTY : items[slot].split(amount);
        if (!out.isEmpty()) setChanged();
        return out;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }

    /**
     * This does nothing here, while the game's SimpleContainer tells each listener added with
     * addListener that its contents changed.
     */
    @Override
    public void setChanged() {
    }
}
