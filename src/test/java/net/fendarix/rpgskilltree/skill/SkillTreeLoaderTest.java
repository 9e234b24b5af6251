/*
 * Feeds SkillTreeLoader.apply a map of datapack fragments keyed by resource id, as the reload
 * listener would, and reads the merged result from SkillTreeLoader.base. Fragments merge in id
 * order, and the earliest keeps bare ids. A clashing id from a later fragment gets its namespace
 * as a prefix, and that fragment's references to it follow, unless the fragment sets override.
 * Unknown reward or requirement entries are dropped one by one, and an unreadable fragment is
 * skipped whole.
 */
package net.fendarix.rpgskilltree.skill;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** I pezzi dei datapack come li consegna il reload listener. */
class SkillTreeLoaderTest {

    @BeforeAll
    static void tipiDiSerie() {
        Rewards.registraTuttiIDiSerie();
        Requirements.registraTuttiIDiSerie();
    }

    /**
     * Takes alternating id and JSON strings. A HashMap keeps no order, so the id-order results
     * below depend on the loader sorting the fragments itself.
     */
    static SkillTree carica(String... idEJson) {
        Map<ResourceLocation, JsonElement> pezzi = new HashMap<>();
        for (int k = 0; k < idEJson.length; k += 2) {
            pezzi.put(ResourceLocation.parse(idEJson[k]), JsonParser.parseString(idEJson[k + 1]));
        }
        // apply runs with null for its other two arguments; the merged tree is then read back
        // through the static base accessor.
        new SkillTreeLoader().apply(pezzi, null, null);
        return SkillTreeLoader.base();
    }

    static List<String> ids(SkillTree albero) {
        return albero.nodes().stream().map(SkillNode::id).toList();
    }

    @Test
    void iPezziSiUnisconoInOrdineDIdEGliScontriSiRinominano() {
        SkillTree albero = carica(
                "beta:uno", """
                        {"nodes": [{"id": "fuoco", "x": 0, "y": 0, "page": "p", "point_type": "magia"},
                                   {"id": "brace", "x": 1, "y": 0, "parents": ["fuoco"], "page": "p", "point_type": "magia"}],
                         "pages": [{"id": "p"}, {"id": "q", "parent": "p"}],
                         "point_types": [{"id": "magia"}, {"id": "arcano", "unlocked_by": "magia"}]}""",
                "alfa:uno", """
                        {"nodes": [{"id": "fuoco", "x": 5, "y": 5}],
                         "pages": [{"id": "p"}], "point_types": [{"id": "magia"}]}""");
        // alfa viene prima e tiene i nomi nudi
        assertEquals(List.of("fuoco", "beta_fuoco", "brace"), ids(albero));
        assertEquals(5, albero.get("fuoco").x());
        SkillNode brace = albero.get("brace");
        // alfa's fuoco keeps x 5 and beta's becomes beta_fuoco. brace's parent, page and point
        // type are rewritten to beta_ ids, and so are q's parent page and arcano's unlocked_by.
        assertEquals(List.of("beta_fuoco"), brace.parents());
        assertEquals("beta_p", brace.page());
        assertEquals("beta_magia", brace.pointType());
        assertEquals(Optional.of("beta_p"), albero.trovaPagina("q").parent());
        assertEquals(Optional.of("beta_magia"), albero.pointType("arcano").unlockedBy());
    }

    @Test
    void conOverrideIlPezzoTieneIPropriId() {
        // With override true, beta's fuoco replaces alfa's instead of being renamed, so one fuoco
        // remains, at x 9.
        SkillTree albero = carica(
                "alfa:uno", "{\"nodes\": [{\"id\": \"fuoco\", \"x\": 5, \"y\": 5}]}",
                "beta:uno", "{\"override\": true, \"nodes\": [{\"id\": \"fuoco\", \"x\": 9, \"y\": 9}]}");
        assertEquals(List.of("fuoco"), ids(albero));
        assertEquals(9, albero.get("fuoco").x());
    }

    @Test
    void iTipiSconosciutiCadonoEIlRestoResta() {
        // An unknown type name, a null and an object given as type each drop just that entry; the
        // xp reward and xp_level requirement survive with their flags at false.
        SkillTree albero = carica("alfa:uno", """
                {"nodes": [{"id": "n", "x": 0, "y": 0,
                  "rewards": [{"type": "mana", "amount": 3}, {"type": null}, {"type": "xp", "amount": 2}],
                  "requirements": [{"type": "quest", "id": "x"}, {"type": {"id": "x"}}, {"type": "xp_level", "levels": 4}]}]}""");
        SkillNode n = albero.get("n");
        assertEquals(List.of(new Rewards.Xp(2, false)), n.rewards());
        assertEquals(List.of(new Requirements.XpLevel(4, false)), n.requirements());
    }

    @Test
    void unPezzoIlleggibileSiSaltaEGliAltriEntrano() {
        // nodes holds a string instead of a list, so alfa:rotto fails to decode and only
        // alfa:buono's node is loaded.
        SkillTree albero = carica(
                "alfa:rotto", "{\"nodes\": \"non una lista\"}",
                "alfa:buono", "{\"nodes\": [{\"id\": \"ok\", \"x\": 0, \"y\": 0}]}");
        assertEquals(List.of("ok"), ids(albero));
    }
}
