/*
 * Exercises the /skilltree commands through the running game: operator-only access, the editor
 * switch, reloading datapack tree pieces, exporting, point give/set/query/reset, the editor's
 * saved file, and what survives death and restart. ALBERO defines two point types and two arms
 * nodes, with furia depending on forza. Commands run as Dev unless prefixed with console or as,
 * and each test gives op itself when it needs it.
 */
package net.fendarix.rpgskilltree.skill;

import static org.junit.jupiter.api.Assertions.*;
import static net.fendarix.rpgskilltree.Partita.atteso;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

import net.fendarix.rpgskilltree.Partita;
import org.junit.jupiter.api.Test;
import standin.Engine;

/** I comandi /skilltree, i pezzi dei datapack e il salvataggio, attraverso il gioco. */
class SkillCommandTest extends Partita {

    static final String ALBERO = """
            {"point_types": [{"id": "arms", "title": "Arms"}, {"id": "mind", "title": "Mind"}],
             "nodes": [{"id": "forza", "x": 0, "y": 0, "point_type": "arms"},
                       {"id": "furia", "x": 40, "y": 0, "parents": ["forza"], "point_type": "arms",
                        "requirements": [{"type": "craft", "item": "minecraft:stick", "count": 9}]}]}""";

    Engine avvia() {
        gioco = Partita.avvia(mondo, ALBERO);
        return gioco;
    }

    /**
     * Before op the subcommand is hidden as unknown; the console then fails because enable needs a
     * player.
     */
    @Test
    void editorSoloPerGliOpESoloDaGiocatore() {
        avvia();
        atteso(gioco, "/skilltree skill enable", "Unknown or incomplete command");
        atteso(gioco, "op Dev", "operator");
        atteso(gioco, "console /skilltree skill enable", "A player is required to run this command here");
        atteso(gioco, "/skilltree skill enable", "Skill tree editor enabled");
        assertTrue(SkillTreeManager.isEditor(gioco.player("Dev")));
        // After enabling, the team command's output mentions the editor.
        atteso(gioco, "/skilltree team", "editor");
        atteso(gioco, "/skilltree skill disable", "Skill tree editor disabled");
        assertFalse(SkillTreeManager.isEditor(gioco.player("Dev")));
    }

    @Test
    void openApreLoSchermoDellAlbero() {
        avvia();
        // An empty expected text matches any output, so this line only runs the command before the
        // screen check.
        atteso(gioco, "/skilltree skill open", "");
        atteso(gioco, "screen", "Screen SkillTreeScreen");
    }

    @Test
    void reloadEReloadDelGiocoRileggonoIPezzi() {
        avvia();
        atteso(gioco, "op Dev", "operator");
        Partita.scrivi(mondo.resolve("datapacks/test/data/altro/rpgskilltree/tree/b.json"),
                "{\"nodes\": [{\"id\": \"forza\", \"x\": 9, \"y\": 9}, {\"id\": \"mente\", \"x\": 0, \"y\": 9}]}");
        // test:albero viene prima di altro:b: la forza di altro diventa altro_forza
        atteso(gioco, "/skilltree skill reload", "Skill tree reloaded: 4 skills");
        // Four skills: forza and furia from test:albero, plus the renamed altro_forza and mente;
        // the original forza keeps x 0.
        assertEquals(0, SkillTreeManager.tree().get("forza").x());
        assertEquals(9, SkillTreeManager.tree().get("altro_forza").x());
        // The rewritten piece is cut off mid-JSON; after /reload forza is still there, so the
        // broken piece does not empty the tree.
        Partita.scrivi(mondo.resolve("datapacks/test/data/altro/rpgskilltree/tree/b.json"),
                "{\"nodes\": [{\"id\": \"mente\", \"x\": 0, \"y\": 9, \"rewards\": [{\"type\": \"mana\"}]}], \"broken\": ");
        atteso(gioco, "/reload", "Reloading!");
        assertNotNull(SkillTreeManager.tree().get("forza"));
    }

