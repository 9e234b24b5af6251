package net.fendarix.rpgskilltree.skill;

import static net.fendarix.rpgskilltree.Partita.atteso;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.fendarix.rpgskilltree.Partita;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Engine;

/** I progressi condivisi nelle squadre di FTB Teams: accesi dal toml o dal pacchetto, salvati in teams.json. */
class TeamProgressTest {

    static final String ALBERO = """
            {"nodes": [{"id": "forza", "title": "Forza", "x": 0, "y": 0, "cost": 2, "point_type": "guerra"}],
             "point_types": [{"id": "guerra", "title": "War", "color": "#FF0000"}]}
            """;

    static Engine avvia(Path mondo, boolean toml) {
        Partita.scrivi(mondo.resolve("serverconfig/rpgskilltree-server.toml"), "teamProgress = " + toml + "\n");
        return Partita.avvia(mondo, ALBERO);
    }

    /** Nessun pacchetto e nessuna squadra restano alle altre classi di test (nella JVM le squadre restano). */
    @AfterEach
    void pulisci() {
        Engine.pack = null;
        for (String nome : new String[] {"Dev", "Alex"}) {
            FTBTeamsAPI.api().getManager().setTeam(UUID.nameUUIDFromBytes(("OfflinePlayer:" + nome).getBytes()), null);
        }
    }

    @Test
    void dueGiocatoriDiUnaSquadraDividonoPuntiECaselle(@TempDir Path mondo) {
        Engine gioco = avvia(mondo, true);
        gioco.run("op Dev");
        gioco.run("/skilltree points give Dev guerra 1");
        gioco.run("join Alex");
        gioco.run("team Dev red");
        gioco.run("team Alex red");
        gioco.run("key k");
        // entro 40 tick lo schermo di Dev mostra i punti della squadra, non i suoi
        atteso(gioco, "screen", "War 1");
        gioco.run("tick 40");
        atteso(gioco, "screen", "War 0");
        gioco.run("/skilltree points give Dev guerra 5");
        // la casella (0,0) sta al centro dell'albero; poi il bottone Sblocca del pannello
        gioco.run("click 233 189");
        gioco.run("click 500 330");
        atteso(gioco, "as Alex /skilltree points query", "Alex has War 3 (spent 2, 1 skills unlocked)");
        String dev = atteso(gioco, "/skilltree team", "Team sharing: on\nFTB Teams: found\nTeam manager loaded: yes\nYour team: ");
        assertTrue(dev.contains("Progress: shared with your team"), dev);
        assertEquals(dev, gioco.run("as Alex /skilltree team").replace("[Alex] ", ""));
        // chi disegna l'albero tiene i suoi progressi; chi lascia la squadra ritrova i suoi intatti
        gioco.run("/skilltree skill enable");
        atteso(gioco, "/skilltree points query", "Dev has War 1 (spent 0, 0 skills unlocked)");
        gioco.run("/skilltree skill disable");
        atteso(gioco, "/skilltree points query", "Dev has War 3 (spent 2, 1 skills unlocked)");
        gioco.run("team Dev none");
        atteso(gioco, "/skilltree points query", "Dev has War 1 (spent 0, 0 skills unlocked)");
        atteso(gioco, "as Alex /skilltree points query", "Alex has War 3");
        gioco.stop();
    }

    @Test
    void ilResetDiUnMembroSvuotaLaSquadraIntera(@TempDir Path mondo) {
        Engine gioco = avvia(mondo, true);
        gioco.run("op Dev");
        gioco.run("join Alex");
        gioco.run("join Bob");
        gioco.run("team Dev red");
        gioco.run("team Alex red");
        gioco.run("/skilltree points give @a guerra 2");
        atteso(gioco, "/skilltree skill reset Alex", "Reset the skill progress of 1 player(s)");
        atteso(gioco, "/skilltree points query", "Dev has War 0 (spent 0, 0 skills unlocked)");
        atteso(gioco, "/skilltree points query Bob", "Bob has War 2");
        gioco.stop();
    }

    @Test
    void teamsJsonSiScriveOgni600TickSeCambiaEAllaFermata(@TempDir Path mondo) throws IOException {
        Path file = mondo.resolve("rpgskilltree/teams.json");
        Engine gioco = avvia(mondo, true);
        gioco.run("op Dev");
        gioco.run("team Dev red");
        gioco.run("/skilltree points give Dev guerra 5");
        gioco.run("tick 600");
        assertTrue(Files.readString(file).contains("\"guerra\": 5"));
        gioco.run("/skilltree points give Dev guerra 2");
        // il reload dell'albero tiene anche cio' che la squadra ha avuto dopo l'ultimo salvataggio
        gioco.run("/skilltree skill reload");
        atteso(gioco, "/skilltree points query", "Dev has War 7");
        gioco.stop();
        assertTrue(Files.readString(file).contains("\"guerra\": 7"));

        // fuori dai test le squadre non sopravvivono al riavvio: si rimette Dev in squadra
        gioco = avvia(mondo, true);
        gioco.run("team Dev red");
        atteso(gioco, "/skilltree points query", "Dev has War 7");
        // senza cambiamenti il file non si riscrive
        Files.delete(file);
        gioco.run("tick 600");
        gioco.stop();
        assertFalse(Files.exists(file));
    }

    @Test
    void laProprietaDelPacchettoVinceSulToml(@TempDir Path mondo, @TempDir Path pacchetto) {
        Partita.scrivi(pacchetto.resolve("rpgskilltree.json"), "{\"team_progress\": false}");
        Engine.pack = pacchetto;
        Engine gioco = avvia(mondo, true);
        gioco.run("team Dev red");
        atteso(gioco, "/skilltree team", "Team sharing: off");
        atteso(gioco, "/skilltree team", "Progress: your own");

        Partita.scrivi(pacchetto.resolve("rpgskilltree.json"), "{\"team_progress\": true}");
        gioco = avvia(mondo, false);
        gioco.run("team Dev red");
        atteso(gioco, "/skilltree team", "Progress: shared with your team");

        // senza pacchetto torna a valere il toml, spento
        Engine.pack = null;
        gioco = avvia(mondo, false);
        gioco.run("team Dev red");
        atteso(gioco, "/skilltree team", "Progress: your own");
        gioco.stop();
    }
}
