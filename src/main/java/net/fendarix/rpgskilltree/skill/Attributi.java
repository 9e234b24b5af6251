package net.fendarix.rpgskilltree.skill;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * I bonus di attributo delle skill, come modificatori transitori.
 * Si tolgono tutti e si rifanno dal conto dei nodi presi.
 *
 * <p>Un modificatore per {@code operation}. La salute va adeguata a mano: se un bonus sparisce,
 * non deve restare sopra il nuovo massimo.
 */
public final class Attributi {

    private Attributi() {}

    /** I nostri id, uno per ogni specie di operazione. */
    private static final Map<AttributeModifier.Operation, ResourceLocation> NOSTRI = new HashMap<>();
    static {
        // One fixed id per operation, so all bonuses of one operation on one attribute share a
        // single modifier.
        for (AttributeModifier.Operation op : AttributeModifier.Operation.values())
            NOSTRI.put(op, RSTConstants.id("skills/" + op.getSerializedName()));
    }

    /** Si cancellano tutti; poi si ricalcolano dai nodi presi. */
    public static void riapplica(ServerPlayer player) {
        SkillTree tree = SkillTreeManager.tree();
        Set<String> prese = SkillTreeManager.data(player).unlocked();

        // Prima si tolgono i nostri modificatori da ogni attributo registrato.
        for (Holder<Attribute> attributo : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            AttributeInstance istanza = player.getAttributes().hasAttribute(attributo)
                    ? player.getAttribute(attributo) : null;
            if (istanza == null) continue;
            // Removal has to come first so that the adds below never meet a leftover modifier with
            // the same id.
            for (ResourceLocation id : NOSTRI.values()) istanza.removeModifier(id);
        }

        // Poi il conto: per ogni attributo e operazione, la somma dei premi.
        Map<ResourceLocation, Map<AttributeModifier.Operation, Double>> conti = new HashMap<>();
        // Example: two unlocked nodes giving +2 and +3 with the same operation to the same
        // attribute yield one modifier of 5.
        for (SkillNode node : tree.nodes()) {
            if (!prese.contains(node.id())) continue;
            for (SkillReward premio : node.rewards()) {
                if (premio instanceof Rewards.Attributo premioAttributo) {
                    conti.computeIfAbsent(premioAttributo.attribute(), chiave -> new HashMap<>())
                            .merge(premioAttributo.operation(), premioAttributo.amount(), Double::sum);
                }
            }
        }
        for (var voce : conti.entrySet()) {
            Holder<Attribute> attributo = trova(voce.getKey());
            if (attributo == null) continue;     // Attributo sconosciuto al registro.
            AttributeInstance istanza = player.getAttributes().hasAttribute(attributo)
                    ? player.getAttribute(attributo) : null;
            if (istanza == null) continue;            // Senza un'istanza non c'e' niente da modificare.
            for (var quanto : voce.getValue().entrySet()) {
                // A total of zero, for instance +2 and -2, adds no modifier at all.
                if (quanto.getValue() == 0) continue;   // Si aggiungerebbe un bonus da nulla.
                istanza.addTransientModifier(new AttributeModifier(
                        NOSTRI.get(quanto.getKey()), quanto.getValue(), quanto.getKey()));
            }
        }

        // La salute non resta sopra il massimo ricalcolato.
        if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
    }

    /** L'attributo per id di risorsa, o {@code null} se il registro non lo conosce. */
    public static Holder<Attribute> trova(ResourceLocation id) {
        return BuiltInRegistries.ATTRIBUTE.getHolder(id).orElse(null);
    }
}
