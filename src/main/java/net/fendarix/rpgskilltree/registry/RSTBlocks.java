package net.fendarix.rpgskilltree.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.fendarix.rpgskilltree.content.block.DispatchPostBlock;

import org.jetbrains.annotations.ApiStatus;

/**
 * registro dei blocchi della mod + il loro item (BlockItem): quello che
 * consente di prenderlo in mano, tenerlo in inventario e piazzarlo.
 */
public final class RSTBlocks {

    private RSTBlocks() {}

    /**
     * Blocks and items share the "rpgskilltree" namespace, and the block and its item both use the
     * id dispatch_post.
     */
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("rpgskilltree");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("rpgskilltree");

    // il Dispatch Post: proprietà copiate dal blocco di ferro, senza occlusione.
    public static final DeferredBlock<DispatchPostBlock> DISPATCH_POST =
            BLOCKS.register("dispatch_post",
                    () -> new DispatchPostBlock(
                            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).noOcclusion()));

    /**
     * DISPATCH_POST.get() sits inside the supplier, so it is resolved only when the item registry
     * fires, after the block exists.
     */
    public static final DeferredItem<Item> DISPATCH_POST_ITEM =
            ITEMS.register("dispatch_post",
                    () -> new BlockItem(DISPATCH_POST.get(), new Item.Properties()));

    @ApiStatus.Internal
    public static void register(IEventBus eventBus) {
        // Both registers must be attached. Without ITEMS the block still exists but has no item to
        // hold, store or place.
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}
