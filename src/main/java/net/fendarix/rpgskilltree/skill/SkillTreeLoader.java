package net.fendarix.rpgskilltree.skill;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.skill.gate.SkillRequirement;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * Legge gli alberi dai datapack: ogni {@code .json} sotto
 * {@code data/<mod>/rpgskilltree/tree/} è un <b>pezzo</b> d'albero. Li unisce tutti in uno solo,
 * {@linkplain #base() il base}, sul quale poi {@link SkillTreeManager} compone le modifiche
 * dell'editor.
 *
 * <p>I pezzi si leggono in ordine alfabetico dell'id.
 */
public class SkillTreeLoader extends SimpleJsonResourceReloadListener {

    /** Cartella, sotto {@code data/<mod>/}, dove cercare i pezzi d'albero. */
    public static final String CARTELLA = "rpgskilltree/tree";

    /** L'unione dei datapack, prima delle modifiche dell'editor. {@link SkillTreeManager} ci
     * compone sopra l'albero del mondo. */
    private static SkillTree base = SkillTree.EMPTY;

    public static SkillTree base() {
        return base;
    }

    private static final Gson GSON = new Gson();

    public SkillTreeLoader() {
        super(GSON, CARTELLA);
    }

    /**
     * Rilegge gli alberi direttamente da un {@link ResourceManager}, senza passare dal reload
     * listener. Stesse regole di {@link #apply}: un pezzo illeggibile si segnala e si salta,
     * non abbatte il resto.
     */
    public static void rileggiDaiDatapack(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> pezzi = new HashMap<>();
        for (var voce : manager.listResources(CARTELLA, risorsa -> risorsa.getPath().endsWith(".json")).entrySet()) {
            ResourceLocation file = voce.getKey();
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    file.getNamespace(), path.substring(CARTELLA.length() + 1, path.length() - ".json".length()));
            try (var lettore = voce.getValue().openAsReader()) {
                pezzi.put(id, GSON.fromJson(lettore, JsonElement.class));
            } catch (Exception e) {
                RSTConstants.LOGGER.error("Pezzo d'albero illeggibile {}", file, e);
            }
        }
        metti(pezzi);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> pezzi, ResourceManager manager,
                         ProfilerFiller profiler) {
        metti(pezzi);
    }

    /**
     * Controlla un pezzo <b>appena letto, prima che entri nell'unione</b>, e rinomina ogni id
     * ({@code node}, {@code page}, {@code point_type}) che è già stato preso da un'altra mod.
     * Il primo conserva il nome nudo, gli altri si prendono un nome preceduto dal nome della
     * mod ({@code A_algo}), e i riferimenti del pezzo a quegli id seguono la rinomina.
     * <p>
     * Le mappe {@code caselle}/{@code schede}/{@code punti} sono dell'unione e si allungano a
     * ogni pezzo.
     */
    private static void rinominaScontri(JsonElement radice, ResourceLocation dove,
                                    Map<String, String> caselle, Map<String, String> schede, Map<String, String> punti) {
        if (radice == null || !radice.isJsonObject()) return;
        JsonObject obj = radice.getAsJsonObject();
        String ns = dove.getNamespace();
        // con `override: true` il pezzo tiene i propri id anche se sono già presi
        JsonElement bandiera = obj.get("override");
        // Gson's getAsBoolean also accepts the string "true". Any other primitive counts as false.
        boolean sovrascrive = bandiera != null && bandiera.isJsonPrimitive() && bandiera.getAsBoolean();
        // Every rename table is built before any entry of this piece is rewritten or claimed. So
        // "taken" here means taken by an earlier piece, never by this piece's own entries.
        Map<String, String> nuoviNodi = nuoviId(obj, "nodes", caselle, ns, sovrascrive);
        Map<String, String> nuoveSchede = nuoviId(obj, "pages", schede, ns, sovrascrive);
        Map<String, String> nuoviPunti = nuoviId(obj, "point_types", punti, ns, sovrascrive);
        for (JsonObject casella : elenco(obj, "nodes")) {
            cambia(casella, "id", nuoviNodi);
            // scheda e tipo di punto sono riferimenti: seguono la rinomina
            cambia(casella, "page", nuoveSchede);
            cambia(casella, "point_type", nuoviPunti);
            JsonElement genitori = casella.get("parents");
            if (genitori != null && genitori.isJsonArray()) {
                var fuori = new com.google.gson.JsonArray();
                for (JsonElement g : genitori.getAsJsonArray()) {
                    String prima = g.isJsonPrimitive() ? g.getAsString() : "";
                    // Parents are references to nodes. A parent renamed in this piece follows the
                    // rename, and any other parent is written back unchanged.
                    fuori.add(nuoviNodi.getOrDefault(prima, prima));
                }
                casella.add("parents", fuori);
            }
            // The claim is made after renaming, so later pieces see the new name as taken by this
            // namespace.
            prendi(casella, caselle, ns);
        }

        // anche il genitore di una scheda è un riferimento
        for (JsonObject scheda : elenco(obj, "pages")) {
            cambia(scheda, "id", nuoveSchede);
            cambia(scheda, "parent", nuoveSchede);
            prendi(scheda, schede, ns);
        }
        for (JsonObject tipo : elenco(obj, "point_types")) {
            cambia(tipo, "id", nuoviPunti);
            // anche il tipo che apre questo è un riferimento
            cambia(tipo, "unlocked_by", nuoviPunti);
            prendi(tipo, punti, ns);
        }
        // The count covers nodes, pages and point types, but the message only lists the node
        // renames.
        int quanti = nuoviNodi.size() + nuoveSchede.size() + nuoviPunti.size();
        if (quanti > 0) {
            RSTConstants.LOGGER.warn("{}: {} id erano gia' di qualcun altro, rinominati col nome della mod davanti "
                    + "({}). Nessuno perde niente; per sovrascrivere di proposito serve override a true in cima al file.",
                    dove, quanti, nuoviNodi);
        }
    }

    /**
     * Per gli id del campo indicato già presi da un'altra mod, il nome nuovo da dare loro.
     * Vuota se il pezzo chiede di sovrascrivere.
     */
    private static Map<String, String> nuoviId(JsonObject radice, String campo, Map<String, String> presi, String ns,
                                              boolean sovrascrive) {
        // Trova gli id già presi e rende la tabella di rinomina senza toccare il JSON.
        Map<String, String> rinomina = new LinkedHashMap<>();
        // With override set, the table stays empty and the ids stay as they are. The owner
        // recorded in presi does not change either, because prendi uses putIfAbsent.
        if (sovrascrive) return rinomina;
        for (JsonObject voce : elenco(radice, campo)) {
            String id = testo(voce, "id");
            if (id == null) continue;
            String padrone = presi.get(id);
            // An id already held by the same namespace is not a clash. Only an id held by another
            // mod gets renamed.
            if (padrone != null && !padrone.equals(ns)) {
                // For example, "fire" is owned by mod a and this piece is from mod b, so the id
                // becomes "b_fire". If that is also taken, it becomes "b_fire_2", then "b_fire_3",
                // and so on. The check on rinomina keeps two ids of one piece from landing on the
                // same new name.
                String nuovo = ns + "_" + id;
                int n = 2;
                while (presi.containsKey(nuovo) || rinomina.containsValue(nuovo)) nuovo = ns + "_" + id + "_" + n++;
                rinomina.put(id, nuovo);
            }
        }
        return rinomina;
    }

    private static List<JsonObject> elenco(JsonObject radice, String campo) {
        List<JsonObject> fuori = new ArrayList<>();
        JsonElement e = radice.get(campo);
        if (e != null && e.isJsonArray()) {
            for (JsonElement voce : e.getAsJsonArray()) {
                // Array entries that are not objects are left out of this list but stay in the
                // JSON.
                if (voce.isJsonObject()) fuori.add(voce.getAsJsonObject());
            }
        }
        return fuori;
    }

    private static String testo(JsonObject voce, String campo) {
        JsonElement e = voce.get(campo);
        // A number or boolean id is read as its string form. Arrays and objects count as absent.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static void cambia(JsonObject voce, String campo, Map<String, String> rinomina) {
        String prima = testo(voce, campo);
        if (prima == null) return;
        String dopo = rinomina.get(prima);
        // The field is only rewritten when a rename exists for its value, so ids that don't clash
        // keep their exact JSON.
        if (dopo != null) voce.addProperty(campo, dopo);
    }

    private static void prendi(JsonObject voce, Map<String, String> presi, String ns) {
        String id = testo(voce, "id");
        // The first piece to claim an id stays its owner. Later claims, including overriding ones,
        // never replace it.
        if (id != null) presi.putIfAbsent(id, ns);
    }

    /**
     * Toglie da un pezzo premi e requisiti di <b>un tipo che nessuna mod ha registrato</b>,
     * <b>prima</b> che il pezzo entri nell'unione, così il resto del pezzo si legge lo stesso.
     */
    private static void togliSconosciuti(JsonElement radice, ResourceLocation dove) {
        if (radice == null || !radice.isJsonObject()) return;
        JsonElement nodi = radice.getAsJsonObject().get("nodes");
        if (nodi == null || !nodi.isJsonArray()) return;

        int tolti = 0;
        for (JsonElement voce : nodi.getAsJsonArray()) {
            if (!voce.isJsonObject()) continue;
            tolti += ripulisci(voce.getAsJsonObject(), "rewards", SkillReward.TIPI.keySet(), dove);
            tolti += ripulisci(voce.getAsJsonObject(), "requirements", SkillRequirement.TIPI.keySet(), dove);
        }
        if (tolti > 0) {
            RSTConstants.LOGGER.warn("{}: {} fra premi e requisiti di un tipo che non esiste in questo gioco. "
                    + "Il resto dell'albero si legge lo stesso -- probabilmente manca una mod.", dove, tolti);
        }
    }

    /** Toglie dal campo indicato le voci di un tipo che nessuna mod ha registrato. */
    private static int ripulisci(JsonObject casella, String campo, java.util.Set<String> conosciuti, ResourceLocation dove) {
        JsonElement elenco = casella.get(campo);
        if (elenco == null || !elenco.isJsonArray()) return 0;
        var buoni = new com.google.gson.JsonArray();
        int tolti = 0;
        for (JsonElement voce : elenco.getAsJsonArray()) {
            // An entry that is not an object, or has no "type", is kept as it is, and the codec
            // decides what to do with it. A "type" that is not a plain value (null, an object or an
            // array) is an unknown type, written out as JSON.
            JsonElement campoTipo = voce.isJsonObject() ? voce.getAsJsonObject().get("type") : null;
            String tipo = campoTipo == null ? null
                    : campoTipo.isJsonPrimitive() ? campoTipo.getAsString() : campoTipo.toString();
            if (tipo == null || conosciuti.contains(tipo)) buoni.add(voce);
            else {
                RSTConstants.LOGGER.warn("{}: tipo sconosciuto \"{}\", saltato", dove, tipo);
                tolti++;
            }
        }
        // The array is replaced only when something was dropped, so a clean node keeps its
        // original JSON.
        if (tolti > 0) casella.add(campo, buoni);
        return tolti;
    }

    /** Mette insieme i pezzi in ordine alfabetico d'id; un pezzo illeggibile si salta. */
    private static void metti(Map<ResourceLocation, JsonElement> pezzi) {
        // A HashMap has no order, so the ids are sorted to make the merge repeatable. The piece
        // that comes first alphabetically keeps the bare ids, and later pieces from other mods get
        // renamed.
        List<ResourceLocation> ordine = new ArrayList<>(pezzi.keySet());
        ordine.sort(ResourceLocation::compareTo);

        SkillTree insieme = SkillTree.EMPTY;
        int letti = 0;
        // These claim maps span the whole merge and are shared by all pieces. They are rebuilt on
        // every call, so a reload starts with no claims.
        Map<String, String> caselle = new HashMap<>();
        Map<String, String> schede = new HashMap<>();
        Map<String, String> punti = new HashMap<>();
        for (ResourceLocation id : ordine) {
            // The order matters. Unknown types are stripped first, then ids are renamed, then the
            // codec parses. Both steps change the JsonElement inside pezzi in place, so the codec
            // only ever sees the cleaned JSON.
            togliSconosciuti(pezzi.get(id), id);
            rinominaScontri(pezzi.get(id), id, caselle, schede, punti);
            // If the codec returns a partial result, that result is used and the error is logged.
            // With no result at all, the piece is skipped and the rest still merge.
            SkillTree pezzo = SkillTree.CODEC.parse(JsonOps.INSTANCE, pezzi.get(id))
                    .resultOrPartial(err -> RSTConstants.LOGGER.error("Pezzo d'albero illeggibile {}: {}", id, err))
                    .orElse(null);
            if (pezzo == null) continue;
            insieme = insieme.unione(pezzo);
            letti++;
        }
        // Sanitising happens once, on the full union, because a single piece may refer to ids that
        // only other pieces define.
        base = insieme.sanitized();

        // quanti premi e requisiti sono arrivati in tutto, per il log
        int premi = 0;
        int requisiti = 0;
        for (SkillNode n : base.nodes()) {
            premi += n.rewards().size();
            requisiti += n.requirements().size();
        }
        RSTConstants.LOGGER.info("Skill tree: {} premi e {} requisiti in tutto", premi, requisiti);

        RSTConstants.LOGGER.info("Skill tree: {} pezzi dai datapack, {} caselle, {} tipi di punto, {} regole di lucchetto",
                letti, base.nodes().size(), base.pointTypesDichiarati().size(), base.autoLock().size());

        // ricompone l'albero del mondo sul nuovo base
        SkillTreeManager.rileggi();
    }
}
