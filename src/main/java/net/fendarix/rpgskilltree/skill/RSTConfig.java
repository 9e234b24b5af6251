package net.fendarix.rpgskilltree.skill;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configurazione della mod: il progresso condiviso nelle squadre.
 */
public final class RSTConfig {

	public static final ModConfigSpec SPEC;

	private static final ModConfigSpec.BooleanValue SQUADRE;

	static {
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();

		SQUADRE = b.comment(
				"Share skill tree progress inside an FTB Teams team.",
				"Points and unlocked skills become the team's: what one member buys, everyone has,",
				"and nobody pays for the same skill twice.",
				"Needs FTB Teams installed; without it this does nothing.",
				"Leaving a team gives you your own progress back, untouched.")
				.define("teamProgress", false);

		SPEC = b.build();
	}

	private RSTConfig() {
	}

	/** Squadra = progressi condivisi? (toml o, dove c'è, il pacchetto di configurazione) */
	public static boolean squadre() {
		Boolean dalPacchetto = dalPacchetto();
		// The pack value, when present, overrides the toml entirely.
		if (dalPacchetto != null) return dalPacchetto;
		// Reads false until the spec is loaded, instead of reading an unloaded value.
		return SPEC.isLoaded() && SQUADRE.get();
	}

	/** Quel che dice il pacchetto di configurazione, se è caricato. Null = restiamo al toml. */
	private static Boolean dalPacchetto() {
		// WpcPonte is only reached when wan_pack_config is loaded.
		return ModList.get().isLoaded("wan_pack_config")
				? WpcPonte.squadre()
				: null;
	}
}
