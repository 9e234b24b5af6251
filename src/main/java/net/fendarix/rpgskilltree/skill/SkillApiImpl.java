/*
 * Implements SkillApi by forwarding each call to SkillTreeManager or RecipeLock, keeping no state
 * of its own. Reads go through the player's data or the active tree, grants and unlocks go to the
 * manager, and lock rules go to RecipeLock's code rule list.
 */
package net.fendarix.rpgskilltree.skill;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.fendarix.rpgskilltree.api.SkillApi;

import org.jetbrains.annotations.ApiStatus;

/** L'implementazione di SkillApi — docstring nell'interfaccia. Internal: non è roba per gli addon. */
@ApiStatus.Internal
public final class SkillApiImpl implements SkillApi {

	@Override
	public boolean has(Player player, String nodeId) {
		return SkillTreeManager.data(player).has(nodeId);
	}

	@Override
	public int points(Player player, String pointTypeId) {
		return SkillTreeManager.data(player).points(pointTypeId);
	}

	@Override
	public int earned(Player player, String pointTypeId) {
		return SkillTreeManager.data(player).earned(pointTypeId);
	}

	@Override
	public List<String> pointTypes() {
		// The ids follow the order of the active tree's pointTypes(), and the result is an
		// unmodifiable copy.
		List<String> out = new ArrayList<>();
		for (PointType t : SkillTreeManager.tree().pointTypes())
			out.add(t.id());
		return List.copyOf(out);
	}

	@Override
	public boolean recipeLocked(Player player, ResourceLocation recipeId) {
		// This uses the client tree on the client side and the server tree otherwise, minus the
		// recipes opened by nodes the player has taken.
		return RecipeLock.bloccata(player, recipeId);
	}

	@Override
	public void grant(ServerPlayer player, String pointTypeId, int amount) {
		SkillTreeManager.addPoints(player, pointTypeId, amount);
	}

	@Override
	public boolean unlock(ServerPlayer player, String nodeId) {
		// The result is whatever regala reports for that node.
		return SkillTreeManager.regala(player, nodeId);
	}

	@Override
	public void lockRule(Predicate<ResourceLocation> rule) {
		RecipeLock.registraRegola(rule);
	}

	@Override
	public void disablePoints() {
		SkillTreeManager.spegniIPunti();
	}
}
