/*
 * Exercises the skill tree model without a running game. It decodes a datapack fragment through
 * SkillTree.CODEC and encodes it back, reads the legacy node fields, and rejects a bad colour. It
 * also covers merging two trees, splitting an edited tree into differences plus removals and
 * recomposing it, sanitizing, node availability, point type unlocking and player point accounting.
 * The reward and requirement type registries must be filled before any parse, which the BeforeAll
 * hook does once. leggi and nodo are the shared helpers that build trees from JSON or from bare
 * ids.
 */
package net.fendarix.rpgskilltree.skill;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Il modello dell'albero: lettura dei pezzi di datapack e le regole su cui poggia la fusione. */
class SkillTreeDataTest {

    /**
     * Runs once before the tests because decoding the rewards and requirements lists depends on
     * the registered built-in types; the loader tests show that unknown types are dropped, so
     * without registration those lists would come back empty.
     */
    @BeforeAll
    static void tipiDiSerie() {
        // come fa RST alla partenza
        Rewards.registraTuttiIDiSerie();
        Requirements.registraTuttiIDiSerie();
    }

    /**
     * One fragment touching most of the format. Node forza sets five reward kinds and four
     * requirement kinds, and furia leaves cost and icon unset. The root carries a point type with
     * a two-entry pool, a page, dispatch settings, locked recipes and dimensions, and one
     * auto-lock rule.
     */
    static final String PEZZO = """
            {"nodes": [
              {"id": "forza", "title": "Forza", "x": 10, "y": 20, "cost": 2, "point_type": "guerra", "page": "armi",
               "rewards": [{"type": "recipe", "recipe": "minecraft:netherite_sword_smithing"},
                           {"type": "item", "item": "minecraft:diamond", "count": 3},
                           {"type": "xp", "amount": 5, "levels": true},
                           {"type": "dimension", "dimension": "minecraft:the_nether"},
                           {"type": "attribute", "attribute": "minecraft:generic.max_health", "amount": 4, "operation": "add_value"}],
               "requirements": [{"type": "craft", "item": "minecraft:stick", "count": 4},
                                {"type": "advancement", "advancement": "minecraft:story/mine_stone"},
                                {"type": "xp_level", "levels": 3, "consume": true},
                                {"type": "item", "item": "minecraft:emerald", "count": 2}]},
              {"id": "furia", "x": 40, "y": 20, "parents": ["forza"], "require_all": false}],
             "point_types": [{"id": "guerra", "title": "War", "color": "#FF0000", "unlocked_by": "a", "travel_ticks": 200,
                              "pool": [{"item": "minecraft:iron_ingot", "base": 4, "max": 16}, {"item": "#minecraft:logs"}]}],
             "pages": [{"id": "armi", "title": "Weapons"}],
             "dispatch": {"slots": 5, "max_discards": 1},
             "locked_recipes": ["minecraft:netherite_sword_smithing"],
             "locked_dimensions": ["minecraft:the_end"],
             "auto_lock": [{"namespace": "create", "except_prefix": "crushing/"}]}
            """;

