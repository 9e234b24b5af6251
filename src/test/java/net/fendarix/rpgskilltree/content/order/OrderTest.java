/*
 * Checks the rules of Order.genera. The number of rows stays between the settings' minimum and
 * maximum and never exceeds the usable pool, unknown items are left out, and each quantity lies
 * between an entry's base and cap. The helpers build a point type "a" whose pool holds only the
 * given entries, and fixed seeds keep every random draw repeatable.
 */
package net.fendarix.rpgskilltree.content.order;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.fendarix.rpgskilltree.skill.DispatchSettings;
import net.fendarix.rpgskilltree.skill.PointType;
import org.junit.jupiter.api.Test;

/** Le regole con cui nasce un ordine del Poste di Spedizione. */
class OrderTest {

    static PointType tipo(PointType.Voce... voci) {
        return PointType.fresh("a").withPool(List.of(voci));
    }

    /**
     * The item id gets the minecraft namespace; base and tetto bound the quantity asked for.
     */
    static PointType.Voce voce(String item, int base, int tetto) {
        return PointType.Voce.di(ResourceLocation.withDefaultNamespace(item), base, tetto);
    }

    @Test
    void leRigheStannoTraMinimoEMassimoEDentroIlPool() {
        PointType grande = tipo(voce("iron_ingot", 4, 10), voce("gold_ingot", 4, 10), voce("diamond", 4, 10),
                voce("emerald", 4, 10), voce("stick", 4, 10));
        // Here the third and fourth arguments act as the row minimum and maximum, 2 and 3.
        DispatchSettings dueOTre = new DispatchSettings(9, 2, 2, 3, null);
        RandomSource random = RandomSource.create(7);
        // Fifty draws from seed 7; with five usable entries the pool never limits the range.
        for (int k = 0; k < 50; k++) {
            int righe = Order.genera(grande, dueOTre, 5, 0, random).righe().size();
            assertTrue(righe >= 2 && righe <= 3, "righe: " + righe);
        }
        // il pool piccolo taglia il numero di righe
        assertEquals(2, Order.genera(tipo(voce("iron_ingot", 4, 10), voce("stick", 4, 10)),
                new DispatchSettings(9, 2, 3, 3, null), 0, 0, random).righe().size());
        // un materiale che non esiste non entra, e un pool vuoto dà un ordine senza righe
        assertEquals(1, Order.genera(tipo(voce("iron_ingot", 4, 10), voce("non_esiste", 4, 10)),
                dueOTre, 0, 0, random).righe().size());
        // An empty pool yields an order with no rows rather than failing.
        assertTrue(Order.genera(tipo(), dueOTre, 0, 0, random).righe().isEmpty());
    }

    @Test
    void leQuantitaStannoTraBaseETetto() {
        RandomSource random = RandomSource.create(3);
        DispatchSettings una = new DispatchSettings(9, 2, 1, 1, null);
        // Progression 0, 10 and 40 must all keep quantities within base 4 and cap 10.
        for (int progressione : new int[] {0, 10, 40}) {
            for (int k = 0; k < 30; k++) {
                int q = Order.genera(tipo(voce("iron_ingot", 4, 10)), una, progressione, 0, random).righe().get(0).quantita();
                assertTrue(q >= 4 && q <= 10, "quantita: " + q);
            }
        }
        // base sopra il tetto: si chiede esattamente il tetto
        assertEquals(6, Order.genera(tipo(voce("iron_ingot", 20, 6)), una, 0, 0, random).righe().get(0).quantita());
    }
}
