// Stand-in for Minecraft 1.21.1's Inventory: 36 main slots (0-8 the hotbar), 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private List<ItemStack> compartment(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private static int inside(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        return compartment(slot).get(inside(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        compartment(slot).set(inside(slot), stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    /**
     * Does nothing here, where Minecraft's Inventory counts each change.
     */
    @Override
    public void setChanged() {
    }

    /** Fills stacks of the same item first (selected slot, offhand, then the main slots), then empty main slots.
     *  The stack shrinks by what went in; true if all of it did. */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft, a player with infinite materials gets no special case: what does not
        // fit stays in the stack and false is returned, where Minecraft empties it and returns
        // true.
        if (stack.isEmpty()) return false;
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        order.add(40);
        for (int i = 0; i < 36; i++) order.add(i);
        for (int slot : order) {
            ItemStack here = getItem(slot);
            if (stack.isEmpty()) break;
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int moved = Math.min(stack.getCount(), Math.min(here.getMaxStackSize(), getMaxStackSize()) - here.getCount());
                if (moved > 0) {
                    here.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }
}
