package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.gate.SkillRequirement;
import net.fendarix.rpgskilltree.skill.net.AdvancementListPayload;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * La grafica dei «premi»: da dove ricava il chip e il testo di un
 * {@link SkillReward} (un oggetto vero, la resa dell'attributo, la ricetta sbloccata, la dimensione),
 * e la griglia della ricetta da mostrare nel pannellino-dettaglio.
 */
@OnlyIn(Dist.CLIENT)
public final class PremiGrafica {
    /** Lato di una cella in pixel. */
    private static final int LATO = 18;

    private PremiGrafica() {}

    /**
     * Un'icona da disegnare: o un ItemStack (con le decorazioni standard) o uno sprite blit (SOLO per
     * effetti di pozione, che non sono item).
     */
    public record Icona(ItemStack stack, TextureAtlasSprite sprite) {
        /** Nessuna icona: disegna un vuoto. */
        public static final Icona NIENTE = new Icona(ItemStack.EMPTY, null);

        public static Icona di(ItemStack stack) {
            return new Icona(stack, null);
        }

        public static Icona di(TextureAtlasSprite sprite) {
            return new Icona(ItemStack.EMPTY, sprite);
        }

        public boolean vuota() {
            return stack.isEmpty() && sprite == null;
        }
    }

    /** Disegna un'{@link Icona} in (x,y): sprite di effetto o item (con conteggio/cooldown). */
    public static void disegna(GuiGraphics g, Font font, Icona icona, int x, int y) {
        // A sprite takes precedence over the stack. The sprite factory always leaves the stack
        // empty, so only one of the two is drawn.
        if (icona.sprite() != null) {
            g.blit(x, y, 0, 16, 16, icona.sprite());
        } else if (!icona.stack().isEmpty()) {
            g.renderItem(icona.stack(), x, y);
            g.renderItemDecorations(font, icona.stack(), x, y);
        }
    }

    // ---------------- premi (potenziamenti) ----------------

    /**
     * L'icona da mostrare per ogni premio.
     * Attributo: l'icona ufficiale dell'effetto di pozione corrispondente (reso dallo
     * {@code MobEffectTextureManager}, una {@link Icona#di(TextureAtlasSprite) Icona sprite});
     * effetto sconosciuto → pozione generica (item). Item → l'oggetto che dà; ricetta → il suo risultato;
     * dimensione → un blocco tipico della dimensione, o la bussola.
     */
    public static Icona icona(SkillReward premio) {

        // Each reward type is matched in turn. An unmatched type falls through to NIENTE, so riga
        // draws no icon and the text starts at x.
        if (premio instanceof Rewards.Item_ it) return Icona.di(stack(it.item(), it.count()));
        if (premio instanceof Rewards.Xp) return Icona.di(new ItemStack(Items.EXPERIENCE_BOTTLE));
        if (premio instanceof Rewards.Recipe r) {
            RecipeHolder<?> ricetta = ricetta(r.recipe());
            // Se la ricetta c'è, la sua icona è il RISULTATO del crafting; se sconosciuta, il tavolo
            // da lavoro come ripiego.
            return Icona.di(ricetta == null ? new ItemStack(Items.CRAFTING_TABLE) : risultato(ricetta));
        }
        if (premio instanceof Rewards.Dimension_ d) return Icona.di(new ItemStack(iconaDimensione(d.dimension())));
        // Attributo: l'icona ufficiale dell'effetto di pozione vanilla corrispondente (sprite);
        // sconosciuto → pozione generica.
        if (premio instanceof Rewards.Attributo a) {
            TextureAtlasSprite sprite = spriteEffetto(a.attribute());
            return sprite == null ? Icona.di(new ItemStack(Items.POTION)) : Icona.di(sprite);
        }
        return Icona.NIENTE;
    }

    /** Il testo di un premio, con la ricetta resa col NOME del risultato. */
    public static Component testo(SkillReward premio) {
        if (premio instanceof Rewards.Recipe r) {
            RecipeHolder<?> ricetta = ricetta(r.recipe());
            // %1$s = il nome del risultato, o l'id della ricetta se sconosciuta.
            Component cosa = ricetta == null ? Component.literal(r.recipe().toString())
                    : risultato(ricetta).getHoverName();
            return Component.translatable(r.unlocks() ? "gui.rpgskilltree.skill.reward_recipe_unlocks"
                            : "gui.rpgskilltree.skill.reward_recipe_shows", cosa);
        }
        if (premio instanceof Rewards.Dimension_ d)
            return Component.translatable("gui.rpgskilltree.skill.reward_dimension", nomeDimensione(d.dimension()));
        return premio.descrizione();   // gli altri premi hanno già la propria descrizione
    }

    /** Tinta del testo premio: verde di norma, rosso per il malus, grigio per una ricetta solo mostrata. */
    public static int colore(SkillReward premio) {

        // Checked first, so a recipe that is only shown is grey. Only a strictly negative
        // attribute amount is red; zero stays green.
        if (premio instanceof Rewards.Recipe r && !r.unlocks()) return 0xFF9090A0;  // solo mostrata: sfumato
        if (premio instanceof Rewards.Attributo a && a.amount() < 0) return 0xFFC06060;
        return 0xFF60C870;
    }

    // ---------------- condizioni bloccanti ----------------

    /**
     * L'icona da mostrare per ogni cosa che BLOCCA: oggetto ({@code craft}) → l'oggetto da fare; oggetto
     * nell'inventario ({@code in_inventory}) → l'oggetto; livello di esperienza → la bottiglia di exp;
     * traguardo ({@code advancement}) → l'icona del suo riquadro. Un requisito sconosciuto non ha icona.
     */
    public static Icona icona(SkillRequirement req) {
        if (req instanceof Requirements.Craft c) return Icona.di(stack(c.item(), 1));
        if (req instanceof Requirements.InInventory i) return Icona.di(stack(i.item(), 1));
        if (req instanceof Requirements.XpLevel) return Icona.di(new ItemStack(Items.EXPERIENCE_BOTTLE));
        if (req instanceof Requirements.Advancement a) return Icona.di(iconaAvanzamento(a.advancement()));
        return Icona.NIENTE;
    }

    /** Il testo di una cosa che blocca: il NOME del traguardo se lo conosco, altrimenti la descrizione del requisito. */
    public static Component testo(SkillRequirement req) {
        if (req instanceof Requirements.Advancement a) {
            Component nome = nomeAvanzamento(a.advancement());
            if (nome != null) return Component.translatable("gui.rpgskilltree.skill.req_advancement", nome);
        }
        return req.descrizione();
    }

    /**
     * Disegna UNA riga di condizione/premio (icona · testo, testo cappato a 2 righe) e restituisce
     * l'ALTEZZA che occupa. Il testo di una sola riga si CENTRA verticalmente nel chip (come l'icona).
     *
     * @param x,y     angolo del chip
     * @param larghezza larghezza del chip
     * @param icona   icona prodotta da {@link #icona(SkillRequirement)} / {@link #icona(SkillReward)}
     */
    public static int riga(GuiGraphics g, Font font, int x, int y, int larghezza,
                           Icona icona, Component testo, int colore) {
        disegna(g, font, icona, x, y);
        int tx = x + (icona.vuota() ? 0 : 18);  // il testo parte dopo l'icona, se c'è
        int largo = larghezza - (icona.vuota() ? 0 : 18);
        List<FormattedCharSequence> righe = font.split(testo, largo);
        int quante = Math.min(2, righe.size());
        // A single line is shifted down 4 px to sit centred against the 16 px icon. Any text
        // beyond two lines is dropped.
        int ty = quante == 1 ? y + 4 : y;
        for (int i = 0; i < quante; i++)
            g.drawString(font, righe.get(i), tx, ty + i * font.lineHeight, colore, false);
        // One line or empty text takes 18 px. Two lines take max(18, 2*9+2) = 20 px.
        return Math.max(18, quante * font.lineHeight + 2);
    }

    /** Conteggio "a/b" sulla riga {@code y}, allineato a destra ad {@code destra}: verde se colmo, arancio se manca. Niente se {@code progresso == null}. */
    public static void conto(GuiGraphics g, Font font, int destra, int y, int[] progresso) {
        if (progresso == null) return;
        String testo = progresso[0] + "/" + progresso[1];
        // progresso[0] is the current count and progresso[1] the target, so the array needs at
        // least two entries. Reaching or passing the target counts as done.
        boolean fatto = progresso[0] >= progresso[1];
        // The y + 4 offset matches the single-line text offset in riga, so the count lines up with
        // the row text.
        g.drawString(font, testo, destra - font.width(testo), y + 4, fatto ? 0xFF60C870 : 0xFFE0C070, false);
    }

    /** La ricetta da id, o {@code null} se sconosciuta o se nessun mondo è caricato. */
    public static RecipeHolder<?> ricetta(ResourceLocation id) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level there is no recipe manager, so the reward falls back to the
        // crafting table icon and the raw id.
        if (mc.level == null) return null;
        return mc.level.getRecipeManager().byKey(id).orElse(null);
    }

    /** Il risultato di una ricetta, o uno stack vuoto se non ricavabile. */
    public static ItemStack risultato(RecipeHolder<?> ricetta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return ItemStack.EMPTY;
        // Any exception from the recipe gives an empty stack, so one bad recipe cannot stop the
        // panel from drawing.
        try {
            return ricetta.value().getResultItem(mc.level.registryAccess());
        } catch (Exception e) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Le dimensioni della GRIGLIA della ricetta + il risultato a destra, le stesse di
     * {@link #griglia}: {@code {larghezzaPx, altezzaPx}}. Serve al dettaglio per dimensionare il suo
     * pannellino attorno alle icone.
     */
    public static int[] misuraGriglia(RecipeHolder<?> ricetta) {
        if (ricetta == null) return new int[]{18, 18};
        // This must call the same ingredienti and forma as griglia, or the panel will not match
        // what is drawn. For example, a 3x3 shaped recipe measures {3*18+4+12+18, 54} = {88, 54}.
        int[] forma = forma(ricetta, ingredienti(ricetta).size());
        // larghezza = griglia + un po' di spazio + la freccia + il risultato, altezza = le righe (≥18)
        return new int[]{forma[0] * LATO + 4 + 12 + 18, Math.max(forma[1] * LATO, LATO)};
    }

    /**
     * Gli ingredienti di una ricetta in griglia. Se {@code value().getIngredients()} esce VUOTO e la
     * ricetta è uno smithing, li ricava dagli slot (template/base/addition); altrimenti lista vuota.
     */
    private static List<Ingredient> ingredienti(RecipeHolder<?> ricetta) {
        List<Ingredient> dalGioco = ricetta.value().getIngredients();
        if (!dalGioco.isEmpty()) return dalGioco;
        // This fallback applies only when the game's own list is empty. Other recipe types with no
        // ingredients get an empty list, which draws a single empty cell.
        if (ricetta.value() instanceof SmithingRecipe smithing) return smithingCache(ricetta.id(), smithing);
        return List.of();
    }

    // Cache delle ricette smithing già scomposte negli SLOT: costruirla scorre tutto il registro degli
    // oggetti, quindi si fa UNA volta sola per ricetta, non ad ogni frame.
    private static final Map<ResourceLocation, List<Ingredient>> SMITHING = new HashMap<>();

    /**
     * Gli slot di uno smithing: si passa in rassegna il registro degli oggetti e si chiede a ogni slot
     * se accetta l'oggetto (al massimo 24 oggetti per slot).
     */
    private static List<Ingredient> smithingCache(ResourceLocation id, SmithingRecipe smithing) {
        // Built once per recipe id and then kept for the life of the class, so later frames and
        // later worlds reuse the same three slots without scanning the item registry again.
        List<Ingredient> gia = SMITHING.get(id);
        if (gia != null) return gia;
        List<ItemStack> template = new ArrayList<>();
        List<ItemStack> base = new ArrayList<>();
        List<ItemStack> aggiunta = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (stack.isEmpty()) continue;
            // The three checks are independent, so one item can land in more than one slot. Each
            // slot stops collecting at 24 items, which keeps its cycling list bounded.
            if (template.size() < 24 && smithing.isTemplateIngredient(stack)) template.add(stack);
            if (base.size() < 24 && smithing.isBaseIngredient(stack)) base.add(stack);
            if (aggiunta.size() < 24 && smithing.isAdditionIngredient(stack)) aggiunta.add(stack);
        }
        // The order is template, base, addition. The grid draws them left to right in one row,
        // because three ingredients give a shape of [3, 1].
        List<Ingredient> fuori = List.of(
                Ingredient.of(template.toArray(ItemStack[]::new)),
                Ingredient.of(base.toArray(ItemStack[]::new)),
                Ingredient.of(aggiunta.toArray(ItemStack[]::new)));
        SMITHING.put(id, fuori);
        return fuori;
    }

    /** La forma della ricetta: {@code [larghezza, altezza]} in celle. */
    private static int[] forma(RecipeHolder<?> ricetta, int quanti) {
        // A shaped recipe keeps its own size, raised to at least 1. Otherwise up to 3 ingredients
        // fit in one row and more go 3 per row: for example, 5 ingredients give [3, ceil(5/3)] =
        // [3, 2], and 0 give [1, 1].
        if (ricetta.value() instanceof ShapedRecipe shaped)
            return new int[]{Math.max(1, shaped.getWidth()), Math.max(1, shaped.getHeight())};
        if (quanti <= 3) return new int[]{Math.max(1, quanti), 1};
        return new int[]{3, (int) Math.ceil(quanti / 3.0)};
    }

    /**
     * Disegna la ricetta in GRIGLIA con una freccia verso il risultato. La forma la dà la ricetta stessa
     * se è shaped (i suoi slot vuoti restano celle vuote); altrimenti gli ingredienti vanno a 3 per riga.
     */
    public static void griglia(GuiGraphics g, Font font, int x, int y, RecipeHolder<?> ricetta) {
        if (ricetta == null) return;
        List<Ingredient> dentro = ingredienti(ricetta);
        int[] forma = forma(ricetta, dentro.size());
        for (int riga = 0; riga < forma[1]; riga++)
            for (int colonna = 0; colonna < forma[0]; colonna++) {
                int indice = riga * forma[0] + colonna;
                int sx = x + colonna * LATO, sy = y + riga * LATO;
                // sfondo della cella (anche VUOTA), poi l'item centrato.
                g.fill(sx, sy, sx + LATO - 2, sy + LATO - 2, 0x40000000);
                // The cell background is filled before this check, so shaped gaps and cells past
                // the last ingredient still show as empty squares.
                if (indice >= dentro.size()) continue;
                ItemStack stack = giraIngrediente(dentro.get(indice));
                if (stack.isEmpty()) continue;
                g.renderItem(stack, sx + 1, sy + 1);
                g.renderItemDecorations(font, stack, sx + 1, sy + 1);
            }
        // la freccia + il RISULTATO, a metà altezza della griglia.
        int fx = x + forma[0] * LATO + 2, fy = y + Math.max(1, forma[1]) * LATO / 2 - 4;
        g.drawString(font, "\u2192", fx, fy, 0xFFB8B8C4, false);
        ItemStack fuori = risultato(ricetta);
        if (!fuori.isEmpty()) {
            g.renderItem(fuori, fx + 12, fy - 4);
            g.renderItemDecorations(font, fuori, fx + 12, fy - 4);
        }
    }

    /** Un ingrediente con più oggetti possibili (es. un TAG) li mostra a turno, uno per giro di {@link #GIRO_MS}. */
    private static ItemStack giraIngrediente(Ingredient ingrediente) {
        ItemStack[] possibili = ingrediente.getItems();
        // An ingredient with no items, such as an empty shaped slot, yields an empty stack, and
        // the cell stays blank.
        if (possibili.length == 0) return ItemStack.EMPTY;
        // This uses the wall clock, so every rotating ingredient switches at the same moment. The
        // modulo keeps the index in range: with 3 items at 7500 ms, 7 % 3 = 1.
        int quale = (int) ((System.currentTimeMillis() / GIRO_MS) % possibili.length);
        return possibili[quale];
    }

    /** Quanto resta visibile ciascun oggetto di un ingrediente, in millisecondi. */
    private static final long GIRO_MS = 1000;

    /** I dati localizzati di un traguardo COSTRUITO dal server, dalla copia già in mano al client. {@code null} se non lo conosco. */
    private static AdvancementListPayload.Voce dalServer(ResourceLocation id) {
        // Linear scan over the server list, where the first matching id wins.
        for (AdvancementListPayload.Voce v : ClientSkillState.traguardi())
            if (v.id().equals(id)) return v;
        return null;
    }

    /** Il riquadro ({@link DisplayInfo}) di un traguardo come lo conosce il CLIENT, o {@code null} se non lo conosco. */
    private static DisplayInfo mostra(ResourceLocation id) {
        Minecraft mc = Minecraft.getInstance();
        // With no connection, for example outside a world, there is no advancement list to
        // consult.
        if (mc.getConnection() == null) return null;
        AdvancementHolder holder = mc.getConnection().getAdvancements().get(id);
        return holder == null ? null : holder.value().display().orElse(null);
    }

    /** L'icona di un traguardo: quella inviata dal server; altrimenti quella del riquadro noto al client; altrimenti un libro scritto. */
    private static ItemStack iconaAvanzamento(ResourceLocation id) {
        AdvancementListPayload.Voce voce = dalServer(id);
        // A server entry with an empty icon still falls through to the client's copy before using
        // the written book.
        if (voce != null && !voce.icona().isEmpty()) return voce.icona();
        DisplayInfo display = mostra(id);
        return display == null ? new ItemStack(Items.WRITTEN_BOOK) : display.getIcon();
    }

    /** Il NOME di un traguardo: quello inviato dal server, altrimenti quello del riquadro. */
    private static Component nomeAvanzamento(ResourceLocation id) {
        AdvancementListPayload.Voce voce = dalServer(id);
        // The server's name wins even when the client also knows the advancement. null means the
        // caller shows the requirement's own description.
        if (voce != null) return voce.nome();
        DisplayInfo display = mostra(id);
        return display == null ? null : display.getTitle();
    }

    /** Nome leggibile di una dimensione — vanilla traduce, le altre si abbelliscono dall'id. */
    public static Component nomeDimensione(ResourceLocation dimensione) {
        // Only the minecraft namespace gets translated names. Other ids are title-cased from the
        // path, for example mymod:deep_dark_realm becomes "Deep Dark Realm".
        if (dimensione.getNamespace().equals("minecraft"))
            switch (dimensione.getPath()) {
                case "overworld" -> {
                    return Component.translatable("gui.rpgskilltree.skill.dim_overworld");
                }
                case "the_nether" -> {
                    return Component.translatable("gui.rpgskilltree.skill.dim_nether");
                }
                case "the_end" -> {
                    return Component.translatable("gui.rpgskilltree.skill.dim_end");
                }
                default -> {
                }   // modded/custom: abbellito dall'id sotto
            }
        StringBuilder sb = new StringBuilder();
        for (String pezzo : dimensione.getPath().split("_"))
            if (!pezzo.isEmpty())
                sb.append(sb.isEmpty() ? "" : " ").append(Character.toUpperCase(pezzo.charAt(0)))
                        .append(pezzo.substring(1));
        // Empty pieces from repeated underscores are skipped. A path made only of underscores
        // falls back to the full id.
        return Component.literal(sb.isEmpty() ? dimensione.toString() : sb.toString());
    }

    /** Icona grossolana per una dimensione (ossidiana per il Nether, cornice del portale per l'End, erba per l'Overworld, bussola altrove). */
    private static net.minecraft.world.item.Item iconaDimensione(ResourceLocation dimensione) {
        // Only the path is compared, so any namespace with a path of the_end also gets the portal
        // frame.
        String path = dimensione.getPath();
        if (path.equals("the_nether")) return Items.OBSIDIAN;
        if (path.equals("the_end")) return Items.END_PORTAL_FRAME;
        if (path.equals("overworld")) return Items.GRASS_BLOCK;
        return Items.COMPASS;
    }

    /**
     * L'icona di pozione di un attributo: un attributo di velocità mostra l'icona di Velocità, quello
     * di caduta l'icona di Caduta lenta; sconosciuto → {@code null} (chi chiama mette la pozione generica).
     */
    private static TextureAtlasSprite spriteEffetto(ResourceLocation attributo) {
        // The namespace is dropped and the path lowercased, so minecraft:generic.max_health looks
        // up "generic.max_health" and gets Health Boost.
        Holder<MobEffect> effetto = EFFETTI.get(attributo.getPath().toLowerCase(java.util.Locale.ROOT));
        if (effetto == null) return null;
        Minecraft mc = Minecraft.getInstance();
        return mc.getMobEffectTextures() == null ? null : mc.getMobEffectTextures().get(effetto);
    }

    /** L'effetto che traduce un attributo in un'icona: velocità corsa ↔ velocità, vita ↔ salute extra, e via. */
    private static final Map<String, Holder<MobEffect>> EFFETTI = new HashMap<>();
    static {
        EFFETTI.put("generic.movement_speed", MobEffects.MOVEMENT_SPEED);
        EFFETTI.put("generic.max_health", MobEffects.HEALTH_BOOST);
        EFFETTI.put("generic.attack_damage", MobEffects.DAMAGE_BOOST);
        EFFETTI.put("generic.attack_speed", MobEffects.DIG_SPEED);
        EFFETTI.put("generic.armor", MobEffects.DAMAGE_RESISTANCE);
        EFFETTI.put("generic.armor_toughness", MobEffects.DAMAGE_RESISTANCE);
        EFFETTI.put("generic.knockback_resistance", MobEffects.DAMAGE_RESISTANCE);
        EFFETTI.put("generic.jump_strength", MobEffects.JUMP);
        EFFETTI.put("generic.luck", MobEffects.LUCK);
        EFFETTI.put("generic.safe_fall_distance", MobEffects.SLOW_FALLING);
        EFFETTI.put("generic.fall_damage_multiplier", MobEffects.SLOW_FALLING);
        EFFETTI.put("generic.gravity", MobEffects.LEVITATION);
        EFFETTI.put("generic.movement_efficiency", MobEffects.MOVEMENT_SPEED);
        EFFETTI.put("generic.water_movement_efficiency", MobEffects.DOLPHINS_GRACE);
        EFFETTI.put("generic.oxygen_bonus", MobEffects.WATER_BREATHING);
        EFFETTI.put("generic.burning_time", MobEffects.FIRE_RESISTANCE);
        EFFETTI.put("generic.explosion_knockback_resistance", MobEffects.DAMAGE_RESISTANCE);
        EFFETTI.put("player.block_break_speed", MobEffects.DIG_SPEED);
        EFFETTI.put("player.mining_efficiency", MobEffects.DIG_SPEED);
        EFFETTI.put("player.sneaking_speed", MobEffects.MOVEMENT_SPEED);
        EFFETTI.put("player.submerged_mining_speed", MobEffects.CONDUIT_POWER);
        EFFETTI.put("player.block_interaction_range", MobEffects.NIGHT_VISION);
        EFFETTI.put("player.entity_interaction_range", MobEffects.NIGHT_VISION);
    }

    /**
     * L'icona per id: un OGGETTO del registro (conteggio 1), altrimenti lo sprite di un effetto con
     * quell'id; sconosciuto o {@code null} → nessuna icona (chi chiama mette il suo ripiego).
     */
    public static Icona diId(ResourceLocation id) {
        if (id == null) return Icona.NIENTE;
        // Items are checked before effects, so an id that names both shows the item.
        if (BuiltInRegistries.ITEM.containsKey(id))
            return Icona.di(new ItemStack(BuiltInRegistries.ITEM.get(id)));
        TextureAtlasSprite sprite = spriteEffettoDiretto(id);
        return sprite == null ? Icona.NIENTE : Icona.di(sprite);
    }

    /**
     * L'icona di un EFFETTO per id (es. {@code minecraft:water_breathing}): lo sprite della pozione;
     * sconosciuto → {@code null}.
     */
    public static TextureAtlasSprite spriteEffettoDiretto(ResourceLocation id) {
        var effetto = BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
        if (effetto == null) return null;
        Minecraft mc = Minecraft.getInstance();
        return mc.getMobEffectTextures() == null ? null : mc.getMobEffectTextures().get(effetto);
    }

    private static ItemStack stack(ResourceLocation id, int quanti) {
        // The registry check comes first so an unknown id gives an empty stack rather than a
        // placeholder. A count of 0 or less is raised to 1.
        if (!BuiltInRegistries.ITEM.containsKey(id)) return ItemStack.EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.get(id), Math.max(1, quanti));
    }
}
