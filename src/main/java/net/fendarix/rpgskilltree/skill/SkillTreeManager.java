package net.fendarix.rpgskilltree.skill;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.api.SkillUnlockEvent;
import net.fendarix.rpgskilltree.registry.RSTAttachments;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.gate.SkillRequirement;
import net.fendarix.rpgskilltree.skill.net.SyncSkillDataPayload;
import net.fendarix.rpgskilltree.skill.net.SyncSkillTreePayload;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * Lo stato dell'albero <b>del mondo corrente</b>: contributo dei datapack più le modifiche
 * dell'editor (salvate su {@code world/rpgskilltree/skill_tree.json}). Il file contiene solo le
 * parti {@link SkillTreeManager#modifiche}; alla partenza ci si rimette sotto il base dei datapack.
 * <p>
 * Tiene anche il <b>registro di chi è in editor</b>.
 */
public class SkillTreeManager {

    private SkillTreeManager() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static SkillTree tree = SkillTree.EMPTY;

    public static SkillTree tree() {
        return tree;
    }

    /** Dove salvare l'albero del mondo, stabilito a {@link #load}. */
    private static Path file;

    /**
     * SOLO i cambiamenti che il mondo ha imposto sopra i datapack; {@code null} se non ce ne
     * sono. Ciò che è nei datapack ma non qui viene dai datapack stessi.
     */
    private static SkillTree modifiche;

    /** Ciò che i datapack hanno consegnato e l'editor ha poi tolto. */
    private static Rimossi rimossi = Rimossi.VUOTO;

    /** Chi, al momento, sta disegnando l'albero. Solo in memoria. */
    private static final Set<UUID> editors = new HashSet<>();

    /** Se del codice ha spento i punti con {@link #spegniIPunti}. Mai salvato su disco. */
    private static boolean puntiSpentiDaCodice = false;

    /** I dati del giocatore del client, usati quando il player è sul lato client. */
    private static Supplier<PlayerSkillData> datiDelClient = () -> PlayerSkillData.EMPTY;

    public static void spegniIPunti() {
        puntiSpentiDaCodice = true;
    }

    public static boolean puntiAttivi() {
        // The code switch wins over the tree setting. Points only count when both allow them.
        return !puntiSpentiDaCodice && tree.points();
    }

    public static void load(MinecraftServer server) {
        // la lista degli editor vale per una sessione, non per il mondo
        editors.clear();
        TeamProgress.load(server);
        file = server.getWorldPath(LevelResource.ROOT).resolve("rpgskilltree").resolve("skill_tree.json");
        // State is reset before reading. A missing or unreadable file then leaves a tree built
        // only from the datapacks, and nothing carries over from a previous world.
        modifiche = null;
        rimossi = Rimossi.VUOTO;
        if (Files.isRegularFile(file)) {
            try {
                JsonElement element = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonElement.class);
                // Il formato attuale sta in `tree` e `removed`. Un file senza `tree` e' l'albero
                // del formato vecchio, senza `removed`: si legge lo stesso e si segnala.
                JsonObject radice = element.isJsonObject() ? element.getAsJsonObject() : null;
                // The current format is {"tree": ..., "removed": ...}. Anything else, including an
                // object without "tree", is parsed whole as the tree.
                JsonElement dentro = radice != null && radice.has("tree") ? radice.get("tree") : element;
                modifiche = SkillTree.CODEC.parse(JsonOps.INSTANCE, dentro)
                        .resultOrPartial(err -> RSTConstants.LOGGER.error("Skill tree illeggibile: {}", err))
                        .orElse(null);
                if (radice != null && radice.has("removed")) {
                    rimossi = Rimossi.CODEC.parse(JsonOps.INSTANCE, radice.get("removed"))
                            .resultOrPartial(err -> RSTConstants.LOGGER.error("Elenco dei tolti illeggibile: {}", err))
                            .orElse(Rimossi.VUOTO);
                } else if (modifiche != null && dentro == element) {
                    RSTConstants.LOGGER.info("Albero del mondo in formato vecchio: quello che era stato "
                            + "cancellato in editor potrebbe ricomparire una volta.");
                }
            } catch (Exception e) {
                RSTConstants.LOGGER.error("Non sono riuscito a leggere {}", file, e);
            }
        }
        // This runs even when the file is missing or unreadable, so the tree always reflects the
        // current base.
        rileggi();
    }

    /**
     * Ricompone l'albero del mondo dal base dei datapack e dalle modifiche salvate <b>senza rileggere
     * il file</b>. Va rifatto a ogni reload dei datapack.
     */
    public static void rileggi() {
        SkillTree base = SkillTreeLoader.base();
        // Without saved changes, the base is used as it is and rimossi is ignored. The result is
        // sanitised either way.
        tree = (modifiche == null ? base : base.conSopra(modifiche, rimossi)).sanitized();

        RSTConstants.LOGGER.info("Skill tree del mondo: {} caselle, {} tipi di punto, {} regole di lucchetto{}",
                tree.nodes().size(), tree.pointTypes().size(), tree.autoLock().size(),
                modifiche == null ? " (solo datapack)"
                        : " (datapack + " + modifiche.nodes().size() + " caselle dall editor, "
                                + rimossi.nodes().size() + " tolte)");
    }

    public static void save() {
        // Nothing is written until an editor has submitted a tree, and nothing before load has set
        // the path.
        if (file == null || modifiche == null) return; // niente file o niente modifiche: non si salva
        try {
            Files.createDirectories(file.getParent());
            JsonElement element = SkillTree.CODEC.encodeStart(JsonOps.INSTANCE, modifiche)
                    .getOrThrow(s -> new IllegalStateException("Skill tree non serializzabile: " + s));
            JsonObject radice = new JsonObject();
            radice.add("tree", element);
            // "removed" is omitted when nothing was removed.
            if (!rimossi.niente()) {
                radice.add("removed", Rimossi.CODEC.encodeStart(JsonOps.INSTANCE, rimossi)
                        .getOrThrow(s -> new IllegalStateException("Elenco dei tolti non serializzabile: " + s)));
            }
            Files.writeString(file, GSON.toJson(radice), StandardCharsets.UTF_8);
        } catch (Exception e) {
            RSTConstants.LOGGER.error("Non sono riuscito a scrivere {}", file, e);
        }
    }

    /** Scrive una copia dell'albero del mondo in {@code export/tree.json} accanto al salvataggio.
     * Ritorna il percorso, o {@code null} se non c'è un mondo o non si riesce.
     */
    public static Path esporta() {
        if (file == null) return null;
        try {
            // The export goes next to the save, in rpgskilltree/export/tree.json, and holds the
            // full composed tree rather than only the changes.
            Path fuori = file.resolveSibling("export").resolve("tree.json");
            Files.createDirectories(fuori.getParent());
            JsonElement element = SkillTree.CODEC.encodeStart(JsonOps.INSTANCE, tree)
                    .getOrThrow(s -> new IllegalStateException("Skill tree non serializzabile: " + s));
            Files.writeString(fuori, GSON.toJson(element), StandardCharsets.UTF_8);
            return fuori;
        } catch (Exception e) {
            RSTConstants.LOGGER.error("Non sono riuscito a esportare l'albero", e);
            return null;
        }
    }

    // ---------------------------------------------------------------- editor (chi può disegnare)

    /** Se il giocatore sta disegnando l'albero. */
    public static boolean isEditor(Player player) {
        return editors.contains(player.getUUID());
    }

    /** Promuove o toglie un giocatore al disegno, poi gli rimanda i dati: conta anche il ruolo. */
    public static void setEditor(ServerPlayer player, boolean on) {
        // The data is sent again because the client also receives the editor flag with it.
        if (on) editors.add(player.getUUID());
        else editors.remove(player.getUUID());
        syncData(player);
    }

    /**
     * Applica un albero presentato da un editor. <b>Solo se il mittente è editor</b>, altrimenti
     * non fa nulla. Ritorna se l'ha applicato.
     * <p>
     * Si salva solo la differenza dal base, più ciò che dal base è stato tolto.
     */
    public static boolean submit(MinecraftServer server, ServerPlayer sender, SkillTree incoming) {
        // Anyone who is not an editor is turned away before any state changes.
        if (!isEditor(sender)) return false;
        SkillTree base = SkillTreeLoader.base();
        // pulito prima di confrontarlo col base
        SkillTree pulito = incoming.sanitized();
        // What was removed is computed against the full base. This step has to come before
        // soloDifferenze, which only keeps the additions and changes.
        rimossi = Rimossi.calcola(base, pulito);
        modifiche = pulito.soloDifferenze(base);
        // The live tree is rebuilt from base, modifiche and rimossi instead of using pulito
        // directly. It then matches what rileggi would produce after a restart or reload.
        tree = base.conSopra(modifiche, rimossi).sanitized();
        save();
        syncTreeToAll(server);
        return true;
    }

    // ---------------------------------------------------------- albero (condiviso da tutti)

    public static void syncTree(ServerPlayer player) {
        // Points switched off by code reach the client as a tree with "points": false.
        SkillTree inviato = puntiSpentiDaCodice ? new SkillTree(tree.nodes(), tree.lockedRecipes(), tree.pointTypesDichiarati(),
                tree.dispatch(), tree.pagineDichiarate(), tree.autoLock(), tree.lockedDimensions(), false) : tree;
        PacketDistributor.sendToPlayer(player, new SyncSkillTreePayload(inviato));
    }

    public static void syncTreeToAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) syncTree(player);
    }

    // -------------------------------------------------- i dati di ciascuno (solo suoi)

    /**
     * Riapplica gli attributi e rimanda al giocatore i suoi dati (quelli <b>della sua squadra</b>,
     * se ne ha una) insieme al fatto che sia editor.
     */
    public static void syncData(ServerPlayer player) {
        Attributi.riapplica(player);
        PacketDistributor.sendToPlayer(player, new SyncSkillDataPayload(data(player), isEditor(player)));
    }

    /**
     * Rimanda i dati a <b>tutti i membri connessi</b> di una squadra. Chi non è online li avrà
     * al prossimo {@link #syncAll}.
     */
    public static void syncSquadra(MinecraftServer server, UUID squadra) {
        if (server == null || squadra == null) return;
        for (ServerPlayer altro : server.getPlayerList().getPlayers()) {
            if (squadra.equals(TeamProgress.squadraDi(altro))) syncData(altro);
        }
    }

    public static void syncAll(ServerPlayer player) {
        syncTree(player);
        syncData(player);
    }

    /**
     * I dati di questo giocatore: <b>della sua squadra</b>, o i suoi se non ne ha una. Non usare
     * {@code player.getData(SKILL_DATA)} direttamente, o si spezza la condivisione.
     */
    public static PlayerSkillData data(Player player) {
        // Il client non riceve l'allegato: i suoi dati arrivano col payload e stanno nel client.
        if (player.level().isClientSide) return datiDelClient.get();
        // A team can only be looked up for a ServerPlayer. Any other player gets their own
        // attachment.
        if (player instanceof ServerPlayer sp) {
            UUID squadra = TeamProgress.squadraDi(sp);
            if (squadra != null) return TeamProgress.dati(squadra);
        }
        return player.getData(RSTAttachments.SKILL_DATA.get());
    }

    public static void datiDelClient(Supplier<PlayerSkillData> dati) {
        datiDelClient = dati;
    }

    public static void setData(ServerPlayer player, PlayerSkillData data) {
        UUID squadra = TeamProgress.squadraDi(player);
        if (squadra != null) {
            // A team keeps one shared copy of the data, so one member's change applies to all
            // members.
            TeamProgress.metti(squadra, data); // a tutti, non solo a chi esegue
            syncSquadra(player.getServer(), squadra); // rimanda a ogni membro connesso
        } else {
            player.setData(RSTAttachments.SKILL_DATA.get(), data);
            syncData(player);
        }
        // un nodo preso o perso può cambiare le ricette aperte: rifai l'elenco adesso
        ricalcolaAperte(player.getServer());
    }

    /**
     * Rifà per {@link RecipeLock} l'elenco delle ricette aperte: unione dei premi coi {@code recipe}
     * dei nodi presi da qualunque giocatore connesso, squadra o solo.
     */
    public static void ricalcolaAperte(MinecraftServer server) {
        if (server == null) return;
        Set<ResourceLocation> out = new HashSet<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // This goes through data(), so a team's shared unlocks count for each online member.
            Set<String> prese = data(p).unlocked();
            for (SkillNode node : tree.nodes()) {
                if (!prese.contains(node.id())) continue;
                for (Rewards.Recipe premio : node.ricetteAperte()) {
                    if (premio.unlocks()) out.add(premio.recipe());
                }
            }
        }
        // The set is the union over every connected player, so recipes opened only by someone who
        // is offline drop out at the next recompute.
        RecipeLock.aperteDaChiunque(out);
    }

    public static void addPoints(ServerPlayer player, String type, int amount) {
        // Does nothing while points are off.
        if (!puntiAttivi()) return;
        setData(player, data(player).addPoints(type, amount));
    }

    public static void setPoints(ServerPlayer player, String type, int amount) {
        if (!puntiAttivi()) return;
        setData(player, data(player).withPoints(type, amount));
    }

    public static void reset(ServerPlayer player) {
        // For a team member, this resets the whole team's shared data.
        setData(player, PlayerSkillData.EMPTY);
    }

    /**
     * Conta gli oggetti fabbricati dal giocatore, solo se qualche casella chiede davvero
     * quell'oggetto.
     */
    public static void segnaCraft(ServerPlayer player, ResourceLocation item, int quanti) {
        // Crafts are counted only when quanti is positive and some node asks for that item, which
        // keeps unused counts out of the data.
        if (quanti > 0 && qualcunoChiede(item)) setData(player, data(player).addCraft(item, quanti));
    }

    /** Se almeno una casella chiede di fabbricare questo oggetto. */
    private static boolean qualcunoChiede(ResourceLocation item) {
        for (SkillNode node : tree.nodes()) {
            for (SkillRequirement req : node.requirements()) {
                if (req instanceof Requirements.Craft craft && craft.item().equals(item)) return true;
            }
        }
        return false;
    }

    /**
     * Prova a sbloccare un nodo di questo giocatore. Logica <b>totalmente server-side</b>:
     * segno lo sblocco scalando i punti <i>di questo tipo</i>, faccio pagare i requisiti e
     * applico tutti i premi del nodo.
     *
     * @return {@code null} in caso di successo, altrimenti la chiave del messaggio di errore da mostrare.
     */
    public static String tryUnlock(ServerPlayer player, String nodeId) {
        SkillNode node = tree.get(nodeId);
        if (node == null) return "message.rpgskilltree.skill.no_such_node";

        PlayerSkillData d = data(player);
        if (d.has(nodeId)) return "message.rpgskilltree.skill.already_unlocked";
        if (!tree.available(nodeId, d.unlocked())) return "message.rpgskilltree.skill.locked";

        // With points switched off, the node costs nothing but is still gated by availability and
        // requirements.
        int costo = puntiAttivi() ? node.cost() : 0;
        String tipo = tree.tipoDi(node);
        if (d.points(tipo) < costo) return "message.rpgskilltree.skill.not_enough_points";

        // the player must satisfy every gate, if not consume nothing
        for (SkillRequirement req : node.requirements()) {
            if (!req.soddisfatto(player, d)) return "message.rpgskilltree.skill.requirement";
        }
        // The unlock and the point deduction are recorded before requirements are paid and rewards
        // given. setData also syncs the data and recomputes the open recipes at this point.
        setData(player, d.unlock(nodeId, tipo, costo));

        // si paga solo dopo che ogni requisito è soddisfatto
        for (SkillRequirement req : node.requirements()) req.paga(player);

        daiPremi(player, node);
        // The event carries the cost actually charged, which is 0 when points are off.
        NeoForge.EVENT_BUS.post(new SkillUnlockEvent(player, nodeId, tipo, costo));
        return null;
    }

    /** Segna un nodo come acquisito senza costo né vincoli, applicando i premi. Ritorna
     * {@code true} se l'ha dato (nodo sconosciuto o già acquisito sono no-op). */
    public static boolean regala(ServerPlayer player, String nodeId) {
        SkillNode node = tree.get(nodeId);
        if (node == null) return false;
        PlayerSkillData d = data(player);
        if (d.has(nodeId)) return false;
        // No points are spent, and requirements are neither checked nor paid.
        setData(player, d.unlock(nodeId, tree.tipoDi(node), 0));
        daiPremi(player, node);
        NeoForge.EVENT_BUS.post(new SkillUnlockEvent(player, nodeId, tree.tipoDi(node), 0));
        return true;
    }

    private static void daiPremi(ServerPlayer player, SkillNode node) {
        for (SkillReward premio : node.rewards()) premio.da(player);
    }
}
