package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * Una decorazione: un oggetto qualunque disegnato a X,Y frazionari, con scala, rotazione,
 * orientamento piatto e faccia scelta.
 */
public record Decorazione(ResourceLocation item, double x, double y, float scala, float rotazione,
                          boolean piatta, int faccia) {

    public static final Codec<Decorazione> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("item").forGetter(Decorazione::item),
            Codec.DOUBLE.fieldOf("x").forGetter(Decorazione::x),
            Codec.DOUBLE.fieldOf("y").forGetter(Decorazione::y),
            Codec.FLOAT.optionalFieldOf("scale", 1f).forGetter(Decorazione::scala),
            Codec.FLOAT.optionalFieldOf("rotation", 0f).forGetter(Decorazione::rotazione),
            Codec.BOOL.optionalFieldOf("flat", false).forGetter(Decorazione::piatta),
            Codec.INT.optionalFieldOf("face", 0).forGetter(Decorazione::faccia)
    ).apply(i, Decorazione::new));

    public static final float SCALA_MIN = 0.05f;
    public static final float SCALA_MAX = 256f;

    /**
     * Every copy method passes through here, so the scale always ends up within
     * SCALA_MIN..SCALA_MAX and a negative face becomes 0.
     */
    public Decorazione {
        scala = Math.clamp(scala, SCALA_MIN, SCALA_MAX);
        faccia = Math.max(0, faccia);
    }

    public Decorazione spostata(double nx, double ny) {
        return new Decorazione(item, nx, ny, scala, rotazione, piatta, faccia);
    }

    /** Piu' grande, o piu' piccola: moltiplica la scala attuale. */
    public Decorazione ingrandita(float quanto) {
        // The product is clamped again: scale 200 enlarged by 2 gives 256, not 400.
        return new Decorazione(item, x, y, scala * quanto, rotazione, piatta, faccia);
    }

    /** Passa alla faccia seguente, ricominciando da zero dopo l'ultima. */
    public Decorazione facciaDopo(int quante) {
        // quante is the number of faces. With one face or fewer the result is always 0; face 2
        // with 3 faces wraps to 0.
        return new Decorazione(item, x, y, scala, rotazione, piatta,
                quante <= 1 ? 0 : (faccia + 1) % quante);
    }

    /** Aggiunge dei gradi alla rotazione. */
    public Decorazione girata(float gradi) {
        // Java's % keeps the sign: 350+20 gives 10, but -10-5 gives -15, so a rotation can be
        // negative.
        return new Decorazione(item, x, y, scala, (rotazione + gradi) % 360f, piatta, faccia);
    }

    /** Un altro oggetto, stessa posizione e misure, faccia azzerata. */
    public Decorazione conOggetto(ResourceLocation nuovo) {
        return new Decorazione(nuovo, x, y, scala, rotazione, piatta, 0);
    }

    /** Inverte l'orientamento piatto. */
    public Decorazione ribaltata() {
        return new Decorazione(item, x, y, scala, rotazione, !piatta, faccia);
    }

    /** Il lato disegnato: 16 per la scala. */
    public float lato() {
        // At the minimum scale of 0.05 the side is 0.8.
        return 16f * scala;
    }
}