    @Test
    void exportScriveLAlberoIntero() throws Exception {
        avvia();
        atteso(gioco, "op Dev", "operator");
        String uscita = atteso(gioco, "/skilltree skill export", "Skill tree exported to");
        // The export lands under the world folder at rpgskilltree/export/tree.json, and the
        // message names that path.
        Path file = mondo.resolve("rpgskilltree/export/tree.json");
        assertTrue(uscita.contains(file.toString()));
        // Parsing the file back with SkillTree.CODEC must give a tree equal to the loaded one.
        SkillTree esportato = SkillTree.CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE,
                JsonParser.parseString(Files.readString(file))).getOrThrow();
        assertEquals(SkillTreeManager.tree(), esportato);
    }

    @Test
    void puntiDatiImpostatiInterrogatiEAzzerati() {
        avvia();
        atteso(gioco, "join Alex", "joined");
        // Without op the points command is unknown.
        atteso(gioco, "/skilltree points give @a arms 2", "Unknown or incomplete command");
        atteso(gioco, "op Dev", "operator");
        atteso(gioco, "suggest /skilltree points give @s ", "Suggestions: arms, mind");
        // @a reaches Dev and Alex, hence 2 players.
        atteso(gioco, "/skilltree points give @a arms 2", "Points updated (2 Arms) for 2 player(s)");
        atteso(gioco, "/skilltree points give Alex mind 3", "Points updated (3 Mind) for 1 player(s)");
        // Set replaces Dev's arms with 0, while Alex keeps the 2 from the @a give.
        atteso(gioco, "/skilltree points set @s arms 0", "Points updated (0 Arms) for 1 player(s)");
        atteso(gioco, "/skilltree points query Alex", "Alex has Arms 2  Mind 3 (spent 0, 0 skills unlocked)");
        // Reset zeroes Alex's points of both types.
        atteso(gioco, "/skilltree skill reset Alex", "Reset the skill progress of 1 player(s)");
        atteso(gioco, "/skilltree points query Alex", "Alex has Arms 0  Mind 0");
        // un tipo che l'albero non ha non compare nel riepilogo
        atteso(gioco, "/skilltree points give @s nessuno 5", "Points updated");
        atteso(gioco, "/skilltree points query", "Dev has Arms 0  Mind 0");
    }

    @Test
    void gliErroriDeiComandiDiPunti() {
        avvia();
        atteso(gioco, "join Alex", "joined");
        // A non-operator may query only himself: naming Dev is rejected, while the bare query
        // answers for Alex.
        atteso(gioco, "as Alex /skilltree points query Dev", "Incorrect argument for command");
        atteso(gioco, "as Alex /skilltree points query", "Alex has Arms 0  Mind 0");
        atteso(gioco, "op Dev", "operator");
        // Give needs at least 1; set accepts 0 but nothing negative.
        atteso(gioco, "/skilltree points give @s arms 0", "Integer must not be less than 1, found 0");
        atteso(gioco, "/skilltree points set @s arms -1", "Integer must not be less than 0, found -1");
    }

    @Test
    void conIPuntiSpentiNonSiDaNiente() {
        gioco = Partita.avvia(mondo, "{\"points\": false, \"point_types\": [{\"id\": \"arms\", \"title\": \"Arms\"}]}");
        atteso(gioco, "op Dev", "operator");
        // With points off, give still reports an update but Dev's arms stay 0.
        atteso(gioco, "/skilltree points give @s arms 4", "Points updated");
        atteso(gioco, "/skilltree points query", "Dev has Arms 0");
    }

    @Test
    void leModificheDellEditorSiRileggonoAncheNelFormatoVecchio() throws Exception {
        // formato vecchio: l'albero senza "tree"
        Partita.scrivi(mondo.resolve("rpgskilltree/skill_tree.json"),
                "{\"nodes\": [{\"id\": \"nuovo\", \"x\": 1, \"y\": 2}]}");
        // The old file holds a bare node list; after starting, nuovo from it and forza from the
        // datapack are both in the tree.
        avvia();
        assertNotNull(SkillTreeManager.tree().get("nuovo"));
        assertNotNull(SkillTreeManager.tree().get("forza"), "le modifiche stanno sopra il datapack");
        gioco.stop();
        // alla fermata si riscrive nel formato attuale, e si rilegge uguale
        assertTrue(JsonParser.parseString(Files.readString(mondo.resolve("rpgskilltree/skill_tree.json")))
                .getAsJsonObject().has("tree"));
        // Starting again reads the rewritten file and still finds nuovo.
        avvia();
        assertNotNull(SkillTreeManager.tree().get("nuovo"));
    }

    @Test
    void iProgressiRestanoDopoLaMorteEDopoIlRiavvio() {
        avvia();
        atteso(gioco, "op Dev", "operator");
        atteso(gioco, "/skilltree points give @s arms 3", "Points updated");
        // The free API unlock leaves spent at 0, while the 4 crafted sticks are counted for the
        // check after restart.
        assertTrue(net.fendarix.rpgskilltree.api.SkillApi.get().unlock(gioco.player("Dev"), "forza"));
        gioco.run("craft stick 4");
        // Death and respawn keep points, the spent total and unlocked skills unchanged.
        atteso(gioco, "die", "respawned");
        atteso(gioco, "/skilltree points query", "Dev has Arms 3  Mind 0 (spent 0, 1 skills unlocked)");
        gioco.stop();
        avvia();
        atteso(gioco, "/skilltree points query", "Dev has Arms 3  Mind 0 (spent 0, 1 skills unlocked)");
        assertEquals(4, SkillTreeManager.data(gioco.player("Dev"))
                .crafted(net.minecraft.resources.ResourceLocation.withDefaultNamespace("stick")));
    }
}
