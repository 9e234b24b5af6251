/*
 * Keeps one SkillApi in a static field: metti stores it, presente tells whether one is set, and
 * richiedi returns it or throws IllegalStateException while none is stored.
 */
package net.fendarix.rpgskilltree.api;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Dove sta l'implementazione unica dell'API, messa dal lato comune
 * all'avvio del mod.
 */
@ApiStatus.Internal
public final class SkillApiHolder {

    @Nullable
    private static SkillApi istanza;

    private SkillApiHolder() {
    }

    /**
     * A second call replaces the stored instance, and passing null clears it again.
     */
    @ApiStatus.Internal
    public static void metti(SkillApi api) {
        istanza = api;
    }

    static boolean presente() {
        return istanza != null;
    }

    static SkillApi richiedi() {
        if (istanza == null) {
            throw new IllegalStateException("RPG: SkillTree non c'e', o non e' ancora partita. Si controlla con SkillApi.disponibile(), oppure con ModList.get().isLoaded(\"rpgskilltree\").");
        }
        return istanza;
    }
}
