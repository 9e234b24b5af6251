package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Stato skill di un giocatore: i punti disponibili e quelli guadagnati per tipo, quanti ne ha
 * spesi, i nodi presi e quanti pezzi ha fabbricato di ogni oggetto.
 */
public record PlayerSkillData(Map<String, Integer> points, Map<String, Integer> earned, int spent,
                              Set<String> unlocked, Map<ResourceLocation, Integer> crafted) {

    public static final PlayerSkillData EMPTY = new PlayerSkillData(Map.of(), Map.of(), 0, Set.of(), Map.of());

    /**
     * unlocked is stored as a list and rebuilt as a set, so duplicate ids in saved data collapse
     * to one.
     */
    public static final Codec<PlayerSkillData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("points", Map.of()).forGetter(PlayerSkillData::points),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("earned", Map.of()).forGetter(PlayerSkillData::earned),
            Codec.INT.optionalFieldOf("spent", 0).forGetter(PlayerSkillData::spent),
            Codec.STRING.listOf().optionalFieldOf("unlocked", List.of()).forGetter(dati -> List.copyOf(dati.unlocked())),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).optionalFieldOf("crafted", Map.of()).forGetter(PlayerSkillData::crafted)
    ).apply(i, (p, e, s, u, c) -> new PlayerSkillData(p, e, s, new LinkedHashSet<>(u), c)));

    /**
     * The network form reuses the same codec, so disk and network carry the same fields and
     * defaults.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerSkillData> STREAM_CODEC =
            ByteBufCodecs.fromCodec(CODEC).cast();

    /**
     * Every change builds a new record through here, and the copies keep the maps and set
     * immutable. copyOf throws on a null collection, key or value.
     */
    public PlayerSkillData {
        points = Map.copyOf(points);
        earned = Map.copyOf(earned);
        unlocked = Set.copyOf(unlocked);
        crafted = Map.copyOf(crafted);
    }

    /** Quanti pezzi di quell'oggetto ha gia' fabbricato (0 se mai). */
    public int crafted(ResourceLocation item) {
        return crafted.getOrDefault(item, 0);
    }

    /** Aggiunge dei pezzi fabbricati al conto di quell'oggetto. */
    public PlayerSkillData addCraft(ResourceLocation item, int quanti) {
        Map<ResourceLocation, Integer> next = new HashMap<>(crafted);
        // No floor here: a negative quanti lowers the count and can take it below zero.
        next.put(item, crafted(item) + quanti);
        return new PlayerSkillData(points, earned, spent, unlocked, next);
    }

    public int points(String type) {
        return points.getOrDefault(type, 0);
    }

    public int earned(String type) {
        return earned.getOrDefault(type, 0);
    }

    /** Imposta il saldo del tipo, mai sotto zero, lasciando {@code earned} invariato. */
    public PlayerSkillData withPoints(String type, int amount) {
        Map<String, Integer> next = new HashMap<>(points);
        // Example: withPoints("a", -4) stores 0.
        next.put(type, Math.max(0, amount));
        return new PlayerSkillData(next, earned, spent, unlocked, crafted);
    }

    /** Aggiunge punti al saldo. Solo quelli positivi alzano il totale guadagnato. */
    public PlayerSkillData addPoints(String type, int amount) {
        Map<String, Integer> nuoviEarned = new HashMap<>(earned);
        // Example: saldo 5, addPoints(-8) leaves 0 with earned unchanged; addPoints(3) raises both
        // by 3.
        if (amount > 0) nuoviEarned.put(type, earned(type) + amount);
        PlayerSkillData conPunti = withPoints(type, points(type) + amount);
        return new PlayerSkillData(conPunti.points(), nuoviEarned, spent, unlocked, crafted);
    }

    /** Registra un nodo preso: scala il saldo del tipo (mai sotto zero) e aggiunge il costo allo speso. */
    public PlayerSkillData unlock(String id, String type, int cost) {
        // Unlocking an id already held leaves the set unchanged but still charges the cost.
        // Example: saldo 2 and cost 5 give saldo 0 and add 5 to spent.
        Set<String> next = new LinkedHashSet<>(unlocked);
        next.add(id);
        return new PlayerSkillData(withPoints(type, points(type) - cost).points(), earned, spent + cost, next, crafted);
    }

    public boolean has(String id) {
        return unlocked.contains(id);
    }
}
