package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Un tipo di punto dichiarato nell'albero: titolo, colore, icona, da quale tipo si apre, tempo di
 * viaggio e pool di materiali.
 *
 * <p>Senza titolo il nome viene dalla chiave di lingua {@code gui.rpgskilltree.point.<id>}.
 *
 * <p>{@link #unlockedBy} dice quale tipo di punto, una volta aperto e guadagnato, apre questo.
 * Vuoto = aperto subito.
 */
public record PointType(String id, String title, int color, ResourceLocation icon,
						Optional<String> unlockedBy, int travelTicks, List<Voce> pool) {

	/** Una voce del pool: il materiale, la quantità base e il tetto. */
	public record Voce(Materiale materiale, int base, int tetto) {
		public static final Codec<Voce> CODEC = RecordCodecBuilder.create(i -> i.group(
				Materiale.CODEC.fieldOf("item").forGetter(Voce::materiale),
				Codec.INT.optionalFieldOf("base", 8).forGetter(Voce::base),
				Codec.INT.optionalFieldOf("max", 32).forGetter(Voce::tetto)
		).apply(i, Voce::new));

		/** Scorciatoia per una voce con un singolo oggetto. */
		public static Voce di(ResourceLocation item, int base, int tetto) {
			return new Voce(Materiale.oggetto(item), base, tetto);
		}
	}

	/** "#RRGGBB" (o "#AARRGGBB"), e un intero col colore già acceso. Senza # vale uguale. Sbagliata è un errore di lettura del file. */
	public static final Codec<Integer> COLORE_CODEC = Codec.STRING.comapFlatMap(s -> {
		String pulito = s.startsWith("#") ? s.substring(1) : s;
		try {
			// Parsed as a long so eight-digit ARGB values above 0x7FFFFFFF still parse. Six digits
			// or fewer get full alpha: "#AAAAAA" becomes 0xFFAAAAAA, and "ABC" becomes 0xFF000ABC
			// with no shorthand expansion. Encoding always writes eight digits with alpha.
			long v = Long.parseLong(pulito, 16);
			if (pulito.length() <= 6) v |= 0xFF000000L;
			return DataResult.success((int) v);
		} catch (NumberFormatException e) {
			return DataResult.error(() -> "Colore non valido: " + s);
		}
	}, v -> String.format("#%08X", v));

	/** Icona usata quando il tipo non ne dichiara una. */
	public static final ResourceLocation ICONA_DEFAULT = ResourceLocation.withDefaultNamespace("paper");

	/**
	 * The defaults here (color 0xFFAAAAAA, 1200 travel ticks, icon "paper", empty pool) match
	 * those in fresh(); change both together. A blank title means the name comes from the language
	 * key.
	 */
	public static final Codec<PointType> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("id").forGetter(PointType::id),
			Codec.STRING.optionalFieldOf("title", "").forGetter(PointType::title),
			COLORE_CODEC.optionalFieldOf("color", 0xFFAAAAAA).forGetter(PointType::color),
			ResourceLocation.CODEC.optionalFieldOf("icon", ICONA_DEFAULT).forGetter(PointType::icon),
			Codec.STRING.optionalFieldOf("unlocked_by").forGetter(PointType::unlockedBy),
			Codec.INT.optionalFieldOf("travel_ticks", 1200).forGetter(PointType::travelTicks),
			Voce.CODEC.listOf().optionalFieldOf("pool", List.of()).forGetter(PointType::pool)
	).apply(i, PointType::new));

	public PointType {
		// Makes the pool immutable. List.copyOf throws on a null list or a null entry.
		pool = List.copyOf(pool);
	}

	/** Un tipo nuovo con i valori di default e il titolo dall'id in maiuscolo. */
	public static PointType fresh(String id) {
		// Same defaults as CODEC, but with an explicit title instead of the language key.
		return new PointType(id, id.toUpperCase(Locale.ROOT), 0xFFAAAAAA,
				ICONA_DEFAULT, Optional.empty(), 1200, List.of());
	}

	public Component nome() {
		return title.isBlank() ? Component.translatable("gui.rpgskilltree.point." + id)
				: Component.literal(title);
	}

	/** Il titolo se c'è, altrimenti l'id in maiuscolo. */
	public String etichetta() {
		return title.isBlank() ? id.toUpperCase(Locale.ROOT) : title;
	}

	/** Solo le voci il cui materiale esiste; le altre si saltano in silenzio. */
	public List<Voce> poolValido() {
		List<Voce> out = new ArrayList<>();
		for (Voce voce : pool) if (voce.materiale().esiste()) out.add(voce);
		return out;
	}

	public PointType withPool(List<Voce> nuovo) {
		return new PointType(id, title, color, icon, unlockedBy, travelTicks, nuovo);
	}

	public static Optional<PointType> trova(List<PointType> tipi, String id) {
		// With duplicate ids, the first in list order wins.
		for (PointType t : tipi) if (t.id().equals(id)) return Optional.of(t);
		return Optional.empty();
	}

	/**
	 * I tipi aperti: senza padre, o con un padre aperto di cui si è preso almeno un punto.
	 * Un "unlocked_by" sconosciuto lascia chiuso quel tipo.
	 */
	public static List<PointType> aperti(List<PointType> tipi,
										 ToIntFunction<String> presi) {
		List<PointType> out = new ArrayList<>();
		boolean cambiato = true;
		// Each pass either opens at least one type or ends the loop, so there are at most one pass
		// per type plus one. Types in a cycle, or that name themselves, stay closed.
		while (cambiato) {					// A apre B che apre C: passa più volte finché smette di migliorare
			cambiato = false;
			for (PointType t : tipi) {
				if (out.contains(t)) continue;
				// A blank "unlocked_by" counts as no parent, so the type is open at once.
				String padre = t.unlockedBy().orElse("");
				boolean apre = padre.isBlank()
						|| (trova(out, padre).isPresent() && presi.applyAsInt(padre) > 0);
				if (apre) {
					out.add(t);
					cambiato = true;
				}
			}
		}
		return out;
	}
}
