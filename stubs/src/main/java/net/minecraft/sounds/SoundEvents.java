// Stand-in for Minecraft 1.21.1's SoundEvents: the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the empty sound is here, unlike the game's class, which holds every vanilla sound.
 */
public final class SoundEvents {
    private SoundEvents() {
    }

    public static final SoundEvent EMPTY = register("intentionally_empty");

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
