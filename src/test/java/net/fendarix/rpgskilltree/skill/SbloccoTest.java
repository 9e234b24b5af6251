/*
 * Drives unlocking through the tree screen and through SkillTreeManager.tryUnlock: rewards
 * reaching the player, requirements checked and paid only as a whole, and the message key returned
 * for each refusal. ALBERO holds every reward and requirement type and is also used by
 * LucchettiTest for its recipe and dimension locks. Screen clicks are fixed coordinates: RADICE,
 * RAMO and FOGLIA pick the nodes on page p, and SBLOCCA presses the Unlock button. Each test
 * starts with avvia, which makes Dev an operator and optionally grants forza points.
 */
package net.fendarix.rpgskilltree.skill;

import static net.fendarix.rpgskilltree.Partita.atteso;
import static org.junit.jupiter.api.Assertions.*;


import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.fendarix.rpgskilltree.Partita;
import org.junit.jupiter.api.Test;

/** Lo sblocco dei nodi dallo schermo dell'albero: premi dati, requisiti controllati e pagati, i rifiuti. */
class SbloccoTest extends Partita {

    /** Ogni tipo di premio e di requisito; radice apre la spada di netherite e il Nether. */
    static final String ALBERO = """
            {"point_types": [{"id": "forza", "title": "Forza"}],
             "pages": [{"id": "p", "title": "Pagina"}, {"id": "q", "title": "Seconda"}],
             "locked_recipes": ["minecraft:netherite_sword_smithing"],
             "auto_lock": [{"namespace": "minecraft", "except_prefix": "netherite_sword"}],
             "locked_dimensions": ["minecraft:the_nether"],
             "nodes": [
              {"id": "radice", "title": "Radice", "description": "La prima", "x": 0, "y": 0, "page": "p",
               "rewards": [{"type": "recipe", "recipe": "minecraft:netherite_sword_smithing"},
                           {"type": "item", "item": "minecraft:diamond", "count": 100},
                           {"type": "xp", "amount": 3, "levels": true}, {"type": "xp", "amount": 5},
                           {"type": "dimension", "dimension": "minecraft:the_nether"},
                           {"type": "attribute", "attribute": "minecraft:generic.max_health", "amount": 4, "operation": "add_value"}]},
              {"id": "ramo", "title": "Ramo", "x": 2, "y": 0, "page": "p", "cost": 2, "parents": ["radice"],
               "requirements": [{"type": "craft", "item": "minecraft:netherite_sword"},
                                {"type": "craft", "item": "minecraft:stick", "count": 4},
                                {"type": "advancement", "advancement": "minecraft:story/mine_stone"},
                                {"type": "xp_level", "levels": 2, "consume": true},
                                {"type": "item", "item": "minecraft:emerald", "count": 3, "consume": true}],
               "rewards": [{"type": "recipe", "recipe": "minecraft:netherite_pickaxe_smithing"}]},
              {"id": "foglia", "x": 4, "y": 0, "page": "p", "parents": ["radice", "ramo"], "require_all": false,
               "requirements": [{"type": "xp_level", "levels": 1}, {"type": "item", "item": "minecraft:emerald"}]},
              {"id": "cima", "x": 0, "y": 0, "page": "q", "parents": ["radice", "ramo"]}]}""";

    /** Sullo schermo: le caselle della pagina p al centro, il bottone Sblocca in fondo al pannello. */
    static final String RADICE = "click 145 197", RAMO = "click 241 197", FOGLIA = "click 337 197", SBLOCCA = "click 550 330";

    /**
     * Zero points skips the give command, which rejects amounts below 1.
     */
    ServerPlayer avvia(String albero, int punti) {
        gioco = Partita.avvia(mondo, albero);
        gioco.run("op Dev");
        if (punti > 0) gioco.run("/skilltree points give Dev forza " + punti);
        return gioco.player("Dev");
    }

    @Test
    void conKSiApreLAlberoESiSbloccaColBottone() {
        avvia(ALBERO, 1);
        gioco.run("key K");
        String schermo = atteso(gioco, "screen", "Screen SkillTreeScreen");
        // Radice has no parents, so it shows as available, while ramo still needs radice and shows
        // as locked.
        assertTrue(schermo.contains("blit 144,181 rpgskilltree:textures/gui/skill_tree/node_available.png")
                && schermo.contains("blit 240,181 rpgskilltree:textures/gui/skill_tree/node_locked.png"), schermo);
        // The click at 20,47 brings up both page titles.
        gioco.run("click 20 47");
        schermo = atteso(gioco, "screen", "Pagina");
        assertTrue(schermo.contains("Seconda"), schermo);
        gioco.run("click 20 47");
        gioco.run(RADICE);
        // Radice has no cost field, and the button and detail read a cost of 1 Forza; SBLOCCA then
        // spends it, leaving 0 with 1 spent.
        schermo = atteso(gioco, "screen", "widget Button \"Unlock (1 Forza)\" at 490,324 size 134x20\n");
        for (String riga : new String[] {"La prima", "Cost: 1 Forza", "100x Diamond", "3 XP levels", "+4 Max Health"})
            assertTrue(schermo.contains(riga), riga);
        gioco.run(SBLOCCA);
        atteso(gioco, "screen", "node_unlocked.png");
        atteso(gioco, "/skilltree points query", "Dev has Forza 0 (spent 1, 1 skills unlocked)");
    }

