package net.fendarix.rpgskilltree.content.order;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.fendarix.rpgskilltree.skill.DispatchSettings;
import net.fendarix.rpgskilltree.skill.Materiale;
import net.fendarix.rpgskilltree.skill.PointType;

/**
 * Un ordine attivo, congelato al momento della nascita.
 * Il calcolo delle quantità (soglia, tetto, pendenza) avviene una volta sola e poi basta: da lì in poi l'ordine è un salvataggio fisso.
 */
public record Order(
        String type,
        List<Riga> righe,
        Stato stato,
        int ticks,
        int scarti,
        Optional<UUID> spedito
) {

    /**
     * One line of the order: a material and the count asked for.
     */
    public record Riga(Materiale materiale, int quantita) {

        public static final Codec<Riga> CODEC = RecordCodecBuilder.create(i -> i.group(
                Materiale.CODEC.fieldOf("item").forGetter(Riga::materiale),
                Codec.INT.fieldOf("count").forGetter(Riga::quantita)
        ).apply(i, Riga::new));

        public boolean combacia(ItemStack stack) {
            return materiale.combacia(stack);
        }

        public ItemStack stack() {
            return materiale.perDisegno(quantita);
        }
    }

    public enum Stato implements StringRepresentable {
        PROPOSTO, ACCETTATO, IN_VIAGGIO;

        public static final Codec<Stato> CODEC = StringRepresentable.fromEnum(Stato::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Fields written without a value decode to defaults: state PROPOSTO, ticks and discards 0, no
     * sender.
     */
    public static final Codec<Order> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("type").forGetter(Order::type),
            Riga.CODEC.listOf().fieldOf("rows").forGetter(Order::righe),
            Stato.CODEC.optionalFieldOf("state", Stato.PROPOSTO).forGetter(Order::stato),
            Codec.INT.optionalFieldOf("ticks", 0).forGetter(Order::ticks),
            Codec.INT.optionalFieldOf("discards", 0).forGetter(Order::scarti),
            UUIDUtil.CODEC.optionalFieldOf("sent_by").forGetter(Order::spedito)
    ).apply(i, Order::new));

    /**
     * Quante “unità di progresso” servono perché il livello dia tutta la sua parte di salita dalla soglia al tetto.
     * Il livello dà al massimo il 70% di salita, e le righe in meno danno il 30%.
     * Morale: a parità di tipo, un ordine con meno righe arriva al tetto più in fretta di uno con tutte le righe.
     */
    private static final float PUNTI_PER_ARRIVARE_AL_TETTO = 20.0F;

    /**
     * The level weighs the rest, 1 - 0.3 = 0.7.
     */
    private static final float PESO_ORDINE_CORTO = 0.3F;

    
    public Order con(Stato nuovo, int nuoviTicks) {
        return new Order(type, righe, nuovo, nuoviTicks, scarti, spedito);
    }

    /**
     * Always moves to IN_VIAGGIO; a null player leaves the sender empty.
     */
    public Order spedivaLui(UUID chi, int ticks) {
        return new Order(type, righe, Stato.IN_VIAGGIO, ticks, scarti, Optional.ofNullable(chi));
    }

    /**
     * Only a proposed order can be discarded, and only while its discards stay under the limit.
     */
    public boolean scartabile(DispatchSettings impostazioni) {
        return stato == Stato.PROPOSTO && scarti < impostazioni.scartiMassimi();
    }

    
    public static Order genera(PointType type, DispatchSettings impostazioni, int progressione, int scarti, RandomSource random) {
        // Shuffling works on this copy, so the list from poolValido keeps its order. An empty pool
        // yields an order with no lines.
        List<PointType.Voce> pool = new ArrayList<>(type.poolValido());
        List<Riga> righe = new ArrayList<>();

        if (!pool.isEmpty()) {
            // Mischio con un Random seminato dal generatore ricevuto, così la scelta delle righe dipende solo da quello.
            Collections.shuffle(pool, new Random(random.nextLong()));

            // Between righeMin and righeMax inclusive, capped by the pool size; righeMax must not
            // be below righeMin.
            int quante = Math.min(pool.size(), impostazioni.righeMin()
                    + random.nextInt(impostazioni.righeMax() - impostazioni.righeMin() + 1));

            // Progression 10 gives 0.5; 20 or more gives 1.
            float salita = Math.min(1.0F, progressione / PUNTI_PER_ARRIVARE_AL_TETTO);
            int forbiceRighe = impostazioni.righeMax() - impostazioni.righeMin();
            // 1 for the fewest lines, 0 for the most; 0 when min and max coincide.
            float corto = forbiceRighe <= 0 ? 0.0F : (float) (impostazioni.righeMax() - quante) / forbiceRighe;
            // Rise 0.5 with the fewest lines gives 0.35 + 0.3 = 0.65.
            float dove = Math.clamp(salita * (1.0F - PESO_ORDINE_CORTO) + corto * PESO_ORDINE_CORTO, 0.0F, 1.0F);

            for (int k = 0; k < quante; k++) {
                PointType.Voce voce = pool.get(k);
                // The floor is at least 1 and never above tetto; the ceiling never below the
                // floor.
                int minimo = Math.max(1, Math.min(voce.base(), voce.tetto()));
                int massimo = Math.max(minimo, voce.tetto());

                // Interpolo tra soglia e tetto secondo "dove", poi aggiungo una variazione di circa ±15%.
                float quantita = minimo + (massimo - minimo) * dove;
                // The factor runs from 0.85 to 1.15.
                quantita *= 0.85F + random.nextFloat() * 0.3F;

                // The clamp keeps the jitter inside the range: floor 4, ceiling 10, position 0.65
                // gives 7.9; at 1.15 that rounds to 9.
                righe.add(new Riga(voce.materiale(), Math.clamp(Math.round(quantita), minimo, massimo)));
            }
        }

        // A new order starts with no ticks and no sender, carrying over the discard count passed
        // in.
        return new Order(type.id(), righe, Stato.PROPOSTO, 0, scarti, Optional.empty());
    }
}
