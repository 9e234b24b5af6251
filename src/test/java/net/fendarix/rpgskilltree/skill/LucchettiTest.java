/*
 * Runs the game on SbloccoTest's tree, where radice opens the netherite sword recipe and the
 * Nether and ramo opens the pickaxe recipe. It checks that locked smithing gives nothing, that
 * travel to a locked dimension is cancelled with a throttled warning, and that SkillApi reads,
 * writes and adds rules on the live game. Each test starts through avvia, so Dev is an operator
 * holding one forza point before anything else runs.
 */
package net.fendarix.rpgskilltree.skill;

import static net.fendarix.rpgskilltree.Partita.atteso;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.fendarix.rpgskilltree.Partita;
import net.fendarix.rpgskilltree.api.SkillApi;
import net.fendarix.rpgskilltree.api.SkillUnlockEvent;
import org.junit.jupiter.api.Test;

/** Ricette e dimensioni chiuse finché un nodo non le apre, e l'API per gli altri mod, nel gioco che gira. */
class LucchettiTest extends Partita {

    static final String SPADA = "smith minecraft:netherite_upgrade_smithing_template minecraft:diamond_sword minecraft:netherite_ingot";
    static final String PICCONE = "smith minecraft:netherite_upgrade_smithing_template minecraft:diamond_pickaxe minecraft:netherite_ingot";
    static final String NETHER = "travel minecraft:the_nether";

    /**
     * Op comes first: without it the /skilltree points command is unknown to Dev, as
     * SkillCommandTest shows.
     */
    ServerPlayer avvia() {
        gioco = Partita.avvia(mondo, SbloccoTest.ALBERO);
        gioco.run("op Dev");
        gioco.run("/skilltree points give Dev forza 1");
        return gioco.player("Dev");
    }

    @Test
    void alBancoLaRicettaChiusaNonDaNullaFinoAlNodoEIPezziPresiSiContano() {
        ServerPlayer dev = avvia();
        // chiusa nell'elenco dell'albero, e chiusa dall'auto-lock
        atteso(gioco, SPADA, "Smithing result: nothing");
        // The pickaxe recipe is closed by the minecraft auto-lock, whose except_prefix only spares
        // netherite_sword.
        atteso(gioco, PICCONE, "Smithing result: nothing");
        // A null answer from tryUnlock means radice was unlocked, spending the single point.
        assertNull(SkillTreeManager.tryUnlock(dev, "radice"));
        atteso(gioco, SPADA, "Dev took 1 [Netherite Sword]");
        // Radice's rewards open the sword only; the pickaxe waits for ramo.
        atteso(gioco, PICCONE, "Smithing result: nothing");
        assertEquals(1, SkillTreeManager.data(dev).crafted(ResourceLocation.withDefaultNamespace("netherite_sword")));
    }

    @Test
    void ilViaggioNellaDimensioneChiusaSiAnnullaConUnAvvisoOgni40Tick() {
        ServerPlayer dev = avvia();
        // The first blocked trip warns. The retry right after and the one 39 ticks later are
        // silent, and one more tick reaches 40 and warns again.
        atteso(gioco, NETHER, "[action bar] minecraft:the_nether is locked: unlock it in the skill tree\nDev did not travel");
        assertFalse(gioco.run(NETHER).contains("action bar"));
        gioco.run("tick 39");
        assertFalse(gioco.run(NETHER).contains("action bar"));
        gioco.run("tick");
        atteso(gioco, NETHER, "[action bar]");
        assertNull(SkillTreeManager.tryUnlock(dev, "radice"));
        atteso(gioco, NETHER, "Dev travelled to minecraft:the_nether");
    }

    @Test
    void lApiLeggeScriveEContribuisceSulGiocoCheGira() throws Exception {
        ServerPlayer dev = avvia();
        SkillApi api = SkillApi.get();
        List<String> sblocchi = new ArrayList<>();
        Consumer<SkillUnlockEvent> ascolta = e -> sblocchi.add(e.nodeId() + ":" + e.cost());
        NeoForge.EVENT_BUS.addListener(ascolta);
        // Reflection reaches the static switch behind disablePoints so the finally block can turn
        // it back off.
        Field spenti = SkillTreeManager.class.getDeclaredField("puntiSpentiDaCodice");
        spenti.setAccessible(true);
        try {
            assertEquals(List.of("forza"), api.pointTypes());
            // One point from avvia plus two granted makes three.
            api.grant(dev, "forza", 2);
            assertEquals(3, api.points(dev, "forza"));
            ResourceLocation piccone = ResourceLocation.withDefaultNamespace("netherite_pickaxe_smithing");
            assertTrue(api.recipeLocked(dev, piccone));
            // gratis, senza requisiti, premi dati; una seconda volta no
            assertTrue(api.unlock(dev, "radice") && api.unlock(dev, "ramo"));
            assertFalse(api.unlock(dev, "ramo"));
            assertTrue(api.has(dev, "ramo"));
            assertFalse(api.recipeLocked(dev, piccone));
            assertEquals(3, dev.experienceLevel);
            gioco.run("give minecraft:emerald 1");
            // Foglia goes through the paid path: points drop from 3 to 2 while earned stays at 3,
            // counting only what was granted.
            assertNull(SkillTreeManager.tryUnlock(dev, "foglia"));
            assertEquals(2, api.points(dev, "forza"));
            assertEquals(3, api.earned(dev, "forza"));
            // una regola a codice: solo un id che nessun altro test usa (le regole restano nella JVM)
            ResourceLocation mia = ResourceLocation.fromNamespaceAndPath("lucchetti", "solo_qui");
            assertFalse(api.recipeLocked(dev, mia));
            api.lockRule(mia::equals);
            assertTrue(api.recipeLocked(dev, mia));
            // punti spenti: grant non dà nulla, e sullo schermo cima è senza costo e si apre senza pagare
            api.disablePoints();
            api.grant(dev, "forza", 5);
            assertEquals(2, api.points(dev, "forza"));
            // Opens the tree and, through three clicks, selects cima on page q; with points
            // disabled the button carries no cost.
            for (String riga : new String[] {"/skilltree skill open", "click 20 47", "click 40 96", "click 266 197"}) gioco.run(riga);
            atteso(gioco, "screen", "widget Button \"Unlock\" at 490,324 size 134x20\n");
            gioco.run("click 550 330");
            assertTrue(api.has(dev, "cima"));
            assertEquals(2, api.points(dev, "forza"));
            // Only foglia's unlock carried a cost; the API unlocks and the free one on cima report
            // 0.
            assertEquals(List.of("radice:0", "ramo:0", "foglia:1", "cima:0"), sblocchi);
        } finally {
            // l'interruttore a codice non ha un contrario nel mod: si rimette a mano per gli altri test
            spenti.setBoolean(null, false);
            NeoForge.EVENT_BUS.unregister(ascolta);
        }
    }
}