    @Test
    void iPremiArrivanoAlGiocatore() {
        ServerPlayer dev = avvia(ALBERO, 1);
        // Slots 0 to 34 hold stone, leaving only slot 35 of the 36 main slots free for the 100
        // diamonds: 64 fit and 36 are dropped.
        for (int i = 0; i < 35; i++) dev.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        assertNull(SkillTreeManager.tryUnlock(dev, "radice"));
        assertTrue(dev.getRecipeBook().contains(ResourceLocation.withDefaultNamespace("netherite_sword_smithing")));
        // 64 nell'ultimo posto libero, il resto a terra
        assertEquals(64, dev.getInventory().countItem(Items.DIAMOND));
        // The levels reward sets level 3 and the plain 5 goes to experience points; max health is
        // 20 plus the 4 from the attribute reward.
        assertEquals(3, dev.experienceLevel);
        assertEquals(5, dev.totalExperience);
        assertEquals(24, dev.getMaxHealth());
        dev.setHealth(24);
        // senza il nodo il bonus se ne va e la vita scende sotto il nuovo massimo
        gioco.run("/skilltree skill reset Dev");
        assertEquals(20, dev.getMaxHealth());
        assertEquals(20, dev.getHealth());
    }

    @Test
    void iRequisitiSiControllanoESiPaganoSoloTuttiInsieme() {
        // Four points: radice costs 1 and ramo 2, leaving 1 with 3 spent.
        ServerPlayer dev = avvia(ALBERO, 4);
        gioco.run("key K");
        gioco.run(RADICE);
        gioco.run(SBLOCCA);
        gioco.run("smith minecraft:netherite_upgrade_smithing_template minecraft:diamond_sword minecraft:netherite_ingot");
        gioco.run("craft minecraft:stick 4");
        gioco.run("give minecraft:emerald 5");
        gioco.run(RAMO);
        // il client non sa degli avanzamenti: il bottone è attivo, il server dice di no e non prende nulla
        atteso(gioco, SBLOCCA, "You do not meet this skill's requirements");
        assertEquals(5, dev.getInventory().countItem(Items.EMERALD));
        assertEquals(3, dev.experienceLevel);
        gioco.run("advancement minecraft:story/mine_stone");
        gioco.run(SBLOCCA);
        // With all requirements met they are paid together: 5 - 3 emeralds leaves 2, and level 3 -
        // 2 leaves 1.
        atteso(gioco, "/skilltree points query", "Dev has Forza 1 (spent 3, 2 skills unlocked)");
        assertEquals(2, dev.getInventory().countItem(Items.EMERALD));
        assertEquals(1, dev.experienceLevel);
        // foglia chiede gli stessi beni senza consumarli
        gioco.run(FOGLIA);
        gioco.run(SBLOCCA);
        atteso(gioco, "/skilltree points query", "3 skills unlocked");
        assertEquals(2, dev.getInventory().countItem(Items.EMERALD));
        assertEquals(1, dev.experienceLevel);
    }

    @Test
    void tryUnlockRispondeConLaChiaveDiOgniRifiuto() {
        // Starting with no points gives the not_enough_points refusal for radice.
        ServerPlayer dev = avvia(ALBERO, 0);
        assertEquals("message.rpgskilltree.skill.no_such_node", SkillTreeManager.tryUnlock(dev, "nessuno"));
        assertEquals("message.rpgskilltree.skill.not_enough_points", SkillTreeManager.tryUnlock(dev, "radice"));
        gioco.run("/skilltree points give Dev forza 5");
        assertNull(SkillTreeManager.tryUnlock(dev, "radice"));
        assertEquals("message.rpgskilltree.skill.already_unlocked", SkillTreeManager.tryUnlock(dev, "radice"));
        // cima vuole tutti i genitori, foglia ne vuole uno (e poi uno smeraldo che manca)
        assertEquals("message.rpgskilltree.skill.locked", SkillTreeManager.tryUnlock(dev, "cima"));
        assertEquals("message.rpgskilltree.skill.requirement", SkillTreeManager.tryUnlock(dev, "foglia"));
        // Five granted minus radice's 1 leaves 4: the refusals took no points.
        assertEquals(4, SkillTreeManager.data(dev).points("forza"));
    }

    @Test
    void conIPuntiSpentiSiSbloccaGratis() {
        // Inserting "points": false at the top level turns points off for the whole tree.
        avvia(ALBERO.replace("\"locked_recipes\"", "\"points\": false, \"locked_recipes\""), 0);
        gioco.run("key K");
        gioco.run(RADICE);
        // The button drops the cost from its label, and unlocking leaves spent at 0.
        atteso(gioco, "screen", "widget Button \"Unlock\" at 490,324 size 134x20\n");
        gioco.run(SBLOCCA);
        atteso(gioco, "/skilltree points query", "Dev has Forza 0 (spent 0, 1 skills unlocked)");
    }
}
