package net.fendarix.rpgskilltree.skill.reward;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * I cinque tipi di ricompensa: ricetta, oggetto, esperienza, dimensione
 * e attributo. Si aggiungono qui (un record con {@code tipo()},
 * {@code da(...)} e {@code descrizione()}, più una riga in
 * {@link #registraTuttiIDiSerie()}).
 */
public final class Rewards {

    /**
     * These strings are the "type" values stored in reward data and the keys of the codec table.
     * Renaming one stops existing data from decoding.
     */
    public static final String RICETTA = "recipe";
    public static final String OGGETTO = "item";
    public static final String XP = "xp";
    public static final String DIMENSIONE = "dimension";
    public static final String ATTRIBUTO = "attribute";

    private Rewards() {
    }

    /** Sblocca una ricetta del libro delle ricette del gioco. */
    public record Recipe(ResourceLocation recipe, boolean unlocks) implements SkillReward {
        /**
         * When "unlocks" is absent it defaults to true.
         */
        public static final MapCodec<Recipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("recipe").forGetter(Recipe::recipe),
                Codec.BOOL.optionalFieldOf("unlocks", true).forGetter(Recipe::unlocks)
        ).apply(i, Recipe::new));

        @Override
        public String tipo() {
            return RICETTA;
        }

        @Override
        public void da(ServerPlayer player) {
            MinecraftServer server = player.getServer();
            // Without a server there is no recipe manager in which to look up the id.
            if (server == null) return;
            // awardRecipes takes a collection, so the single recipe goes into a one-element list.
            // An unknown id leaves the list empty, and nothing is awarded.
            List<RecipeHolder<?>> uno = new ArrayList<>(1);
            server.getRecipeManager().byKey(recipe).ifPresent(uno::add);
            if (!uno.isEmpty()) player.awardRecipes(uno);
        }

        @Override
        public Component descrizione() {
            return Component.literal(recipe.toString());
        }

        /** Stessa ricetta, con il flag {@code unlocks} invertito. */
        public Recipe flip() {
            return new Recipe(recipe, !unlocks);
        }
    }

    /** Consegna una quantità di un oggetto. */
    public record Item_(ResourceLocation item, int count) implements SkillReward {
        /**
         * When "count" is absent it defaults to 1.
         */
        public static final MapCodec<Item_> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("item").forGetter(Item_::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Item_::count)
        ).apply(i, Item_::new));

        @Override
        public String tipo() {
            return OGGETTO;
        }

        @Override
        public void da(ServerPlayer player) {
            Item vero = BuiltInRegistries.ITEM.get(item);
            // Un id sconosciuto dà l'aria: le sue pile sono vuote e il ciclo non finirebbe mai.
            if (vero == null || vero == Items.AIR) return;
            // A count of zero or less still gives one item.
            int restano = Math.max(1, count);
            while (restano > 0) {
                // The amount is split into stacks no larger than the item's default maximum. For
                // example, 100 with a maximum of 64 gives a stack of 64 and then one of 36.
                ItemStack stack = new ItemStack(vero, Math.min(restano, vero.getDefaultMaxStackSize()));
                // The count is read before add, because add can take items out of the stack.
                // Whatever add leaves in the stack is dropped near the player.
                restano -= stack.getCount();
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
        }

        @Override
        public Component descrizione() {
            Item vero = BuiltInRegistries.ITEM.containsKey(item) ? BuiltInRegistries.ITEM.get(item) : null;
            Component nome = vero == null ? Component.literal(item.toString())
                    : new ItemStack(vero).getHoverName();
            // The prefix appears only above 1, so a count of 0 or 1 shows just the name.
            return count > 1 ? Component.literal(count + "x ").append(nome) : nome;
        }
    }

    /** Esperienza: punti puri o livelli. */
    public record Xp(int amount, boolean levels) implements SkillReward {
        /**
         * With both fields missing, the reward is one experience point.
         */
        public static final MapCodec<Xp> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.optionalFieldOf("amount", 1).forGetter(Xp::amount),
                Codec.BOOL.optionalFieldOf("levels", false).forGetter(Xp::levels)
        ).apply(i, Xp::new));

        @Override
        public String tipo() {
            return XP;
        }

        @Override
        public void da(ServerPlayer player) {
            if (levels) {
                player.giveExperienceLevels(amount);
            } else {
                player.giveExperiencePoints(amount);
            }
        }

        @Override
        public Component descrizione() {
            return Component.translatable(levels
                    ? "gui.rpgskilltree.skill.reward_xp_levels"
                    : "gui.rpgskilltree.skill.reward_xp_points", amount);
        }
    }

    /** Sblocca una dimensione. */
    public record Dimension_(ResourceLocation dimension) implements SkillReward {
        public static final MapCodec<Dimension_> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("dimension").forGetter(Dimension_::dimension)
        ).apply(i, Dimension_::new));

        @Override
        public String tipo() {
            return DIMENSIONE;
        }

        @Override
        public void da(ServerPlayer player) {
            // Nessun teletrasporto automatico.
        }

        @Override
        public Component descrizione() {
            return Component.translatable("gui.rpgskilltree.skill.reward_dimension",
                    Component.literal(dimension.toString()));
        }
    }

    /**
     * Bonus a un attributo (vita, velocità, danno, aria…).
     *
     * <p>{@code amount} è il valore grezzo del modificatore.
     * {@code operation} sceglie come si comporta:
     * <ul>
     *   <li>{@code ADD_VALUE}: aggiunge il numero così come sta (vita: 2 = +1 cuore)</li>
     *   <li>{@code ADD_MULTIPLIED_BASE}: moltiplica la base (velocità: 0.2 = +20%)</li>
     *   <li>{@code ADD_MULTIPLIED_TOTAL}: moltiplica il totale già calcolato</li>
     * </ul>
     * Con le operazioni moltiplicative il valore si mostra come percentuale
     * (vedi {@link #quanto()}).
     */
    public record Attributo(ResourceLocation attribute, double amount,
                            AttributeModifier.Operation operation) implements SkillReward {
        /**
         * "amount" is required. Without "operation" the amount is read as a multiplier of the
         * base, so 0.2 means +20%, not +0.2.
         */
        public static final MapCodec<Attributo> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("attribute").forGetter(Attributo::attribute),
                Codec.DOUBLE.fieldOf("amount").forGetter(Attributo::amount),
                AttributeModifier.Operation.CODEC
                        .optionalFieldOf("operation", AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                        .forGetter(Attributo::operation)
        ).apply(i, Attributo::new));

        @Override
        public String tipo() {
            return ATTRIBUTO;
        }

        @Override
        public void da(ServerPlayer player) {
        }

        @Override
        public Component descrizione() {
            return Component.literal(quanto() + " ").append(nome());
        }

        /** Il nome leggibile dell'attributo, preso dal file lang (tradotto). */
        public Component nome() {
            Attribute attributo = BuiltInRegistries.ATTRIBUTE.get(attribute);
            return attributo == null ? Component.literal(attribute.toString())
                    : Component.translatable(attributo.getDescriptionId());
        }

        /** Quanto è davvero il bonus, leggibile da tutti (+35%, +2). */
        public String quanto() {
            // Both multiplicative operations are shown as a percentage.
            boolean percento = operation != AttributeModifier.Operation.ADD_VALUE;
            double valore = percento ? amount * 100 : amount;
            String segno = valore >= 0 ? "+" : "";
            // Whole numbers drop the ".0", and other values round to two decimals, so 0.123456
            // shows as "+12.35%". Negative values get no "+", because the minus sign comes from
            // the number itself.
            String numero = valore == Math.floor(valore)
                    ? String.valueOf((long) valore)
                    : String.valueOf(Math.round(valore * 100) / 100.0);
            return segno + numero + (percento ? "%" : "");
        }

        // --- Modifica in "il numero che si vede" ---

        /** Il numero come si vede (35 per +35%). */
        public double mostrato() {
            // This is the inverse of conMostrato. For a multiplicative operation, 0.35 shows as
            // 35, and entering 35 stores 0.35 again.
            return operation == AttributeModifier.Operation.ADD_VALUE ? amount : amount * 100;
        }

        /** Stesso modificatore, numero visto aggiornato. */
        public Attributo conMostrato(double visto) {
            return new Attributo(attribute, operation == AttributeModifier.Operation.ADD_VALUE
                    ? visto : visto / 100.0, operation);
        }

        /** Stesso tutto, bonus con un altro quanto (forma grezza del file). */
        public Attributo conQuanto(double nuovo) {
            return new Attributo(attribute, nuovo, operation);
        }

        /** Stesso bonus, con l'operazione successiva (in ciclo). */
        public Attributo prossimaOperazione() {
            // Operations cycle in enum declaration order, and the last one wraps to the first. The
            // amount is kept as it is, so 2 shown as "+2" under ADD_VALUE becomes "+200%" after
            // the switch.
            AttributeModifier.Operation[] tutte = AttributeModifier.Operation.values();
            return new Attributo(attribute, amount,
                    tutte[(operation.ordinal() + 1) % tutte.length]);
        }
    }

    /** Registra tutti i tipi di questa serie. */
    public static void registraTuttiIDiSerie() {
        // This must run before any reward is encoded or decoded. A type missing from the table
        // cannot be read.
        SkillReward.registra(RICETTA, Recipe.CODEC);
        SkillReward.registra(OGGETTO, Item_.CODEC);
        SkillReward.registra(XP, Xp.CODEC);
        SkillReward.registra(DIMENSIONE, Dimension_.CODEC);
        SkillReward.registra(ATTRIBUTO, Attributo.CODEC);
    }
}
