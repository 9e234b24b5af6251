/*
 * Builds the container menu for the dispatch post: a row of CASELLE slots backed by the block
 * entity's item handler, then the player's 27 main slots and 9 hotbar slots below them. The server
 * passes the block entity in directly; the client reads a BlockPos from the buffer and looks the
 * block entity up in its own level, throwing IllegalStateException if none is there. Building the
 * menu calls apri() on the block entity and removed() calls chiudi(), so each opened menu makes
 * one call of each.
 */
package net.fendarix.rpgskilltree.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity;
import net.fendarix.rpgskilltree.registry.RSTMenuTypes;

/**
 * menu del Dispatch Post: 9 slot "alimentatore" del blocco, poi l'inventario del giocatore.
 *
 * due costruttori: quello col BlockEntity per il server, quello col buffer (che porta
 * il BlockPos) per il client.
 */
public class DispatchPostMenu extends AbstractContainerMenu {

    private final DispatchPostBlockEntity blockEntity;

    /** lato server: il BE è già risolto. */
    public DispatchPostMenu(int containerId, Inventory inventario, DispatchPostBlockEntity blockEntity) {
        super(RSTMenuTypes.DISPATCH_POST.get(), containerId);
        this.blockEntity = blockEntity;
        int x0 = 69;
        int y0 = 136;
        int y1 = 166;

        // Menu slot indices 0 to CASELLE-1 belong to the block, and quickMoveStack relies on them
        // coming first.
        for (int col = 0; col < DispatchPostBlockEntity.CASELLE; col++) {
            addSlot(new SlotItemHandler(blockEntity.getInventario(), col, x0 + col * 18, y0));
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 form the main grid; for example row 1, col 2 is index 20,
                // drawn at x 105 and y 184.
                addSlot(new Slot(inventario, col + row * 9 + 9, x0 + col * 18, y1 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0-8 sit 60 pixels below the grid's top row, which leaves a gap under
            // the grid's last row at y1+36.
            addSlot(new Slot(inventario, col, x0 + col * 18, y1 + 60));
        }

        blockEntity.apri();
    }

    /** alla chiusura del menu avvisa il blocco. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        blockEntity.chiudi();
    }

    /** lato client: serve solo la posizione del blocco. */
    public DispatchPostMenu(int containerId, Inventory inventario, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventario, leggi(inventario, buffer.readBlockPos()));
    }

    private static DispatchPostBlockEntity leggi(Inventory inventario, BlockPos pos) {
        if (inventario.player.level().getBlockEntity(pos) instanceof DispatchPostBlockEntity be) {
            return be;
        }
        throw new IllegalStateException("Nessun Dispatch Post in " + pos);
    }

    public DispatchPostBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public ItemStack quickMoveStack(Player giocatore, int indice) {
        Slot slot = slots.get(indice);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copia = stack.copy();
        int nostre = DispatchPostBlockEntity.CASELLE;

        // A shift-click on a block slot sends the stack to the player slots, filling from the end;
        // a shift-click on a player slot sends it into the block slots, starting from the first.
        // Returning EMPTY tells the caller that nothing moved.
        if (indice < nostre) {
            if (!moveItemStackTo(stack, nostre, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, nostre, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copia;
    }

    @Override
    public boolean stillValid(Player giocatore) {
        // entro 8 blocchi dal centro del blocco (64 = 8²)
        return blockEntity.getBlockPos().distToCenterSqr(giocatore.position()) <= 64.0D;
    }
}
