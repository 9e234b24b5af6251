package net.fendarix.rpgskilltree.skill.reward;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Un bonus di skill tree: codec, consegna al player e descrizione.
 * I tipi si registrano con {@link #registra(String, MapCodec)} e il
 * codec li smista tramite la chiave {@code "type"}.
 */
public interface SkillReward {

    /**
     * Registration order is kept. Registering an id again replaces its codec.
     */
    Map<String, MapCodec<? extends SkillReward>> TIPI = new LinkedHashMap<>();
    String CHIAVE = "type";
    /**
     * tipo() must return the id its codec was registered under, or encoding writes a mismatched
     * "type".
     */
    Codec<SkillReward> CODEC = Codec.STRING
            .dispatch(CHIAVE, SkillReward::tipo, TIPI::get);

    /** Registra un nuovo tipo di ricompensa. */
    static void registra(String id, MapCodec<? extends SkillReward> codec) {
        TIPI.put(id, codec);
    }

    String tipo();

    /** Consegna al player. */
    void da(ServerPlayer player);

    /** Per la card del nodo. */
    Component descrizione();
}
