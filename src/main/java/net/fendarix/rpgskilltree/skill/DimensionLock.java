package net.fendarix.rpgskilltree.skill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * Una dimensione elencata nell'albero delle skill e' chiusa: la si apre col premio di un nodo.
 */
public final class DimensionLock {

    private DimensionLock() {}

    /** A chi e quando l'ultima volta, per non avvisare a ogni tick. */
    private static final Map<UUID, Long> ultimoAvviso = new HashMap<>();
    /**
     * Measured in game ticks: 40 ticks is two seconds at 20 ticks per second.
     */
    private static final long PAUSA_AVVISO = 40;

    /** Chiusa se e' elencata nell'albero e nessun nodo preso la apre. */
    public static boolean bloccata(ServerPlayer player, ResourceKey<Level> dimensione) {
        SkillTree tree = SkillTreeManager.tree();
        ResourceLocation id = dimensione.location();
        // A dimension that is not listed is never locked, whatever the rewards say.
        if (!tree.lockedDimensions().contains(id)) return false;
        Set<String> prese = SkillTreeManager.data(player).unlocked();
        for (SkillNode node : tree.nodes()) {
            // A single unlocked node carrying the matching reward is enough; node order does not
            // matter.
            if (prese.contains(node.id()) && apre(node, id)) return false;
        }
        return true;
    }

    /** Se questo nodo porta con se' il premio che apre quella dimensione. */
    public static boolean apre(SkillNode node, ResourceLocation dimensione) {
        for (SkillReward premio : node.rewards()) {
            if (premio instanceof Rewards.Dimension_ premioDimensione
                    && premioDimensione.dimension().equals(dimensione)) return true;
        }
        return false;
    }

    /** Quali dimensioni sono aperte da qualche premio dell'albero. */
    public static Set<ResourceLocation> aperteDaQualcuno(SkillTree tree) {
        Set<ResourceLocation> out = new HashSet<>();
        for (SkillNode node : tree.nodes()) {
            for (SkillReward premio : node.rewards()) {
                if (premio instanceof Rewards.Dimension_ premioDimensione) out.add(premioDimensione.dimension());
            }
        }
        return out;
    }

    /** L'avviso nella barra, al massimo uno ogni PAUSA_AVVISO tick. */
    public static void avvisa(ServerPlayer player, ResourceKey<Level> dimensione) {
        long ora = player.level().getGameTime();
        Long prima = ultimoAvviso.get(player.getUUID());
        // Example: warned at tick 100, a call at 139 is skipped and one at 140 is shown.
        if (prima != null && ora - prima < PAUSA_AVVISO) return;
        ultimoAvviso.put(player.getUUID(), ora);
        player.displayClientMessage(Component.translatable(
                "message.rpgskilltree.skill.dimension_locked",
                Component.literal(dimensione.location().toString())), true);
    }

    /** Dimentica l'ultimo avviso di quel giocatore. */
    public static void dimentica(UUID chi) {
        // Nothing else removes entries, so without this call the map keeps one entry for every
        // player ever warned.
        ultimoAvviso.remove(chi);
    }
}
