package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * I numeri del banco degli ordini.
 *
 * @param posti          quante caselle, da 1 a {@link #POSTI_MASSIMI}.
 * @param scartiMassimi  quanti scarti sono permessi, mai meno di zero.
 * @param righeMin       il minimo di righe, da 1 a 9.
 * @param righeMax       il massimo di righe, da righeMin a 9.
 * @param effetti        il {@link DispatchEffetti corredo sensoriale}: suoni e particelle.
 */
public record DispatchSettings(int posti, int scartiMassimi, int righeMin, int righeMax,
                               DispatchEffetti effetti) {

    /** Il tetto dei posti. */
    public static final int POSTI_MASSIMI = 9;

    /**
     * These values match the codec's defaults, so an empty object decodes to DEFAULT.
     */
    public static final DispatchSettings DEFAULT = new DispatchSettings(9, 2, 3, 6, DispatchEffetti.DEFAULT);

    public static final Codec<DispatchSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("slots", 9).forGetter(DispatchSettings::posti),
            Codec.INT.optionalFieldOf("max_discards", 2).forGetter(DispatchSettings::scartiMassimi),
            Codec.INT.optionalFieldOf("min_rows", 3).forGetter(DispatchSettings::righeMin),
            Codec.INT.optionalFieldOf("max_rows", 6).forGetter(DispatchSettings::righeMax),
            DispatchEffetti.CODEC.optionalFieldOf("effects", DispatchEffetti.DEFAULT).forGetter(DispatchSettings::effetti)
    ).apply(i, DispatchSettings::new));

    /**
     * The codec passes through here as well, so bad data is clamped rather than rejected.
     */
    public DispatchSettings {
        // Senza corredo si prende quello di serie.
        if (effetti == null) effetti = DispatchEffetti.DEFAULT;
        // I numeri fuori misura si riportano nei limiti invece di rifiutarli.
        posti = Math.clamp(posti, 1, POSTI_MASSIMI);
        scartiMassimi = Math.max(0, scartiMassimi);
        righeMin = Math.clamp(righeMin, 1, 9);
        // Must follow the line above: righeMax uses the already clamped righeMin. Example:
        // min_rows 7 and max_rows 4 give 7 and 7. Since righeMin is at most 9, the clamp bounds
        // never cross.
        righeMax = Math.clamp(righeMax, righeMin, 9);
    }
}
