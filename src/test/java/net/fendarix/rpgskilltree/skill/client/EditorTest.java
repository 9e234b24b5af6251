package net.fendarix.rpgskilltree.skill.client;

import static net.fendarix.rpgskilltree.Partita.atteso;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.fendarix.rpgskilltree.Partita;
import net.fendarix.rpgskilltree.skill.Decorazione;
import net.fendarix.rpgskilltree.skill.DispatchSettings;
import net.fendarix.rpgskilltree.skill.Materiale;
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.Rimossi;
import net.fendarix.rpgskilltree.skill.SkillNode;
import net.fendarix.rpgskilltree.skill.SkillPage;
import net.fendarix.rpgskilltree.skill.SkillTree;
import net.fendarix.rpgskilltree.skill.SkillTreeLoader;
import net.fendarix.rpgskilltree.skill.SkillTreeManager;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import org.junit.jupiter.api.Test;

/** L'editor dell'albero dallo schermo: ogni modifica va al server, finisce nel file del mondo e torna al client. */
class EditorTest extends Partita {

    /** Due pagine; a (-1,0) e b (1,0) sulla prima, cioè a 208,197 e 304,197 sullo schermo. a apre la ricetta del baule. */
    static final String ALBERO = """
            {"point_types": [{"id": "forza", "title": "Forza"}, {"id": "magia", "title": "Magia"}],
             "pages": [{"id": "p", "title": "Prima"}, {"id": "q", "title": "Seconda"}],
             "nodes": [{"id": "a", "x": -1, "y": 0, "page": "p", "rewards": [{"type": "recipe", "recipe": "minecraft:chest"}]},
                       {"id": "b", "title": "B", "x": 1, "y": 0, "page": "p"}]}""";

    /** Strumenti e bottoni dello schermo dell'albero. */
    static final String SELEZIONA = "click 64 28", AGGIUNGI = "click 118 28", CANCELLA = "click 172 28", LEGA = "click 226 28",
            DECORA = "click 280 28", CENTRA = "click 334 28", IMPOSTAZIONI = "click 439 28", A = "click 208 197", B = "click 304 197";
    static final String INDIETRO = "press backspace", PRIMO_OGGETTO = "click 215 131";

    /** Dev, operatore ed editor, con l'albero aperto. */
    void apri() {
        gioco = Partita.avvia(mondo, ALBERO);
        fai("op Dev", "/skilltree skill enable", "/skilltree skill open");
    }

    void fai(String... righe) {
        for (String riga : righe) gioco.run(riga);
    }

    /** L'albero del server, dopo aver visto che il file salvato lo ridà sopra i datapack e che il client l'ha avuto. */
    SkillTree albero() throws IOException {
        JsonObject radice = JsonParser.parseString(Files.readString(mondo.resolve("rpgskilltree/skill_tree.json"))).getAsJsonObject();
        SkillTree modifiche = SkillTree.CODEC.parse(JsonOps.INSTANCE, radice.get("tree")).getOrThrow();
        Rimossi tolti = radice.has("removed") ? Rimossi.CODEC.parse(JsonOps.INSTANCE, radice.get("removed")).getOrThrow() : Rimossi.VUOTO;
        SkillTree server = SkillTreeManager.tree();
        assertEquals(server, SkillTreeLoader.base().conSopra(modifiche, tolti).sanitized());
        assertEquals(server, ClientSkillState.tree());
        return server;
    }

    /** Conferma un modulo: resta aperto col suo errore. */
    void errore(String conferma, String testo) {
        gioco.run(conferma);
        atteso(gioco, "screen", testo);
    }

