package net.fendarix.rpgskilltree.api;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * L'API pubblica di RPG: SkillTree, per gli altri mod.
 *
 * Si ottiene così, controllando prima che ci sia:
 * <pre>
 * if (SkillApi.disponibile()) {
 *     boolean ok = SkillApi.get().has(player, nodeId);
 * }
 * </pre>
 */
public interface SkillApi {

    /** L'implementazione dell'API; lancia un'eccezione se non c'è ancora. */
    static SkillApi get() {
        // Throws IllegalStateException until RST's constructor has called SkillApiHolder.metti.
        return SkillApiHolder.richiedi();
    }

    /** L'API c'è già? */
    static boolean disponibile() {
        // True only after RST's constructor has run.
        return SkillApiHolder.presente();
    }

    // ══ leggere ══════════════════════════════════════════════════════ //

    /** Il nodo dell'albero è sbloccato da questo giocatore? */
    boolean has(Player player, String nodeId);

    /** Quanti punti di questo tipo ha il giocatore, in canna. */
    int points(Player player, String pointTypeId);

    /** Tutti i punti di questo tipo che il giocatore ha mai guadagnato. */
    int earned(Player player, String pointTypeId);

    /**
     * Gli id dei tipi di punto dell'albero.
     */
    List<String> pointTypes();

    /**
     * La ricetta è bloccata per questo giocatore?
     */
    boolean recipeLocked(Player player, net.minecraft.resources.ResourceLocation recipeId);

    // ══ scrivere ═════════════════════════════════════════════════════ //

    /** Dà al giocatore punti di questo tipo. */
    void grant(ServerPlayer player, String pointTypeId, int amount);

    /**
     * Apre questo nodo, ora.
     *
     * @return {@code true} se lo ha appena sbloccato adesso, {@code false} altrimenti.
     */
    boolean unlock(ServerPlayer player, String nodeId);

    // ══ contribuire ══════════════════════════════════════════════════ //

    /**
     * Aggiunge un'altra regola che dice quali ricette chiudere.
     * {@code true} = "chiudila".
     */
    void lockRule(java.util.function.Predicate<net.minecraft.resources.ResourceLocation> rule);

    /**
     * Spegne il sistema dei punti.
     */
    void disablePoints();
}
