/*
 * Resolves the FTB Teams team id of a server player entirely through reflection. The first call to
 * disponibile runs prepara once; only when the mod is loaded, prepara fetches into static Method
 * fields the API accessor, the manager-loaded check, the manager getter, one per-player team
 * lookup and a team id getter. pronte and squadraDi invoke these handles and fetch the API object
 * and manager anew on each call. Any Throwable during lookup or invocation goes to spegni, which
 * nulls every handle, so disponibile returns false from then on and callers get null, meaning no
 * team.
 */
package net.fendarix.rpgskilltree.skill;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Aggancio alle squadre di FTB Teams, tutto per riflessione: nessuna dipendenza da compilazione.
 *
 * Se "ftbteams" non e' caricato non si cerca niente. I metodi si cercano una volta sola;
 * al primo errore, in ricerca o in chiamata, tutto si spegne e l'albero resta personale.
 */
public final class Squadre {
    private Squadre() {}

    private static final String MOD = "ftbteams";

    /* metodi di FTB Teams trovati per riflessione; null se mancano o dopo uno spegnimento */
    private static Method api;
    private static Method gestoreCaricato;
    private static Method gestore;
    private static Method perGiocatoreId;
    private static Method perGiocatore;
    private static Method idSquadra;

    /**
     * Set before any lookup and never reset, so prepara runs at most once, even when the mod is
     * missing or the lookup fails.
     */
    private static boolean cercato;

    public static boolean disponibile() {
        prepara();
        return api != null && gestore != null && idSquadra != null
                && (perGiocatore != null || perGiocatoreId != null);
    }

    /** Vero solo quando il manager e' davvero pronto a rispondere: prima e' inutile insistere. */
    public static boolean pronte() {
        if (!disponibile()) return false;
        try {
            Object apiObj = api.invoke(null);
            if (apiObj == null) return false;
            Object pronto = gestoreCaricato.invoke(apiObj);
            return pronto != null && Boolean.TRUE.equals(pronto);
        } catch (Throwable t) {
            spegni("chiedendo se le squadre sono pronte", t);
            return false;
        }
    }

    public static UUID squadraDi(ServerPlayer player) {
        if (!pronte()) return null;
        try {
            Object manager = gestore.invoke(api.invoke(null));
            if (manager == null) return null;

            // prepara fills perGiocatore only when perGiocatoreId was not found, so at most one of
            // the two is set.
            Object risposta = perGiocatoreId != null
                    ? perGiocatoreId.invoke(manager, player.getUUID())
                    : perGiocatore.invoke(manager, player);

            // The lookup may answer with an Optional or with the team itself; an empty Optional or
            // null means the player has no team.
            Object squadra = risposta instanceof Optional<?> opt ? opt.orElse(null) : risposta;
            if (squadra == null) return null;

            Object id = idSquadra.invoke(squadra);
            return id instanceof UUID u ? u : null;
        } catch (Throwable t) {
            spegni("chiedendo la squadra di un giocatore", t);
            return null;
        }
    }

    private static void prepara() {
        if (cercato) return;
        cercato = true;

        if (!ModList.get().isLoaded(MOD)) return;

        try {
            Class<?> classeApi = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            Class<?> interfaccia = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI$API");
            api = classeApi.getMethod("api");
            gestoreCaricato = interfaccia.getMethod("isManagerLoaded");
            gestore = interfaccia.getMethod("getManager");

            Class<?> manager = Class.forName("dev.ftb.mods.ftbteams.api.TeamManager");
            /* prima la ricerca per UUID, altrimenti quella per giocatore */
            perGiocatoreId = cerca(manager, "getTeamForPlayerID", UUID.class);
            if (perGiocatoreId == null) perGiocatore = cerca(manager, "getTeamForPlayer", ServerPlayer.class);

            Class<?> team = Class.forName("dev.ftb.mods.ftbteams.api.Team");
            idSquadra = cerca(team, "getId");
            if (idSquadra == null) idSquadra = cerca(team, "getTeamId");

            // Every lookup may have completed without throwing and still left a required handle
            // null; only a warning is logged, and disponibile then reports false.
            if (!disponibileGrezzo()) {
                RSTConstants.LOGGER.warn("FTB Teams c'e' ma non ci siamo capiti: l'albero resta personale. Nomi cambiati?");
            }
        } catch (Throwable t) {
            spegni("cercando FTB Teams", t);
        }
    }

    private static boolean disponibileGrezzo() {
        return api != null && gestore != null && idSquadra != null
                && (perGiocatore != null || perGiocatoreId != null);
    }

    /**
     * Only NoSuchMethodException becomes null here; any other failure reaches the catch in prepara
     * and shuts everything down.
     */
    private static Method cerca(Class<?> dove, String nome, Class<?>... argomenti) {
        try {
            return dove.getMethod(nome, argomenti);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * cercato stays true, so nothing is looked up again for the rest of the run.
     */
    private static void spegni(String quando, Throwable t) {
        api = null;
        gestore = null;
        gestoreCaricato = null;
        perGiocatore = null;
        perGiocatoreId = null;
        idSquadra = null;
        RSTConstants.LOGGER.warn("Squadre spente ({}): {}", quando, t.toString());
    }
}