    static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    @Test
    void gliStrumentiSuiNodiESulleDecorazioniArrivanoAlServerEAlFile() throws IOException {
        apri();
        fai(AGGIUNGI, "click 256 245", LEGA, A, B);
        SkillNode nuovo = albero().nodes().get(2);
        assertEquals(List.of(0.0, 1.0, List.of("a")), List.of(nuovo.x(), nuovo.y(), albero().get("b").parents()));
        // l'anello b -> a è rifiutato col suo messaggio; un secondo a -> b toglie il legame
        fai(B);
        atteso(gioco, A, "[action bar] That link would make a loop");
        fai(A, B);
        assertEquals(List.of(), albero().get("b").parents());
        fai(SELEZIONA, B, "drag 330 220", "drag 352 245", "release 352 245", CANCELLA, A, SELEZIONA, "click 256 245", "press delete");
        assertEquals(List.of("b"), albero().nodes().stream().map(SkillNode::id).toList());
        assertEquals(List.of(2.0, 1.0), List.of(albero().get("b").x(), albero().get("b").y()));

        // una decorazione: messa, trascinata, cambiata d'oggetto, ingrandita, girata, piatta, sulla seconda faccia
        fai(DECORA, "click 256 293", "click 256 293", "drag 280 293", "drag 304 293", "release 304 293",
                "click 556 214", "type grass", PRIMO_OGGETTO, "click 590 238", "click 590 262", "click 556 286", "click 556 310");
        assertEquals(List.of(new Decorazione(mc("grass_block"), 1, 2, 2.2f, 5, true, 1)), albero().trovaPagina("p").decorazioni());
        atteso(gioco, "screen", "sprite 288,274 minecraft:block/grass_block_side");
        fai("click 556 334");
        assertEquals(List.of(), albero().trovaPagina("p").decorazioni());
        // centrare porta l'unico nodo rimasto in mezzo alla tela
        fai(CENTRA);
        atteso(gioco, "screen", "blit 240,181 rpgskilltree:textures/gui/skill_tree/node_available.png");
    }

    @Test
    void lePagineSiAggiungonoAnnidanoRiordinanoModificanoECancellano() throws IOException {
        apri();
        // la nuova pagina, trascinata sul mezzo di p, le diventa figlia; chiusa p, la figlia sparisce dalla colonna
        fai("click 20 344", "click 20 125", "drag 20 100", "drag 20 69", "release 20 69");
        assertEquals(Optional.of("p"), albero().pages().get(1).parent());
        assertTrue(gioco.run("screen").contains("item 17,89 minecraft:book"));
        fai("click 28 78");
        assertFalse(gioco.run("screen").contains("item 17,"));
        // q trascinata sulla fascia alta di p le passa davanti
        fai("click 20 98", "drag 20 80", "drag 20 58", "release 20 58");
        assertEquals(List.of("q", "p", "page_3"), albero().pages().stream().map(SkillPage::id).toList());

        // p rinominata: i suoi nodi e la sua figlia la seguono
        fai("click 20 97 right", "click 60 104", "click 425 137", INDIETRO, "type prima", "click 425 159", "type  bis",
                "click 320 206", "click 320 182", "type obsid", PRIMO_OGGETTO, "click 370 240");
        SkillPage prima = albero().pages().get(1);
        assertEquals(List.of("prima", "Prima bis", mc("obsidian"), mc("textures/block/dirt.png")),
                List.of(prima.id(), prima.title(), prima.icon(), prima.background()));
        assertEquals(List.of("prima", "prima", Optional.of("prima")),
                List.of(albero().get("a").page(), albero().get("b").page(), albero().pages().get(2).parent()));
        // cancellata spostando i nodi su q, poi la figlia cancellata del tutto
        fai("click 20 97 right", "click 60 132", "click 60 105");
        assertEquals(List.of("q", "q"), List.of(albero().get("a").page(), albero().get("b").page()));
        fai("click 20 97 right", "click 60 118", "click 60 104");
        assertEquals(List.of("q"), albero().pages().stream().map(SkillPage::id).toList());
    }

