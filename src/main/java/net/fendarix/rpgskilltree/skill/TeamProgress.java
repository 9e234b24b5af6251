package net.fendarix.rpgskilltree.skill;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * I progressi tenuti per squadra.
 *
 * Chi sta in una squadra usa l'id della squadra al posto dello uuid del giocatore.
 * I dati stanno in memoria e finiscono in un file tutto nostro, "rpgskilltree/teams.json"
 * nel mondo, scritto col codec ogni {@link #PASSO_SALVATAGGIO} tick se qualcosa e' cambiato.
 */
public final class TeamProgress {
    private TeamProgress() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Codec<Map<UUID, PlayerSkillData>> CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC,
            PlayerSkillData.CODEC);

    /* ogni quanti tick rispecchiare la memoria su disco: qualcosa come mezzo minuto */
    private static final int PASSO_SALVATAGGIO = 20 * 30;

    private static final Map<UUID, PlayerSkillData> dati = new HashMap<>();
    /* null finche' non abbiamo un mondo: niente di qui si tocca prima */
    private static Path file;
    private static boolean sporco;
    private static int contaTick;

    public static void load(MinecraftServer server) {
        // Emptied first so data from a previously loaded world never carries into this one.
        dati.clear();
        sporco = false;
        // The path is set even when the file does not exist yet, so a later save creates it there.
        file = server.getWorldPath(LevelResource.ROOT).resolve("rpgskilltree").resolve("teams.json");

        if (!Files.exists(file)) return;
        try {
            JsonElement letto = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonElement.class);
            // resultOrPartial logs decoding errors and keeps whatever entries did decode.
            CODEC.parse(JsonOps.INSTANCE, letto)
                    .resultOrPartial(RSTConstants.LOGGER::error)
                    .ifPresent(dati::putAll);
        } catch (Exception e) {
            /* un file rotto non deve far fallire l'avvio: si riparte vuoti */
            RSTConstants.LOGGER.error("Non sono riuscito a leggere {}", file, e);
        }
    }

    public static void save() {
        // Before load, or with nothing changed, nothing is written.
        if (file == null || !sporco) return;
        try {
            Files.createDirectories(file.getParent());
            JsonElement json = CODEC.encodeStart(JsonOps.INSTANCE, dati)
                    .getOrThrow(errore -> new IllegalStateException("Squadre non serializzabili: " + errore));
            Files.writeString(file, GSON.toJson(json), StandardCharsets.UTF_8);
            // Cleared only after a successful write; if writing fails the data stays dirty and is
            // retried at the next interval.
            sporco = false;
        } catch (Exception e) {
            RSTConstants.LOGGER.error("Non sono riuscito a scrivere {}", file, e);
        }
    }

    public static void tick() {
        // Saves on every 600th call: after ticks 600, 1200 and so on.
        if (++contaTick < PASSO_SALVATAGGIO) return;
        contaTick = 0;
        save();
    }

    /** Il team a cui dare conto dei progressi del giocatore, o {@code null} per tenerli da solo. */
    public static UUID squadraDi(ServerPlayer player) {
        /* Con le squadre spente, o per chi sta modificando l'albero, i progressi restano
           del giocatore e FTB Teams non viene interpellato. */
        if (!RSTConfig.squadre()) return null;
        if (SkillTreeManager.isEditor(player)) return null;
        return Squadre.squadraDi(player);
    }

    /** I progressi del team, o quelli vuoti se non ce ne sono ancora. */
    public static PlayerSkillData dati(UUID squadra) {
        // The shared EMPTY is returned without being stored; changes must go through metti.
        return dati.getOrDefault(squadra, PlayerSkillData.EMPTY);
    }

    public static void metti(UUID squadra, PlayerSkillData nuovi) {
        dati.put(squadra, nuovi);
        sporco = true;
    }
}
