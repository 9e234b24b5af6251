package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.fendarix.rpgskilltree.RSTConstants;

/**
 * Il corredo sensoriale del banco degli ordini: i suoni di apertura, chiusura, partenza e
 * ritorno, e le particelle di partenza e ritorno.
 *
 * <p>Un suono che non c'e' (o un tipo di particella che non e' semplice) non fa tacere il banco:
 * si usa quello di serie e lo si dice nel log.
 *
 * @param apertura           il suono all'apertura.
 * @param chiusura           il suono alla chiusura.
 * @param partenza           il suono della partenza.
 * @param ritorno            il suono del ritorno.
 * @param particellaPartenza la particella della partenza.
 * @param particellaRitorno  la particella del ritorno.
 */
public record DispatchEffetti(
        ResourceLocation apertura,
        ResourceLocation chiusura,
        ResourceLocation partenza,
        ResourceLocation ritorno,
        ResourceLocation particellaPartenza,
        ResourceLocation particellaRitorno) {

    /** I valori di serie. */
    private static final ResourceLocation SUONO_APERTURA = RSTConstants.id("dispatch_post.open");
    private static final ResourceLocation SUONO_CHIUSURA = RSTConstants.id("dispatch_post.close");
    private static final ResourceLocation SUONO_PARTENZA = RSTConstants.id("dispatch_post.send");
    private static final ResourceLocation SUONO_RITORNO  = RSTConstants.id("dispatch_post.return");
    /**
     * Both particles default to the same id, and the fallback in particella is
     * ParticleTypes.PORTAL. The two agree only while this stays minecraft:portal.
     */
    private static final ResourceLocation NUVOLA = ResourceLocation.withDefaultNamespace("portal");

    public static final DispatchEffetti DEFAULT = new DispatchEffetti(
            SUONO_APERTURA, SUONO_CHIUSURA, SUONO_PARTENZA, SUONO_RITORNO,
            NUVOLA, NUVOLA);

    /**
     * A missing field takes its default. An id that is present is not checked here, only when the
     * sound or particle is asked for.
     */
    public static final Codec<DispatchEffetti> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("sound_open", SUONO_APERTURA).forGetter(DispatchEffetti::apertura),
            ResourceLocation.CODEC.optionalFieldOf("sound_close", SUONO_CHIUSURA).forGetter(DispatchEffetti::chiusura),
            ResourceLocation.CODEC.optionalFieldOf("sound_send", SUONO_PARTENZA).forGetter(DispatchEffetti::partenza),
            ResourceLocation.CODEC.optionalFieldOf("sound_return", SUONO_RITORNO).forGetter(DispatchEffetti::ritorno),
            ResourceLocation.CODEC.optionalFieldOf("particle_send", NUVOLA).forGetter(DispatchEffetti::particellaPartenza),
            ResourceLocation.CODEC.optionalFieldOf("particle_return", NUVOLA).forGetter(DispatchEffetti::particellaRitorno)
    ).apply(i, DispatchEffetti::new));

    /** Gli id gia' segnalati nel log: una volta per id. */
    private static final Set<ResourceLocation> GIA_DETTI = ConcurrentHashMap.newKeySet();

    /**
     * Each call looks the id up again; nothing is cached.
     */
    public SoundEvent suonoApertura() { return suono(apertura, SUONO_APERTURA); }
    public SoundEvent suonoChiusura() { return suono(chiusura, SUONO_CHIUSURA); }
    public SoundEvent suonoPartenza() { return suono(partenza, SUONO_PARTENZA); }
    public SoundEvent suonoRitorno()  { return suono(ritorno, SUONO_RITORNO); }

    public ParticleOptions nuvolaPartenza() { return particella(particellaPartenza); }
    public ParticleOptions nuvolaRitorno()  { return particella(particellaRitorno); }

    private static SoundEvent suono(ResourceLocation scelto, ResourceLocation seNo) {
        // A null from the lookup is how an unknown sound id shows up here.
        SoundEvent trovato = BuiltInRegistries.SOUND_EVENT.get(scelto);
        if (trovato != null) return trovato;
        avvisa(scelto, "suono");
        // If the default sound is itself not registered, the silent EMPTY sound is returned, never
        // null.
        SoundEvent riserva = BuiltInRegistries.SOUND_EVENT.get(seNo);
        return riserva != null ? riserva : SoundEvents.EMPTY;
    }

    /**
     * Solo i tipi di particella semplici, che non chiedono parametri; per ogni altro id si usa
     * quella di serie.
     */
    private static ParticleOptions particella(ResourceLocation scelta) {
        // A registered type that needs parameters fails the instanceof check and is treated like a
        // missing one.
        if (BuiltInRegistries.PARTICLE_TYPE.get(scelta) instanceof SimpleParticleType semplice) return semplice;
        avvisa(scelta, "particella");
        // The fallback is always PORTAL, not the default id kept in the record.
        return ParticleTypes.PORTAL;
    }

    private static void avvisa(ResourceLocation id, String cosa) {
        // add is false for an id already present, so each id is logged once per run, across
        // instances and threads. The set never shrinks.
        if (GIA_DETTI.add(id)) {
            RSTConstants.LOGGER.warn("Il banco degli ordini chiede la {} '{}', che non esiste"
                    + " (o non e' semplice): uso quella di serie.", cosa, id);
        }
    }
}
