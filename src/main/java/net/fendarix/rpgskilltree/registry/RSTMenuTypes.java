package net.fendarix.rpgskilltree.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.fendarix.rpgskilltree.inventory.DispatchPostMenu;

import org.jetbrains.annotations.ApiStatus;

/**
 * registro dei tipi di menù (es. menù + inventario del Dispatch Post).
 */
public final class RSTMenuTypes {

    private RSTMenuTypes() {}

    private static final DeferredRegister<MenuType<?>> REGISTER =
            DeferredRegister.create(BuiltInRegistries.MENU, "rpgskilltree");

    // IMenuTypeExtension.create: il client riceve dal server un buffer con la
    // posizione del blocco.
    public static final DeferredHolder<MenuType<?>, MenuType<DispatchPostMenu>> DISPATCH_POST =
            REGISTER.register("dispatch_post",
                    () -> IMenuTypeExtension.create(DispatchPostMenu::new));

    @ApiStatus.Internal
    public static void register(IEventBus eventBus) {
        // Must run on the mod event bus so DISPATCH_POST is available when DispatchPostMenu's
        // constructor calls get().
        REGISTER.register(eventBus);
    }
}
