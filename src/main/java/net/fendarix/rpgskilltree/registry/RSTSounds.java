/*
 * Registers the four dispatch post sound events under the rpgskilltree namespace through one
 * helper, so each registry name and the sound's id share the same path.
 */
package net.fendarix.rpgskilltree.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.fendarix.rpgskilltree.RSTConstants;

import org.jetbrains.annotations.ApiStatus;

/**
 * registro dei suoni della mod. ogni suono registrato qui va anche definito,
 * con la stessa chiave, in assets/rpgskilltree/sounds.json.
 */
public final class RSTSounds {

    private RSTSounds() {}

    private static final DeferredRegister<SoundEvent> SUONI =
            DeferredRegister.create(Registries.SOUND_EVENT, "rpgskilltree");

    public static final DeferredHolder<SoundEvent, SoundEvent> APERTURA =
            registra("dispatch_post.open");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHIUSURA =
            registra("dispatch_post.close");
    public static final DeferredHolder<SoundEvent, SoundEvent> PARTENZA =
            registra("dispatch_post.send");
    public static final DeferredHolder<SoundEvent, SoundEvent> RITORNO =
            registra("dispatch_post.return");

    private static DeferredHolder<SoundEvent, SoundEvent> registra(String nome) {
        // A variable-range event lets the volume it is played at decide how far the sound carries,
        // instead of a fixed range; the id is built from the same name passed to the register.
        return SUONI.register(nome, () -> SoundEvent.createVariableRangeEvent(RSTConstants.id(nome)));
    }

    @ApiStatus.Internal
    public static void register(IEventBus eventBus) {
        // This must run on the mod event bus during setup; until then none of the four holders can
        // be resolved with get().
        SUONI.register(eventBus);
    }
}
