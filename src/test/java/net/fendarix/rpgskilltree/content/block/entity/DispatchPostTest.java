package net.fendarix.rpgskilltree.content.block.entity;

import static net.fendarix.rpgskilltree.Partita.atteso;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.fendarix.rpgskilltree.Partita;
import net.fendarix.rpgskilltree.content.order.Order;
import net.fendarix.rpgskilltree.content.order.net.OrderActionPayload;
import net.fendarix.rpgskilltree.content.order.net.OrderActionPayload.Azione;
import net.fendarix.rpgskilltree.registry.RSTBlocks;
import org.junit.jupiter.api.Test;
import standin.Engine;

/**
 * Il Poste di Spedizione nel gioco: blocco, menu, commesse, automazione e salvataggio. Il tipo B si
 * apre solo con un punto A guadagnato; ogni commessa A chiede 2 lingotti di ferro.
 */
class DispatchPostTest extends Partita {

    static final String ALBERO = """
            {"point_types": [{"id": "a", "title": "Alfa", "travel_ticks": 25, "pool": [{"item": "minecraft:iron_ingot", "base": 2, "max": 2}]},
                             {"id": "b", "title": "Beta", "unlocked_by": "a", "pool": [{"item": "minecraft:gold_ingot", "base": 3, "max": 3}]}],
             "dispatch": {"max_discards": 1, "min_rows": 1, "max_rows": 1}}""";
    static final BlockPos POSTO = new BlockPos(0, 64, 0);
    // sullo schermo (640x360): il biglietto 0 e 1, il primo tasto (Accetta/Spedisci) e Scarta
    static final String BIGLIETTO_0 = "click 190 85", BIGLIETTO_1 = "click 250 85", TASTO = "click 400 148", SCARTA = "click 400 161";

    /** Partita nuova col Poste piazzato e il primo giro di commesse fatto; ritorna cosa ha detto il piazzamento. */
    String piazza() {
        gioco = Partita.avvia(mondo, ALBERO);
        String uscita = gioco.run("place rpgskilltree:dispatch_post 0 64 0");
        gioco.run("tick 10");
        return uscita;
    }

    /** La copia del block entity che ha il client. */
    static DispatchPostBlockEntity sulClient() {
        return (DispatchPostBlockEntity) Minecraft.getInstance().level.getBlockEntity(POSTO);
    }

    static Order ordine(int posto) {
        return sulClient().getOrdini().get(posto);
    }

    /** Il pacchetto che manderebbe lo schermo, anche quando lo schermo non lo manderebbe. */
    static void manda(int posto, Azione azione) {
        PacketDistributor.sendToServer(new OrderActionPayload(POSTO, posto, azione));
    }

