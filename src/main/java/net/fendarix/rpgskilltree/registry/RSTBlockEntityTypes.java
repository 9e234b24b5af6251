/*
 * Registers the dispatch post block entity type under the rpgskilltree namespace and exposes its
 * inventory as an item handler capability. The type's supplier resolves RSTBlocks.DISPATCH_POST
 * lazily, and registerCapabilities calls DISPATCH_POST.get(), so both depend on the deferred
 * registers having been registered with the mod event bus first.
 */
package net.fendarix.rpgskilltree.registry;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity;

import org.jetbrains.annotations.ApiStatus;

/**
 * registro dei tipi di block entity della mod (oggi solo quello del Dispatch Post).
 */
public final class RSTBlockEntityTypes {

    /**
     * Private constructor: the class only holds static registrations.
     */
    private RSTBlockEntityTypes() {}

    private static final DeferredRegister<BlockEntityType<?>> REGISTER =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "rpgskilltree");

    /**
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DispatchPostBlockEntity>> DISPATCH_POST =
            REGISTER.register("dispatch_post", () -> BlockEntityType.Builder
                    .of(DispatchPostBlockEntity::new, RSTBlocks.DISPATCH_POST.get())
                    .build(null));

    /**
     * espone l'inventario del Dispatch Post come capability item handler, da ogni lato.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face, and a null side, return the same inventory
        // object.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                DISPATCH_POST.get(),
                (blockEntity, side) -> blockEntity.getInventario());
    }

    @ApiStatus.Internal
    public static void register(IEventBus eventBus) {
        REGISTER.register(eventBus);
    }
}
