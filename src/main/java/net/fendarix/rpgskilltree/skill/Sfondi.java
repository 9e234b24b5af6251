package net.fendarix.rpgskilltree.skill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Gli sfondi pronti per il piano dell'albero: texture di blocco di vanilla.
 */
public final class Sfondi {
	private Sfondi() {
	}

	/** Nessuno sfondo. */
	public static final ResourceLocation NIENTE = ResourceLocation.withDefaultNamespace("");

	private static ResourceLocation mc(String blocco) {
		return ResourceLocation.withDefaultNamespace("textures/block/" + blocco + ".png");
	}

	/** Gli sfondi tra cui si scorre, a partire da nessuno sfondo. */
	public static final List<ResourceLocation> PRONTI = List.of(
			NIENTE,
			mc("dirt"),
			mc("cobblestone"),
			mc("stone_bricks"),
			mc("oak_planks"),
			mc("blackstone"),
			mc("netherrack"),
			mc("end_stone"),
			mc("deepslate_tiles"),
			mc("sculk"),
			mc("prismarine_bricks"),
			mc("mud_bricks")
	);

	/** Vero se non c'è sfondo: null o percorso vuoto. */
	public static boolean niente(ResourceLocation sfondo) {
		// A ResourceLocation with an empty path, such as NIENTE, counts as no background.
		return sfondo == null || sfondo.getPath().isEmpty();
	}

	/** Il prossimo di {@link #PRONTI}, ricominciando dall'inizio; uno sconosciuto dà il primo. */
	public static ResourceLocation prossimo(ResourceLocation ora) {
		int i = PRONTI.indexOf(ora);
		// Unknown gives indexOf -1, so index 0 (NIENTE). The last entry wraps to 0: with 12
		// entries, index 11 gives 0.
		return PRONTI.get((i + 1) % PRONTI.size());
	}

	/** Il nome breve: l'ultimo pezzo del percorso senza estensione, un trattino se non c'è sfondo. */
	public static String nome(ResourceLocation sfondo) {
		if (niente(sfondo)) return "—";
		String p = sfondo.getPath();
		int barra = p.lastIndexOf('/');
		int punto = p.lastIndexOf('.');
		// A dot at or before the last slash means the file name has no extension, so the whole
		// last segment is kept. Example: "textures/block/dirt.png" has the slash at 14 and the dot
		// at 19, giving "dirt".
		return p.substring(barra + 1, punto <= barra ? p.length() : punto);
	}
}