    /** Esegue la riga; ritorna l'uscita più il registro (suoni e particelle vanno lì). */
    String conRegistro(String riga) {
        PrintStream err = System.err;
        ByteArrayOutputStream registro = new ByteArrayOutputStream();
        System.setErr(new PrintStream(registro, true));
        try {
            return gioco.run(riga) + registro;
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void staNeiBlocchiFunzionaliSiPiazzaVersoIlGiocatoreEGira() {
        assertTrue(Engine.functionalBlocks().stream().anyMatch(s -> s.is(RSTBlocks.DISPATCH_POST_ITEM.get())));
        // il giocatore sta a sud del blocco
        assertTrue(piazza().contains("[facing=south]"));
        // il ticker ha riempito i nove posti, e il client li ha avuti
        assertEquals(9, sulClient().getOrdini().size());
        // il renderer disegna i tre pezzi al blocco, girati verso sud
        atteso(gioco, "screen", "No screen is open\n"
                + "  model rpgskilltree:block/dispatch_post_base at 0.50,64.50,0.50 turn 180 scale 1.00\n"
                + "  model rpgskilltree:block/dispatch_post_lid at 0.50,64.50,0.50 turn 180 scale 1.00\n"
                + "  model rpgskilltree:block/dispatch_post_head at 0.50,64.50,0.50 turn 180 scale 1.00\n");
    }

    @Test
    void ilMenuMostraCommesseDeiTipiApertiECaselleEAlzaIlCoperchio() {
        piazza();
        gioco.run("give minecraft:iron_ingot 5");
        assertTrue(conRegistro("use 0 64 0").contains("rpgskilltree:dispatch_post.open"));
        String schermo = atteso(gioco, "screen", "Screen DispatchPostScreen");
        // nove biglietti più il dettaglio, tutti del tipo A: B non è ancora aperto
        assertEquals(10, schermo.split("Alfa", -1).length - 1, schermo);
        assertFalse(schermo.contains("Beta"));
        assertTrue(schermo.contains("item 239,281 minecraft:iron_ingot"), schermo);
        // Maiuscolo e clic: dalla hotbar alle caselle del blocco, e ritorno (in fondo alla hotbar)
        gioco.run("click 240 282 shift");
        atteso(gioco, "screen", "item 239,191 minecraft:iron_ingot");
        gioco.run("click 240 192 shift");
        assertFalse(atteso(gioco, "screen", "item 383,281 minecraft:iron_ingot").contains("item 239,191"));
        gioco.run("tick 10");
        atteso(gioco, "screen", "dispatch_post_lid at 0.50,65.00,0.50 turn 90 scale 1.00");
        assertTrue(conRegistro("press esc").contains("rpgskilltree:dispatch_post.close"));
        gioco.run("tick 20");
        atteso(gioco, "screen", "dispatch_post_lid at 0.50,64.50,0.50 turn 180");
    }

    @Test
    void accettaScartaSpedisciEIlCorriereTornaColPunto() {
        piazza();
        gioco.run("insert 0 64 0 minecraft:iron_ingot 5");
        gioco.run("use 0 64 0");
        // scartato il secondo, al suo posto una proposta nuova con gli scarti finiti
        gioco.run(BIGLIETTO_1);
        gioco.run(SCARTA);
        atteso(gioco, "screen", "Discard (0 l");
        gioco.run(BIGLIETTO_0);
        gioco.run(TASTO);
        atteso(gioco, "screen", "Send");
        assertTrue(conRegistro(TASTO).contains("rpgskilltree:dispatch_post.send"));
        gioco.run("tick 10");
        atteso(gioco, "screen", "On its way");
        assertEquals(3, sulClient().getInventario().getStackInSlot(0).getCount());
        // il corriere è fuori: non si vede
        assertFalse(gioco.run("screen").contains("model "));
        String ritorno = conRegistro("tick 20");
        assertTrue(ritorno.contains("[action bar] Order delivered: +1 Alfa"), ritorno);
        assertTrue(ritorno.contains("rpgskilltree:dispatch_post.return"));
        atteso(gioco, "screen", "model rpgskilltree:block/dispatch_post_base");
        atteso(gioco, "/skilltree points query", "Alfa 1");
        assertEquals(Order.Stato.PROPOSTO, ordine(0).stato());
    }

    @Test
    void loScartoHaUnLimiteELaSpedizioneVuoleIPezziEIlCorriereACasa() {
        piazza();
        manda(0, Azione.SCARTA);
        manda(0, Azione.SCARTA);
        assertEquals(1, ordine(0).scarti());
        manda(0, Azione.ACCETTA);
        manda(0, Azione.SPEDISCI);
        assertEquals(Order.Stato.ACCETTATO, ordine(0).stato(), "spedito senza i pezzi");
        gioco.run("insert 0 64 0 minecraft:iron_ingot 4");
        manda(1, Azione.ACCETTA);
        manda(0, Azione.SPEDISCI);
        manda(1, Azione.SPEDISCI);
        assertEquals(List.of(Order.Stato.IN_VIAGGIO, Order.Stato.ACCETTATO), List.of(ordine(0).stato(), ordine(1).stato()));
        assertEquals(2, sulClient().getInventario().getStackInSlot(0).getCount());
        gioco.run("use 0 64 0");
        gioco.run(BIGLIETTO_1);
        atteso(gioco, "screen", "Courier is o");
    }

    @Test
    void unTipoNonPiuApertoPerdeLeSueProposte() {
        piazza();
        manda(0, Azione.ACCETTA);
        gioco.stop();
        // ora A si apre con B: le proposte A diventano B, la commessa accettata resta
        gioco = Partita.avvia(mondo, ALBERO.replace("\"title\": \"Alfa\",", "\"title\": \"Alfa\", \"unlocked_by\": \"b\",")
                .replace(", \"unlocked_by\": \"a\"", ""));
        gioco.run("tick 10");
        assertEquals("a", ordine(0).type());
        assertTrue(sulClient().getOrdini().subList(1, 9).stream().allMatch(o -> o.type().equals("b")));
    }

    @Test
    void leCaselleSonoUnaCapacitaPerLAutomazione() {
        piazza();
        atteso(gioco, "insert 0 64 0 minecraft:stone 600", "Inserted 576 minecraft:stone at 0 64 0; did not fit: 24");
        gioco.run("use 0 64 0");
        atteso(gioco, "screen", "item 383,191 minecraft:stone");
    }

    @Test
    void magazzinoECommesseRestanoDopoIlRiavvioEArrivanoAlClient() {
        piazza();
        gioco.run("insert 0 64 0 minecraft:iron_ingot 5");
        manda(0, Azione.ACCETTA);
        List<Order> prima = List.copyOf(sulClient().getOrdini());
        gioco.stop();
        gioco = Partita.avvia(mondo, ALBERO);
        assertEquals(prima, sulClient().getOrdini());
        assertEquals(5, sulClient().getInventario().getStackInSlot(0).getCount());
        gioco.run("use 0 64 0");
        atteso(gioco, "screen", "2/2");
    }
}