    static SkillTree leggi(String json) {
        // getOrThrow turns a decode error into an exception, so a malformed fixture fails the
        // calling test at once.
        return SkillTree.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    @Test
    void unPezzoDiDatapackSiLeggeESiRiscriveSenzaIPredefiniti() {
        SkillTree albero = leggi(PEZZO);
        SkillNode forza = albero.get("forza");
        assertEquals(2, forza.cost());
        assertEquals("guerra", forza.pointType());
        // Fields the JSON leaves out come back as defaults: the recipe reward's flag is true, and
        // the item requirement decodes to InInventory with false as its last flag because no
        // consume key is given.
        assertEquals(List.of(new Rewards.Recipe(mc("netherite_sword_smithing"), true),
                new Rewards.Item_(mc("diamond"), 3), new Rewards.Xp(5, true),
                new Rewards.Dimension_(mc("the_nether")),
                new Rewards.Attributo(mc("generic.max_health"), 4, AttributeModifier.Operation.ADD_VALUE)),
                forza.rewards());
        assertEquals(List.of(new Requirements.Craft(mc("stick"), 4),
                new Requirements.Advancement(mc("story/mine_stone")),
                new Requirements.XpLevel(3, true), new Requirements.InInventory(mc("emerald"), 2, false)),
                forza.requirements());
        SkillNode furia = albero.get("furia");
        assertEquals(List.of("forza"), furia.parents());
        assertFalse(furia.requireAll());
        // furia has no cost or icon key, so these asserts pin the defaults: cost 1 and
        // SkillNode.DEFAULT_ICON.
        assertEquals(1, furia.cost());
        assertEquals(SkillNode.DEFAULT_ICON, furia.icon());

        PointType guerra = albero.pointType("guerra");
        // #FF0000 decodes to 0xFFFF0000: the six hex digits fill the low 24 bits and a top byte of
        // FF is added.
        assertEquals(0xFFFF0000, guerra.color());
        assertEquals(Optional.of("a"), guerra.unlockedBy());
        assertEquals(200, guerra.travelTicks());
        assertEquals(2, guerra.pool().size());
        // The second pool entry is written as #minecraft:logs with no base or max, so it decodes
        // as a tag whose base defaults to 8.
        assertTrue(guerra.pool().get(1).materiale().tag());
        assertEquals(8, guerra.pool().get(1).base());
        // The JSON keys slots and max_discards map to posti and scartiMassimi.
        assertEquals(5, albero.dispatch().posti());
        assertEquals(1, albero.dispatch().scartiMassimi());
        assertEquals(List.of(mc("the_end")), albero.lockedDimensions());
        assertEquals(new AutoLock("create", Optional.of("crushing/")), albero.autoLock().get(0));

        // Re-encoding checks the writer side: furia must omit the keys that still hold their
        // defaults, and the root must not gain a points key. The last assert proves the slimmer
        // output still decodes to an equal tree.
        JsonObject scritto = SkillTree.CODEC.encodeStart(JsonOps.INSTANCE, albero).getOrThrow().getAsJsonObject();
        JsonObject nodo = scritto.getAsJsonArray("nodes").get(1).getAsJsonObject();
        assertFalse(nodo.has("cost"), "il costo di serie non si scrive");
        assertFalse(nodo.has("icon"));
        assertFalse(scritto.has("points"));
        assertEquals(albero, leggi(scritto.toString()));
    }

    @Test
    void ilFormatoVecchioFiniscePremiERequisiti() {
        // Legacy node keys: recipe_rewards, and craft_item with craft_count, are folded into the
        // rewards and requirements lists on read, and encoding writes only the new lists.
        SkillTree albero = leggi("""
                {"nodes": [{"id": "v", "x": 0, "y": 0, "recipe_rewards": [{"recipe": "minecraft:bread"}],
                            "craft_item": "minecraft:stick", "craft_count": 3}]}""");
        SkillNode v = albero.get("v");
        assertEquals(List.of(new Rewards.Recipe(mc("bread"), true)), v.rewards());
        assertEquals(List.of(new Requirements.Craft(mc("stick"), 3)), v.requirements());
        JsonElement scritto = SkillNode.CODEC.encodeStart(JsonOps.INSTANCE, v).getOrThrow();
        assertFalse(scritto.getAsJsonObject().has("recipe_rewards"));
        assertFalse(scritto.getAsJsonObject().has("craft_item"));
    }

    @Test
    void unColoreSbagliatoEUnErroreDiLettura() {
        // A colour that is not valid hex makes the whole parse return an error result, and its
        // message must contain Colore non valido.
        DataResult<SkillTree> colore = SkillTree.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"point_types\": [{\"id\": \"x\", \"color\": \"#zz\"}]}"));
        assertTrue(colore.error().orElseThrow().contains("Colore non valido"));
    }

    static SkillNode nodo(String id, String... genitori) {
        // Minimal node at 0,0 whose only varying parts are its id and its parents, kept in the
        // given order.
        return SkillNode.fresh(id, 0, 0, "a", "").withParents(List.of(genitori));
    }

    @Test
    void unioneTieneIPiuFreschiESommaLeChiuse() {
        SkillTree a = new SkillTree(List.of(nodo("x"), nodo("y"))).withLocked(List.of(mc("bread")));
        SkillTree b = new SkillTree(List.of(nodo("y", "x").withPosition(5, 5), nodo("z")))
                .withLocked(List.of(mc("cake"))).withDispatch(new DispatchSettings(4, 1, 1, 2, null));
        // unione keeps first-appearance order (x, y, z), yet y takes b's version, so it sits at x
        // 5. Locked recipes are concatenated, a's before b's.
        SkillTree u = a.unione(b);
        assertEquals(List.of("x", "y", "z"), u.nodes().stream().map(SkillNode::id).toList());
        assertEquals(5, u.get("y").x());
        assertEquals(List.of(mc("bread"), mc("cake")), u.lockedRecipes());
        assertEquals(4, u.dispatch().posti());
        // Merging in either order gives 4 slots: a holds the default dispatch, and the merge does
        // not let that replace b's explicit settings.
        assertEquals(4, b.unione(a).dispatch().posti(), "il dispatch di serie dell'altro non vince");
    }

    @Test
    void unAlberoModificatoSalvatoComeDifferenzeSiRicomponeUguale() {
        SkillTree base = leggi(PEZZO);
        // The edit drops furia, adds nuovo under forza, clears the locked recipes and adds
        // the_nether to the locked dimensions.
        SkillTree editato = base.without("furia").with(nodo("nuovo", "forza"))
                .withLocked(List.of()).withLockedDimensions(List.of(mc("the_end"), mc("the_nether")));
        // Rimossi.calcola lists what the edit deleted from base: the furia node and the single
        // locked recipe.
        Rimossi rimossi = Rimossi.calcola(base, editato);
        assertEquals(List.of("furia"), rimossi.nodes());
        assertEquals(List.of(mc("netherite_sword_smithing")), rimossi.recipes());
        // soloDifferenze keeps only what differs from base; forza is unchanged and furia is gone,
        // so nuovo is the only node left.
        SkillTree differenze = editato.soloDifferenze(base);
        assertEquals(List.of("nuovo"), differenze.nodes().stream().map(SkillNode::id).toList());
        // conSopra replays the differences and removals over base. Each compared part must equal
        // the edited tree, with point types compared as sets so their order does not matter.
        SkillTree ricomposto = base.conSopra(differenze, rimossi);
        assertEquals(editato.nodes(), ricomposto.nodes());
        assertEquals(editato.lockedRecipes(), ricomposto.lockedRecipes());
        assertEquals(editato.lockedDimensions(), ricomposto.lockedDimensions());
        assertEquals(editato.dispatch(), ricomposto.dispatch());
        assertEquals(Set.copyOf(editato.pointTypes()), Set.copyOf(ricomposto.pointTypes()));
    }

    @Test
    void sanitizedPulisceIdGenitoriECosti() {
        SkillNode negativo = new SkillNode("c", "", "", SkillNode.DEFAULT_ICON, 0, 0, -3, "a",
                List.of("c", "fantasma", "a", "a"), true, false, "", List.of(), List.of());
        // sanitized drops the node with an empty id and keeps the first of two a nodes. c's
        // parents lose the self reference, the unknown fantasma and the duplicate a, leaving one
        // a, and its cost of -3 becomes 0.
        SkillTree pulito = new SkillTree(List.of(nodo("a"), nodo(""), nodo("a", "c"), negativo)).sanitized();
        assertEquals(List.of("a", "c"), pulito.nodes().stream().map(SkillNode::id).toList());
        assertEquals(List.of(), pulito.get("a").parents());
        assertEquals(List.of("a"), pulito.get("c").parents());
        assertEquals(0, pulito.get("c").cost());
    }

    @Test
    void availableSegueRequireAll() {
        // t comes from nodo and needs both p and q, as the asserts below show; u is built with
        // requireAll false, so either parent suffices.
        SkillNode tutti = nodo("t", "p", "q");
        SkillNode unoBasta = new SkillNode("u", "", "", SkillNode.DEFAULT_ICON, 0, 0, 1, "a",
                List.of("p", "q"), false, false, "", List.of(), List.of());
        SkillTree albero = new SkillTree(List.of(nodo("p"), nodo("q"), tutti, unoBasta));
        // A node with no parents is available with nothing unlocked.
        assertTrue(albero.available("p", Set.of()));
        assertFalse(albero.available("t", Set.of("p")));
        assertTrue(albero.available("t", Set.of("p", "q")));
        assertTrue(albero.available("u", Set.of("q")));
        assertFalse(albero.available("u", Set.of()));
        // An id missing from the tree is not available even when a listed node is unlocked.
        assertFalse(albero.available("nessuno", Set.of("p")));
    }

    @Test
    void unTipoSiApreQuandoIlPadreEApertoEGuadagnato() {
        PointType a = PointType.fresh("a");
        PointType b = new PointType("b", "", 0, PointType.ICONA_DEFAULT, Optional.of("a"), 1, List.of());
        PointType c = new PointType("c", "", 0, PointType.ICONA_DEFAULT, Optional.of("b"), 1, List.of());
        PointType ignoto = new PointType("d", "", 0, PointType.ICONA_DEFAULT, Optional.of("zz"), 1, List.of());
        // aperti returns the open types in the order they open, a, b, c, despite the input order
        // c, b, a. b opens once a is open and the earning function gives a a value above 0, and c
        // needs the same of b. d points at the unknown zz and stays closed in every case.
        List<PointType> tipi = List.of(c, b, a, ignoto);
        assertEquals(List.of(a), PointType.aperti(tipi, id -> 0));
        assertEquals(List.of(a, b), PointType.aperti(tipi, id -> id.equals("a") ? 1 : 0));
        assertEquals(List.of(a, b, c), PointType.aperti(tipi, id -> 1));
    }

    @Test
    void iContiDelGiocatore() {
        // points is the spendable balance and earned the running total: adding -8 to 5 stops
        // points at 0 while earned stays 5.
        PlayerSkillData d = PlayerSkillData.EMPTY.addPoints("a", 5);
        assertEquals(5, d.points("a"));
        assertEquals(5, d.earned("a"));
        d = d.addPoints("a", -8);
        assertEquals(0, d.points("a"));
        assertEquals(5, d.earned("a"), "togliere non abbassa il guadagnato");
    }
}
