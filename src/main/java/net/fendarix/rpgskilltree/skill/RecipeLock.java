package net.fendarix.rpgskilltree.skill;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.fendarix.rpgskilltree.skill.reward.Rewards;

/**
 * Le ricette chiuse: dichiarate nell'albero o chiuse dalle regole di auto-lock e a codice, e
 * riaperte per il player dai nodi che ha preso.
 */
public final class RecipeLock {
	private RecipeLock() {
	}

	/** Regole a codice: valgono per qualsiasi albero. */
	private static final List<Predicate<ResourceLocation>> REGOLE = new ArrayList<>();

	/** L'albero del client, usato quando il player è sul lato client. */
	private static Supplier<SkillTree> alberoDelClient = () -> SkillTree.EMPTY;

	public static void alberoDelClient(Supplier<SkillTree> albero) {
		alberoDelClient = albero;
	}

	/** Le ricette chiuse che restano aperte per le macchine. */
	private static Set<ResourceLocation> aperteDaChiunque = Set.of();

	public static void aperteDaChiunque(Set<ResourceLocation> aperte) {
		// Copied, so later changes to the caller's set do not show here.
		aperteDaChiunque = Set.copyOf(aperte);
	}

	/**
	 * Chiusa per le macchine: chiusa nell'albero del server, senza guardare il player, e non tra
	 * quelle aperte da chiunque.
	 */
	public static boolean chiusaPerLeMacchine(ResourceLocation recipeId) {
		SkillTree tree = SkillTreeManager.tree();
		// A recipe that is neither auto-locked nor listed is always open. Otherwise only the "open
		// to anyone" set reopens it; no player nodes count.
		if (!nasceChiusa(tree, recipeId) && !tree.lockedRecipes().contains(recipeId)) return false;
		return !aperteDaChiunque.contains(recipeId);
	}

	private static SkillTree albero(Player player) {
		// On the client this uses the supplied tree, which is SkillTree.EMPTY until
		// alberoDelClient is called.
		return player.level().isClientSide ? alberoDelClient.get() : SkillTreeManager.tree();
	}

	public static boolean bloccata(Player player, RecipeHolder<?> recipe) {
		return recipe != null && bloccata(player, recipe.id());
	}

	/**
	 * Chiusa per quel player, ora: la chiusura (dichiarata o auto-lock) meno le ricette aperte dai
	 * nodi che ha preso.
	 */
	public static boolean bloccata(Player player, ResourceLocation recipeId) {
		SkillTree tree = albero(player);
		if (!nasceChiusa(tree, recipeId) && !tree.lockedRecipes().contains(recipeId)) return false;
		Set<String> prese = SkillTreeManager.data(player).unlocked();
		// One taken node whose reward unlocks this recipe is enough. Rewards with unlocks() false
		// never reopen it.
		for (SkillNode node : tree.nodes())
			for (Rewards.Recipe premio : node.ricetteAperte())
				if (premio.unlocks() && premio.recipe().equals(recipeId) && prese.contains(node.id()))
					return false;
		return true;
	}

	/** Regola a codice: si mette una volta e non dipende dal data pack. */
	public static void registraRegola(Predicate<ResourceLocation> regola) {
		// Each call appends a rule; nothing removes one, and a rule added twice is checked twice.
		REGOLE.add(regola);
	}

	/** Nasce chiusa (albero attivo): auto-lock dell'albero + regole a codice. */
	public static boolean nasceChiusa(ResourceLocation recipeId) {
		return nasceChiusa(SkillTreeManager.tree(), recipeId);
	}

	/** Come {@link #nasceChiusa(ResourceLocation)}, ma su un albero dato. */
	public static boolean nasceChiusa(SkillTree tree, ResourceLocation recipeId) {
		// The tree's auto-lock rules are checked before the code rules; the first match decides.
		for (AutoLock regola : tree.autoLock())
			if (regola.prende(recipeId)) return true;
		for (Predicate<ResourceLocation> regola : REGOLE)
			if (regola.test(recipeId)) return true;
		return false;
	}
}
