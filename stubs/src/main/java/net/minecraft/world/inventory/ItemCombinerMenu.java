// Stand-in for Minecraft 1.21.1's ItemCombinerMenu: input slots, one result slot and the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final Player player;
    protected final SimpleContainer inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex;

    /** inputs slots at the top left, the result to their right, then the player's 36 slots. */
    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, int inputs) {
        super(type, containerId);
        this.player = inventory.player;
        this.inputSlots = new SimpleContainer(inputs) {
            @Override
            public void setChanged() {
                slotsChanged(this);
            }
        };
        // Input slots here accept any item, where Minecraft checks each against that slot's own
        // rule.
        for (int i = 0; i < inputs; i++) addSlot(new Slot(inputSlots, i, 8 + i * 18, 48));
        resultSlotIndex = addSlot(new Slot(resultSlots, 0, 98, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player p) {
                return ItemCombinerMenu.this.mayPickup(p, hasItem());
            }

            @Override
            public void onTake(Player p, ItemStack stack) {
                ItemCombinerMenu.this.onTake(p, stack);
            }
        }).index;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    protected abstract boolean mayPickup(Player player, boolean hasStack);

    protected abstract void onTake(Player player, ItemStack stack);

    public abstract void createResult();

    @Override
    public void slotsChanged(net.minecraft.world.Container container) {
        if (container == inputSlots) createResult();
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true here, where Minecraft checks that the block is still there and the player is
        // close enough.
        return true;
    }

    /** The inputs go back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < inputSlots.getContainerSize(); i++) {
            ItemStack stack = inputSlots.getItem(i);
            if (!stack.isEmpty()) {
                inputSlots.setItem(i, ItemStack.EMPTY);
                give(player, stack);
            }
        }
    }

    /** Result to the inventory (taking it); inputs to the inventory; inventory to the inputs. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int inventoryStart = resultSlotIndex + 1;
        if (index == resultSlotIndex) {
            if (!moveItemStackTo(stack, inventoryStart, slots.size(), true)) return ItemStack.EMPTY;
        } else if (index < resultSlotIndex) {
            if (!moveItemStackTo(stack, inventoryStart, slots.size(), false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, resultSlotIndex, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, copy);
        return copy;
    }
}
