// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry, when mods put their entries in.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<?> getRegistryKey() {
        return registry.key();
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Host: posts the event for every registry in NeoForge's order: blocks, items, then the others. */
    public static void postAll(IEventBus modBus) {
        List<Registry<?>> order = new ArrayList<>(List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, NeoForgeRegistries.ATTACHMENT_TYPES));
        BuiltInRegistries.REGISTRY.stream().filter(r -> !order.contains(r)).forEach(order::add);
        for (Registry<?> registry : order) modBus.post(new RegisterEvent(registry));
    }
}