    @Test
    void lEditorDelNodoConRequisitiEPremiEIScelti() throws IOException {
        apri();
        fai(B, "click 556 310", "click 448 118", "type  forte", "click 300 140", "type Colpisce", "click 310 162", INDIETRO, "type 3",
                "click 360 162", "click 360 162", "click 310 185", "type diamond_s", PRIMO_OGGETTO, "click 310 207", "click 410 207");
        // requisiti: craft (5), oggetto consumato, livelli (uno tolto con la x, l'altro a 7 e consumati), traguardo cercato
        fai("click 250 229", "click 200 250", "type iron_ingot", PRIMO_OGGETTO, "click 202 276", INDIETRO, "type 5",
                "click 280 250", "type diamond", PRIMO_OGGETTO, "click 390 276", "click 360 250", "click 360 250", "click 452 172",
                "click 300 150", "click 202 276", INDIETRO, INDIETRO, "type 7", "click 390 276",
                "click 430 250", "type diam", "click 250 125", "click 448 276");
        // premi: la ricetta si trova scorrendo e solo si mostra, 4 mele, livelli, il Nether, +25% del danno sul totale
        fai("click 380 229", "click 180 250", "scroll 300 180 -1", "scroll 300 180 -1", "click 300 225", "click 300 100", "click 250 276",
                "click 240 250", "type apple", PRIMO_OGGETTO, "click 196 276", INDIETRO, "type 4", "click 310 250", "click 250 276",
                "click 370 250", "type nether", "click 250 133", "click 440 250", "type attack_d", "click 300 128",
                "click 195 276", INDIETRO, INDIETRO, "type 25", "click 250 276", "click 457 276", "click 250 279");
        SkillNode b = albero().get("b");
        assertEquals(List.of("B forte", "Colpisce", 3, "magia", mc("diamond_sword"), false, true),
                List.of(b.title(), b.description(), b.cost(), b.pointType(), b.icon(), b.requireAll(), b.hidden()));
        assertEquals(List.of(new Requirements.Craft(mc("iron_ingot"), 5), new Requirements.InInventory(mc("diamond"), 1, true),
                new Requirements.XpLevel(7, true), new Requirements.Advancement(mc("story/mine_diamond"))), b.requirements());
        assertEquals(List.of(new Rewards.Recipe(mc("netherite_sword_smithing"), false), new Rewards.Item_(mc("apple"), 4),
                new Rewards.Xp(10, true), new Rewards.Dimension_(mc("the_nether")),
                new Rewards.Attributo(mc("generic.attack_damage"), 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)), b.rewards());
    }

