package net.fendarix.rpgskilltree.skill.gate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.fendarix.rpgskilltree.skill.PlayerSkillData;

/**
 * Un <b>requisito</b> da soddisfare prima di potersi sbloccare un nodo.
 * Si aggiunge un tipo chiamando {@link #registra}.
 *
 * <p>La verifica {@link #soddisfatto} gira su entrambe le facce; {@link #paga} solo sul
 * server. Gli avanzamenti, che solo il server conosce, sul client degradano a "vero".
 */
public interface SkillRequirement {

	/**
	 * Keyed by type name in registration order; put replaces any earlier codec under the same
	 * name.
	 */
	Map<String, MapCodec<? extends SkillRequirement>> TIPI = new LinkedHashMap<>();
	/**
	 * Encoding writes tipo() under this key, and decoding looks that value up in TIPI. So tipo()
	 * must return exactly the name the type was registered with.
	 */
	String CHIAVE = "type";

	/** Il codec è universale: legge qualunque tipo registrato dal valore della chiave {@code type}. */
	Codec<SkillRequirement> CODEC = Codec.STRING
			.dispatch(CHIAVE, SkillRequirement::tipo, TIPI::get);

	/** Registra un tipo associando il suo nome a un codec a mappa. */
	static void registra(String nome, MapCodec<? extends SkillRequirement> codec) {
		TIPI.put(nome, codec);
	}

	/** Il tipo di questo requisito. */
	String tipo();

	/**
	 * Avanzamento del requisito, se ha una misura: {@code {corrente, da raggiungere}}.
	 * {@code null} se il requisito è solo a "sì/no".
	 */
	default int[] progresso(Player player, PlayerSkillData data) {
		return null;
	}

	/** Soddisfatto con quella progressione (server e client). */
	boolean soddisfatto(Player player, PlayerSkillData data);

	/** Paga il costo del requisito. Solo server; default: gratis. */
	default void paga(ServerPlayer player) {
	}

	/** Frase della lista mostrata al giocatore. */
	Component descrizione();
}
