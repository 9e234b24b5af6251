/*
 * An immutable record describing one tree node as read from datapack JSON, with a codec that reads
 * both the current fields and the keys of the old format. CODEC pairs the current-field mapping
 * with Vecchi, which picks up recipe_rewards and craft_item/craft_count, and piuIVecchi then folds
 * those into rewards and requirements. On encode Vecchi always supplies default values, so only
 * the current format is written. The compact constructor freezes the lists, and every with- method
 * returns a new record.
 */
package net.fendarix.rpgskilltree.skill;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.gate.SkillRequirement;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * Un nodo dell'albero, come lo vede il datapack.
 */
public record SkillNode(
        String id,
        String title,
        String description,
        ResourceLocation icon,
        double x,
        double y,
        int cost,
        String pointType,
        List<String> parents,
        boolean requireAll,
        boolean hidden,
        // La scheda in cui sta il nodo.
        String page,
        List<SkillReward> rewards,
        List<SkillRequirement> requirements) {

    /**
     * Icon used when the JSON omits icon, and for nodes created by fresh.
     */
    public static final ResourceLocation DEFAULT_ICON = ResourceLocation.withDefaultNamespace("iron_ingot");

    /**
     * Il record, senza il residuo del vecchio formato (che sta in {@link Vecchi}).
     */
    private static final MapCodec<SkillNode> BASE = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(SkillNode::id),
            Codec.STRING.optionalFieldOf("title", "").forGetter(SkillNode::title),
            Codec.STRING.optionalFieldOf("description", "").forGetter(SkillNode::description),
            ResourceLocation.CODEC.optionalFieldOf("icon", DEFAULT_ICON).forGetter(SkillNode::icon),
            Codec.DOUBLE.fieldOf("x").forGetter(SkillNode::x),
            Codec.DOUBLE.fieldOf("y").forGetter(SkillNode::y),
            Codec.INT.optionalFieldOf("cost", 1).forGetter(SkillNode::cost),
            Codec.STRING.optionalFieldOf("point_type", "a").forGetter(SkillNode::pointType),
            Codec.STRING.listOf().optionalFieldOf("parents", List.of()).forGetter(SkillNode::parents),
            Codec.BOOL.optionalFieldOf("require_all", true).forGetter(SkillNode::requireAll),
            Codec.BOOL.optionalFieldOf("hidden", false).forGetter(SkillNode::hidden),
            Codec.STRING.optionalFieldOf("page", "").forGetter(SkillNode::page),
            SkillReward.CODEC.listOf().optionalFieldOf("rewards", List.of()).forGetter(SkillNode::rewards),
            SkillRequirement.CODEC.listOf().optionalFieldOf("requirements", List.of()).forGetter(SkillNode::requirements))
            .apply(i, SkillNode::new));

    /**
     * Il residuo del vecchio formato: {@code recipe_rewards} e
     * {@code craft_item}/{@code craft_count}. Si leggono e si spostano su
     * {@code rewards}/{@code requirements}; in scrittura non escono mai.
     */
    private record Vecchi(List<Rewards.Recipe> ricette, Optional<ResourceLocation> craftItem, int craftCount) {
        /**
         * Empty legacy residue; the encoder pairs every node with it, so its values always match
         * the codec defaults.
         */
        static final Vecchi NIENTE = new Vecchi(List.of(), Optional.empty(), 0);

        /**
         * The getters ignore the instance and return an empty list, absent, or 0. Because
         * optionalFieldOf omits values equal to its default, none of the legacy keys are ever
         * written.
         */
        static final MapCodec<Vecchi> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Rewards.Recipe.CODEC.codec().listOf().optionalFieldOf("recipe_rewards", List.of()).forGetter(v -> List.of()),
                ResourceLocation.CODEC.optionalFieldOf("craft_item").forGetter(v -> Optional.empty()),
                Codec.INT.optionalFieldOf("craft_count", 0).forGetter(v -> 0))
                .apply(i, Vecchi::new));
    }

    /** Vecchio formato in lettura, solo il nuovo in scrittura. */
    public static final Codec<SkillNode> CODEC = Codec.mapPair(BASE, Vecchi.CODEC).codec()
            .xmap(p -> p.getFirst().piuIVecchi(p.getSecond()), n -> Pair.of(n, Vecchi.NIENTE));

    /**
     * List.copyOf makes the three lists unmodifiable and throws on a null list or a null element.
     */
    public SkillNode {
        parents = List.copyOf(parents);
        rewards = List.copyOf(rewards);
        requirements = List.copyOf(requirements);
    }

    /**
     * Innesta il residuo del formato vecchio sui premi/requisiti. Il
     * {@code craft_item} diventa un {@link Requirements.Craft}, solo se
     * {@code craft_count} è positivo.
     */
    private SkillNode piuIVecchi(Vecchi vecchi) {
        // With no legacy recipes and no craft item, the decoded node is returned as it is, without
        // a rebuild.
        if (vecchi.ricette().isEmpty() && vecchi.craftItem().isEmpty()) return this;
        List<SkillReward> premi = new ArrayList<>(this.rewards);
        // Legacy recipes are appended after the current-format rewards, so the rewards from the
        // new format come first.
        premi.addAll(vecchi.ricette());
        List<SkillRequirement> req = new ArrayList<>(this.requirements);
        // For example, craft_item minecraft:stick with craft_count 4 appends Craft(stick, 4) after
        // the existing requirements. A count of 0, or a missing count, drops the item.
        if (vecchi.craftItem().isPresent() && vecchi.craftCount() > 0) {
            req.add(new Requirements.Craft(vecchi.craftItem().get(), vecchi.craftCount()));
        }
        return new SkillNode(id, title, description, icon, x, y, cost, pointType, parents,
                requireAll, hidden, page, premi, req);
    }

    /** Un nodo nuovo in {@code (x,y)}, col tipo di punti e la pagina indicati. */
    public static SkillNode fresh(String id, double x, double y, String pointType, String page) {
        // The editor defaults: cost 1, require_all true, not hidden, and no parents, rewards or
        // requirements.
        return new SkillNode(id, "New skill", "", DEFAULT_ICON, x, y, 1, pointType,
                List.of(), true, false, page, List.of(), List.of());
    }

    public SkillNode withPosition(double nx, double ny) {
        return new SkillNode(id, title, description, icon, nx, ny, cost, pointType, parents,
                requireAll, hidden, page, rewards, requirements);
    }

    public SkillNode withPage(String nuova) {
        return new SkillNode(id, title, description, icon, x, y, cost, pointType, parents,
                requireAll, hidden, nuova, rewards, requirements);
    }

    public SkillNode withParents(List<String> newParents) {
        return new SkillNode(id, title, description, icon, x, y, cost, pointType,
                List.copyOf(newParents), requireAll, hidden, page, rewards, requirements);
    }

    /** Le ricette che questo nodo dà come premio. */
    public List<Rewards.Recipe> ricetteAperte() {
        // Returns a new list holding only the Recipe rewards, in reward order.
        List<Rewards.Recipe> out = new ArrayList<>();
        for (SkillReward premio : rewards) {
            if (premio instanceof Rewards.Recipe r) out.add(r);
        }
        return out;
    }

    public String displayTitle() {
        // A title that is empty or whitespace-only falls back to the id.
        return title.isBlank() ? id : title;
    }
}
