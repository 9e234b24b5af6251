package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.wan_pack_config.init.WpcPackProperties;
import net.fendarix.wan_pack_config.pack.Pack;
import net.fendarix.wan_pack_config.pack.property.JsonFileProperty;
import net.fendarix.wan_pack_config.registry.WanRegistry;

/**
 * Aggancio a WPC: una proprieta' del pack, letta da "rpgskilltree.json",
 * che dice se i progressi vanno tenuti per squadra.
 */
public final class WpcPonte {
    private WpcPonte() {}

    /* id del mod WPC */
    public static final String MOD = "wan_pack_config";

    /** Quello che arriva dal json del pack; senza "team_progress" vale false. */
    public record Impostazioni(boolean teamProgress) {
        /**
         * A missing field decodes as false; encoding always writes the field, since false becomes
         * Optional.of(false).
         */
        public static final Codec<Impostazioni> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("team_progress").xmap(o -> o.orElse(false), Optional::of)
                        .forGetter(Impostazioni::teamProgress)
        ).apply(i, Impostazioni::new));
    }

    /* La proprieta' del pack, nella forma col codec. */
    private static final class Proprieta extends JsonFileProperty.CodecBased<Impostazioni> {
        Proprieta() {
            super("rpgskilltree.json");
        }

        public Codec<Impostazioni> codec() {
            return Impostazioni.CODEC;
        }

        @Override
        public Impostazioni getDefault() {
            return new Impostazioni(false);
        }
    }

    private static WanRegistry<Proprieta> proprieta;

    /** Registra la proprieta' nel registro di WPC. */
    public static void registra() {
        // Until this runs, squadre returns null.
        proprieta = WpcPackProperties.REGISTER.register(RSTConstants.id("settings"), new Proprieta());
    }

    /**
     * Cosa dice il pack sulle squadre.
     *
     * @return {@code true}/{@code false} se il pack c'e'; {@code null} se la proprieta' non e' registrata,
     *         non c'e' pack o il pack non ha impostazioni.
     */
    public static Boolean squadre() {
        // null means the pack says nothing, which callers can tell apart from an explicit false.
        if (proprieta == null) return null; // proprieta' non registrata, non si tocca niente
        Pack pack = Pack.current();
        if (pack == null) return null;

        Impostazioni impostazioni = pack.get(proprieta);
        return impostazioni == null ? null : impostazioni.teamProgress();
    }
}
