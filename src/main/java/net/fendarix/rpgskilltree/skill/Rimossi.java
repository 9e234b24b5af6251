/*
 * Records what a save removed compared with a base tree: the ids of nodes, pages and point types,
 * and the locked recipes and dimensions. calcola builds the record by comparing a base tree with
 * an edited one, and applica later strips those entries from any tree. The constructor copies
 * every list, and niente reports the all-empty case so applica can skip work.
 */
package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Le cancellazioni di un salvataggio: quel che c'era nell'albero di base e non c'è più.
 */
public record Rimossi(List<String> nodes, List<String> pages, List<String> pointTypes,
					  List<ResourceLocation> recipes, List<ResourceLocation> dimensions) {

	public static final Rimossi VUOTO = new Rimossi(List.of(), List.of(), List.of(), List.of(), List.of());

	public static final Codec<Rimossi> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.listOf().optionalFieldOf("nodes", List.of()).forGetter(Rimossi::nodes),
			Codec.STRING.listOf().optionalFieldOf("pages", List.of()).forGetter(Rimossi::pages),
			Codec.STRING.listOf().optionalFieldOf("point_types", List.of()).forGetter(Rimossi::pointTypes),
			ResourceLocation.CODEC.listOf().optionalFieldOf("recipes", List.of()).forGetter(Rimossi::recipes),
			ResourceLocation.CODEC.listOf().optionalFieldOf("dimensions", List.of()).forGetter(Rimossi::dimensions)
	).apply(i, Rimossi::new));

	/**
	 * List.copyOf gives unmodifiable lists and rejects null elements, so decoded or
	 * caller-supplied lists cannot be changed through the record later.
	 */
	public Rimossi {
		nodes = List.copyOf(nodes);
		pages = List.copyOf(pages);
		pointTypes = List.copyOf(pointTypes);
		recipes = List.copyOf(recipes);
		dimensions = List.copyOf(dimensions);
	}

	public boolean niente() {
		return nodes.isEmpty() && pages.isEmpty() && pointTypes.isEmpty()
				&& recipes.isEmpty() && dimensions.isEmpty();
	}

	/** Quel che c'era nell'albero di base ({@code base}) e nell'editore non c'è più. */
	public static Rimossi calcola(SkillTree base, SkillTree editore) {
		List<String> nodi = new ArrayList<>();
		// A node counts as removed when the editor tree's get returns null for its id.
		for (SkillNode n : base.nodes())
			if (editore.get(n.id()) == null) nodi.add(n.id());
		List<String> pagine = new ArrayList<>();
		for (SkillPage p : base.pagineDichiarate())
			if (editore.trovaPagina(p.id()) == null) pagine.add(p.id());
		List<String> tipi = new ArrayList<>();
		// Point types are matched by id only, and only among declared types, so a type whose
		// fields changed but whose id stayed is not listed.
		for (PointType t : base.pointTypesDichiarati()) {
			boolean presente = false;
			for (PointType altro : editore.pointTypesDichiarati())
				if (altro.id().equals(t.id())) presente = true;
			if (!presente) tipi.add(t.id());
		}
		// This is a list difference, base minus editor. For example, base [a, b, c] and editor [b]
		// give [a, c].
		List<ResourceLocation> ricette = new ArrayList<>(base.lockedRecipes());
		ricette.removeAll(editore.lockedRecipes());
		List<ResourceLocation> dimensioni = new ArrayList<>(base.lockedDimensions());
		dimensioni.removeAll(editore.lockedDimensions());
		return new Rimossi(nodi, pagine, tipi, ricette, dimensioni);
	}

	/** L'albero dato, senza quel che è stato rimosso. */
	public SkillTree applica(SkillTree albero) {
		// With nothing removed, the same tree instance is returned unchanged.
		if (niente()) return albero;
		List<SkillNode> nodi = new ArrayList<>();
		for (SkillNode n : albero.nodes())
			if (!nodes.contains(n.id())) nodi.add(n);
		List<SkillPage> pagine = new ArrayList<>();
		for (SkillPage p : albero.pagineDichiarate())
			if (!pages.contains(p.id())) pagine.add(p);
		List<PointType> tipi = new ArrayList<>();
		for (PointType t : albero.pointTypesDichiarati())
			if (!pointTypes.contains(t.id())) tipi.add(t);
		List<ResourceLocation> ricette = new ArrayList<>(albero.lockedRecipes());
		ricette.removeAll(recipes);
		List<ResourceLocation> dimensioni = new ArrayList<>(albero.lockedDimensions());
		dimensioni.removeAll(dimensions);
		// Only the five listed kinds are filtered; dispatch, auto-lock rules and points pass
		// through untouched.
		return new SkillTree(nodi, ricette, tipi, albero.dispatch(), pagine,
				albero.autoLock(), dimensioni, albero.points());
	}
}