    @Test
    void leImpostazioniRicetteMondiTipiDiPuntoESpedizioni() throws IOException {
        apri();
        // ricette: baule e spada a mano; il filtro ne lascia una, "solo orfane" nasconde il baule che a riapre
        fai(IMPOSTAZIONI, "click 200 290", "type chest", "click 300 128", "click 200 290", "type diamond_sw", "click 300 128",
                "click 250 85", "type dia");
        atteso(gioco, "screen", "1 shown, 2 locked by hand");
        gioco.run("click 440 85");
        assertTrue(atteso(gioco, "screen", "1 shown, 2 locked by hand").contains("Show: orphans"));
        // la x toglie la spada; la scheda dei mondi salva le ricette
        fai("click 465 110", "click 280 50", "click 230 276", "type end", "click 250 133", "click 230 276", "type nether", "click 250 133",
                "click 472 102", "click 360 60");
        assertEquals(List.of(mc("chest")), albero().lockedRecipes());
        // un tipo nuovo: titolo, colore, viaggio, icona, sbloccato da forza, pool con un oggetto e un tag; magia tolta
        fai("click 240 274", "click 300 149", "click 445 140", INDIETRO, INDIETRO, INDIETRO, INDIETRO, INDIETRO, INDIETRO, "type Oro",
                "click 340 162", INDIETRO, INDIETRO, INDIETRO, INDIETRO, INDIETRO, INDIETRO, "type FFD700", "click 320 184", INDIETRO, INDIETRO,
                "type 30", "click 320 207", "type gold_i", PRIMO_OGGETTO, "click 410 207", "click 240 259",
                "click 190 284", "type iron_ingot", PRIMO_OGGETTO, "click 408 284", INDIETRO, INDIETRO, "type 16", "click 340 284", INDIETRO,
                "type 4", "click 258 284", "click 345 261", INDIETRO, INDIETRO, INDIETRO, INDIETRO, "type planks", "click 457 284",
                "click 422 128");
        // le spedizioni: posti, scarti, righe minime e massime
        fai("click 330 274", "click 420 140", INDIETRO, "type 6", "click 420 162", INDIETRO, "type 4", "click 420 184", INDIETRO, "type 2",
                "click 420 206", INDIETRO, "type 5", "click 380 239");
        SkillTree t = albero();
        assertEquals(List.of(mc("the_nether")), t.lockedDimensions());
        assertEquals(List.of("forza", "type_3"), t.pointTypes().stream().map(PointType::id).toList());
        assertEquals(new PointType("type_3", "Oro", 0xFFFFD700, mc("gold_ingot"), Optional.of("forza"), 600,
                List.of(PointType.Voce.di(mc("iron_ingot"), 4, 16), new PointType.Voce(new Materiale(mc("planks"), true), 8, 32))),
                t.pointTypes().get(1));
        assertEquals(List.of(6, 4, 2, 5), List.of(t.dispatch().posti(), t.dispatch().scartiMassimi(), t.dispatch().righeMin(), t.dispatch().righeMax()));
    }

    @Test
    void iModuliRifiutanoIValoriSbagliatiSenzaToccareLAlbero() {
        apri();
        SkillTree prima = SkillTreeManager.tree();
        // nodo: id già preso, costo non numerico
        fai(B, "click 556 310", "click 448 96", INDIETRO, "type a");
        errore("click 250 279", "That id is already used");
        fai("click 448 96", "type b", "click 310 162", INDIETRO, "type x");
        errore("click 250 279", "The cost must be a number");
        // pagina: id già preso, id vuoto
        fai("click 380 279", "click 20 69 right", "click 60 77", "click 425 137", INDIETRO, "type q");
        errore("click 370 240", "That page id is already used");
        fai("click 425 137", INDIETRO);
        errore("click 370 240", "The page needs an id");
        // tipo di punto: id vuoto, id già preso, colore e tempo sbagliati
        fai("click 260 240", IMPOSTAZIONI, "click 360 50", "click 300 101", "click 445 118", INDIETRO, INDIETRO, INDIETRO, INDIETRO, INDIETRO);
        errore("click 360 259", "The point type needs an id");
        fai("click 445 118", "type magia");
        errore("click 360 259", "That point type id is already used");
        fai("click 445 118", INDIETRO, INDIETRO, INDIETRO, INDIETRO, INDIETRO, "type forza", "click 340 162", "type z");
        errore("click 360 259", "Bad color: use #RRGGBB");
        fai("click 340 162", INDIETRO, "click 320 184", "type x");
        errore("click 360 259", "The travel time must be a number");
        fai("click 420 259");
        assertEquals(prima, SkillTreeManager.tree());
    }

    @Test
    void chiNonEEditorVieneRespintoERiceveLAlberoDelServer() {
        gioco = Partita.avvia(mondo, ALBERO);
        gioco.run("/skilltree skill open");
        // un client che si crede editor trascina a: il server non lo è e rimanda il suo albero
        ClientSkillState.setEditMode(true);
        fai(A, "drag 232 197");
        atteso(gioco, "release 256 197", "You are not allowed to edit the skill tree");
        assertEquals(-1, SkillTreeManager.tree().get("a").x());
        assertEquals(SkillTreeManager.tree(), ClientSkillState.tree());
        assertFalse(Files.exists(mondo.resolve("rpgskilltree/skill_tree.json")));
    }
}
