package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Un materiale: o un oggetto, o un'etichetta, di cui va bene un oggetto qualunque.
 */
public record Materiale(ResourceLocation id, boolean tag) {

    /**
     * parse throws on malformed text, and a path with no namespace takes minecraft's. Encoding
     * puts the "#" back, so tags round-trip.
     */
    public static final Codec<Materiale> CODEC = Codec.STRING.xmap(
            // Un '#' davanti e' l'etichetta ("minecraft:logs"), il resto e' per forza un oggetto.
            s -> s.startsWith("#") ? new Materiale(ResourceLocation.parse(s.substring(1)), true)
                                   : new Materiale(ResourceLocation.parse(s), false),
            m -> (m.tag() ? "#" : "") + m.id());

    public static Materiale oggetto(ResourceLocation id) {
        return new Materiale(id, false);
    }

    /** Gli oggetti che valgono: uno solo, o quelli dell'etichetta. */
    public List<Item> oggetti() {
        if (!tag) {
            Item item = BuiltInRegistries.ITEM.get(id);
            // Un id senza voce da' aria: allora non esiste.
            return item == null || new ItemStack(item).isEmpty() ? List.of() : List.of(item);
        }
        List<Item> out = new ArrayList<>();
        // An unknown or unbound tag gives an empty list, not an error.
        BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id))
                .ifPresent(set -> set.forEach(h -> out.add(h.value())));
        return out;
    }

    /** Oggetto noto, o etichetta con qualcosa dentro. */
    public boolean esiste() {
        return !oggetti().isEmpty();
    }

    /** Se la pila e' di questo materiale. */
    public boolean combacia(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // An unknown item id resolves to air, which a non-empty stack never matches.
        return tag ? stack.is(TagKey.create(Registries.ITEM, id))
                   : stack.is(BuiltInRegistries.ITEM.get(id));
    }

    /** Per mostrarlo si prende il primo oggetto, al massimo 64. */
    public ItemStack perDisegno(int quanti) {
        List<Item> items = oggetti();
        // Capped at 64 whatever the item's own stack limit. A count of zero or less gives a stack
        // that counts as empty.
        return items.isEmpty() ? ItemStack.EMPTY : new ItemStack(items.get(0), Math.min(quanti, 64));
    }

    /** Il nome per chi legge. Un'etichetta si chiama con l'ultima parte del suo cammino. */
    public Component nome() {
        if (!tag) {
            List<Item> items = oggetti();
            return items.isEmpty() ? Component.literal(id.toString()) : new ItemStack(items.get(0)).getHoverName();
        }
        // Example: path "ingots/iron" shows "iron"; a path with no '/' is used whole, since
        // lastIndexOf gives -1.
        String corto = id.getPath().substring(id.getPath().lastIndexOf('/') + 1);
        return Component.translatable("gui.rpgskilltree.skill.any_of", corto);
    }

    @Override
    public String toString() {
        // Same text the codec writes.
        return (tag ? "#" : "") + id;
    }
}
