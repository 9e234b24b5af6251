/*
 * Client screen for one dispatch post. It draws a three-column grid of order cards, one per board
 * slot (`posti()`), and a detail panel for the selected slot, with frames under the material row,
 * the inventory and the hotbar. Orders and their status are read fresh from the menu's block
 * entity on every frame and click, and limits come from the client skill tree. The only local
 * state is `scelto`, the selected slot index. Button clicks never change orders here: they send an
 * `OrderActionPayload` with the block position, slot index and action to the server.
 */
package net.fendarix.rpgskilltree.content.order.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity;
import net.fendarix.rpgskilltree.content.order.Order;
import net.fendarix.rpgskilltree.content.order.net.OrderActionPayload;
import net.fendarix.rpgskilltree.inventory.DispatchPostMenu;
import net.fendarix.rpgskilltree.skill.DispatchSettings;
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.client.Brainrot;
import net.fendarix.rpgskilltree.skill.client.ClientSkillState;
import net.fendarix.rpgskilltree.skill.client.SkillTextures;

/**
 * Il tabellone delle commesse.
 *
 * A sinistra i bigliettini (uno per commessa), cliccandone uno si apre il
 * dettaglio con gli oggetti richiesti e i comandi.
 */
@OnlyIn(Dist.CLIENT)
public class DispatchPostScreen extends AbstractContainerScreen<DispatchPostMenu> {

    // ---- Geometria ----
    private static final int W = 300;
    private static final int H = 250;

    /**
     * Card `i` sits at column `i % 3` and row `i / 3`, stepping 62 px across and 30 px down. Three
     * columns end at x = 8 + 3*60 + 2*2 = 192, which leaves room before the detail panel at 198.
     */
    private static final int CARD_X = 8, CARD_Y = 20, CARD_W = 60, CARD_H = 28, CARD_GAP = 2, COLONNE = 3; // bigliettini in 3 colonne
    private static final int DET_X = 198, DET_Y = 20;             // dettaglio della commessa scelta
    private static final int DET_W = 94, DET_H = 112;
    /**
     * Material, inventory and hotbar rows all start at the same x and step 18 px, so the slot
     * frames line up column by column.
     */
    private static final int SLOT_X = 69, SLOT_Y = 136;           // la riga dei materiali
    private static final int INV_Y = 166, HOTBAR_Y = 226;

    /**
     * Offset of the three stacked buttons inside the detail panel. They start at 68, 81 and 94,
     * and the last ends at 107, which stays inside `DET_H` 112.
     */
    private static final int TASTO_H = 13, TASTI_Y = 68;  // Accetta / Scarta / Prossima, sotto gli oggetti richiesti

    // ---- Colori ----
    private static final int SFONDO = 0xFF20202C;
    private static final int SFONDO_SOPRA = 0xFF2B2B3A;
    private static final int SFONDO_SCELTO = 0xFF35354A;
    private static final int LUCE = 0xFF4A4A5C;              // bordo alto/sinistra = rilievo
    private static final int OMBRA = 0xFF12121A;             // bordo basso/destra = rilievo
    private static final int ORO = 0xFFC9A54F;
    private static final int TESTO = 0xFFD8D8E0;
    private static final int TESTO_FIOCO = 0xFF8C8C9C;

    /**
     * Starts at 0. It can point past the end of the order list, so every reader checks `scelto >=
     * ordini.size()` before calling `get`.
     */
    private int scelto; // la commessa di cui si vede il dettaglio

    public DispatchPostScreen(DispatchPostMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These are set in the constructor so the base screen can centre the panel from them when
        // it computes `leftPos`/`topPos`.
        this.imageWidth = W;
        this.imageHeight = H;
        this.titleLabelX = CARD_X;
        this.titleLabelY = 7;
        // Puts the inventory label 10 px above the first inventory row.
        this.inventoryLabelY = INV_Y - 10;
    }

    private DispatchPostBlockEntity be() {
        return menu.getBlockEntity();
    }

    private List<Order> ordini() {
        return be().getOrdini();
    }

    private int cardX(int i) {
        // Example: card 4 is column 1, so x = leftPos + 8 + 62 = leftPos + 70.
        return leftPos + CARD_X + (i % COLONNE) * (CARD_W + CARD_GAP);
    }

    /** Il bigliettino {@code i}-esimo della griglia. */
    private int cardY(int i) {
        // Example: card 4 is row 1, so y = topPos + 20 + 30 = topPos + 50.
        return topPos + CARD_Y + (i / COLONNE) * (CARD_H + CARD_GAP);
    }

    // ---- Le scatole di Minecraft: piatte, angoli vivi, bordino in rilievo ----

    private void rilievo(GuiGraphics g, int x, int y, int w, int h, int riempimento) {
        // The fill comes first and the four edges overwrite its border pixels: light on top/left
        // and dark on bottom/right give a raised look. `incassato` swaps the two colours to look
        // sunken.
        g.fill(x, y, x + w, y + h, riempimento);
        g.fill(x, y, x + w, y + 1, LUCE);
        g.fill(x, y, x + 1, y + h, LUCE);
        g.fill(x, y + h - 1, x + w, y + h, OMBRA);
        g.fill(x + w - 1, y, x + w, y + h, OMBRA);
    }

    /** Lo slot dell'inventario: un quadratino incassato. */
    private void incassato(GuiGraphics g, int x, int y, int w, int h, int riempimento) {
        g.fill(x, y, x + w, y + h, riempimento);
        g.fill(x, y, x + w, y + 1, OMBRA);
        g.fill(x, y, x + 1, y + h, OMBRA);
        g.fill(x, y + h - 1, x + w, y + h, LUCE);
        g.fill(x + w - 1, y, x + w, y + h, LUCE);
    }

    private void cornice(GuiGraphics g, int x, int y, int w, int h, int colore) {
        // Outline only, with no fill, so it can be drawn over an existing box to highlight it.
        g.fill(x, y, x + w, y + 1, colore);
        g.fill(x, y + h - 1, x + w, y + h, colore);
        g.fill(x, y, x + 1, y + h, colore);
        g.fill(x + w - 1, y, x + w, y + h, colore);
    }

    /** Scrive {@code testo} entro {@code larghezza} pixel, tagliandolo con "..". */
    private void testoStretto(GuiGraphics g, Component testo, int x, int y, int larghezza, int colore) {
        String s = testo.getString();
        if (font.width(s) > larghezza) {
            // The width of ".." is reserved first, so the cut text plus ".." never exceeds
            // `larghezza`.
            s = font.plainSubstrByWidth(s, larghezza - font.width("..")) + "..";
        }
        g.drawString(font, s, x, y, colore, false);
    }

    // ---- Disegno ----

    private PointType tipo(Order ordine) {
        return ClientSkillState.tree().pointType(ordine.type());
    }

    private DispatchSettings impostazioni() {
        return ClientSkillState.tree().dispatch();
    }

    /** I posti del tabellone. */
    private int posti() {
        return impostazioni().posti();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Lo sfondo del pannello.
        SkillTextures.card(g, leftPos, topPos, W, H);

        // Filo sotto il titolo.
        g.fill(leftPos + 8, topPos + 17, leftPos + W - 8, topPos + 18, LUCE);

        List<Order> ordini = ordini();
        // Loops over board slots, not over orders. Slots past the end of the list get a null order
        // and are drawn as free cards.
        for (int i = 0; i < posti(); i++) {
            Order ordine = i < ordini.size() ? ordini.get(i) : null;
            disegnaBiglietto(g, i, ordine, mouseX, mouseY);
        }
        disegnaDettaglio(g, mouseX, mouseY);

        // La riga dei materiali, l'inventario 9x3, poi la hotbar.
        for (int c = 0; c < DispatchPostBlockEntity.CASELLE; c++) {
            // `casella` draws at x-1, y-1 with size 18, so a 16 px item at (x, y) gets a 1 px
            // frame.
            casella(g, leftPos + SLOT_X + c * 18, topPos + SLOT_Y);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                casella(g, leftPos + SLOT_X + col * 18, topPos + INV_Y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            casella(g, leftPos + SLOT_X + col * 18, topPos + HOTBAR_Y);
        }
    }

    /** Uno slot dell'inventario: il quadrato incassato in cui si mette la roba. */
    private void casella(GuiGraphics g, int x, int y) {
        incassato(g, x - 1, y - 1, 18, 18, 0xFF16161E);
    }

    private void disegnaBiglietto(GuiGraphics g, int i, Order ordine, int mouseX, int mouseY) {
        int x = cardX(i);
        int y = cardY(i);
        boolean attivo = i == scelto;
        boolean sopra = sopraBiglietto(i, mouseX, mouseY);
        // The selected colour wins over the hover colour.
        rilievo(g, x, y, CARD_W, CARD_H,
                attivo ? SFONDO_SCELTO : (sopra ? SFONDO_SOPRA : SFONDO));
        if (ordine == null) {
            // Posto libero.
            g.fill(x + 3, y + 3, x + CARD_W - 3, y + CARD_H - 3, 0x18000000);
            return;
        }

        // Fascia verticale col colore del tipo.
        g.fill(x + 1, y + 1, x + 4, y + CARD_H - 1, tipo(ordine).color());

        if (attivo) cornice(g, x, y, CARD_W, CARD_H, ORO);

        // The switch has one case per order state, and each gives the first text line of the card.
        Component riga1 = switch (ordine.stato()) {
            case PROPOSTO -> Component.translatable("gui.rpgskilltree.order.items_short", ordine.righe().size());
            case ACCETTATO -> be().prontoDaSpedire(ordine)
                    ? Component.translatable("gui.rpgskilltree.order.ready")
                    : Component.translatable("gui.rpgskilltree.order.waiting");
            case IN_VIAGGIO -> Component.translatable("gui.rpgskilltree.order.back_in",
                    Math.max(0, ordine.ticks() / 20));
        };
        testoStretto(g, riga1, x + 8, y + 5, CARD_W - 12, TESTO);
        testoStretto(g, tipo(ordine).nome(), x + 8, y + 16, CARD_W - 12, tipo(ordine).color());

        if (ordine.stato() == Order.Stato.IN_VIAGGIO) {
            // La barretta: quanto manca al ritorno.
            int totale = Math.max(1, tipo(ordine).travelTicks());
            // 50 is the bar width, CARD_W - 10, matching the fill from x+5 to x+CARD_W-5. Example:
            // travelTicks 600 and ticks 150 give 50*450/600 = 37 px filled.
            int fatto = 50 * (totale - ordine.ticks()) / totale;
            g.fill(x + 5, y + CARD_H - 4, x + CARD_W - 5, y + CARD_H - 2, 0xFF16161E);
            g.fill(x + 5, y + CARD_H - 4, x + 5 + fatto, y + CARD_H - 2, 0xFF7FB2FF);
        } else if (ordine.stato() == Order.Stato.ACCETTATO) {
            // Verde se la commessa è pronta da spedire.
            g.fill(x + 5, y + CARD_H - 4, x + CARD_W - 5, y + CARD_H - 2,
                    be().prontoDaSpedire(ordine) ? 0xFF60C870 : 0x60C9A54F);
        }
    }

    private void disegnaDettaglio(GuiGraphics g, int mouseX, int mouseY) {
        int x = leftPos + DET_X;
        int y = topPos + DET_Y;
        rilievo(g, x, y, DET_W, DET_H, SFONDO);

        List<Order> ordini = ordini();
        // No order in the selected slot: only the empty panel box is drawn.
        if (scelto >= ordini.size()) return;
        Order ordine = ordini.get(scelto);

        // Barra con la targa: il colore del tipo la accende sotto.
        int tinta = tipo(ordine).color();
        // The header band is the type colour darkened 35% toward black, with its bottom pixel row
        // in the full colour.
        g.fill(x + 1, y + 1, x + DET_W - 1, y + 14, scurisci(tinta, 0.35f));
        g.fill(x + 1, y + 13, x + DET_W - 1, y + 14, tinta);
        testoStretto(g, tipo(ordine).nome(), x + 6, y + 4, DET_W - 12, 0xFFFFFFFF);

        testoStretto(g, Component.translatable("gui.rpgskilltree.order.items", ordine.righe().size()),
                x + 6, y + 18, DET_W - 12, TESTO_FIOCO);

        // Gli oggetti richiesti, su 3 colonne.
        for (int k = 0; k < ordine.righe().size(); k++) {
            Order.Riga riga = ordine.righe().get(k);
            // Items sit on a 3-column grid, 28 px across and 20 px down. `tooltipMateriali` uses
            // the same grid shifted by 1 px, so both must change together.
            int rx = x + 6 + (k % 3) * 28;
            int ry = y + 30 + (k / 3) * 20;
            // Slot: il riquadrino sotto ogni icona.
            incassato(g, rx, ry, 18, 18, 0xFF16161E);
            ItemStack stack = riga.stack();
            if (!stack.isEmpty()) {
                g.renderItem(stack, rx + 1, ry + 1);
                String etichetta = String.valueOf(riga.quantita());
                if (ordine.stato() == Order.Stato.ACCETTATO) {
                    // Verde se ce l'hai, rosso se mancano pezzi.
                    int ce = be().quantiCeNeSono(riga);
                    // §a (green) when the post holds enough and §c (red) otherwise, then the count
                    // capped at the amount needed and a §7 (gray) "/needed". Example: 5 held of 3
                    // needed gives "§a3§7/3".
                    etichetta = (ce >= riga.quantita() ? "\u00a7a" : "\u00a7c") + Math.min(ce, riga.quantita())
                            + "\u00a77/" + riga.quantita();
                }
                // The label string is drawn in place of the stack's own count.
                g.renderItemDecorations(font, stack, rx + 1, ry + 1, etichetta);
            }
        }

        // I comandi: tre tasti, come bottoni a rilievo.
        int by = y + TASTI_Y;
        switch (ordine.stato()) {
            case PROPOSTO -> {
                tasto(g, x + 6, by, DET_W - 12, Component.translatable("gui.rpgskilltree.order.accept"),
                        mouseX, mouseY, 0xFF3E6B3E, true);
                // The discard button is enabled only when `scartabile` allows it. Its label shows
                // the discards left, `scartiMassimi() - scarti()`.
                boolean puo = ordine.scartabile(impostazioni());
                tasto(g, x + 6, by + TASTO_H, DET_W - 12,
                        Component.translatable("gui.rpgskilltree.order.discard_n", impostazioni().scartiMassimi() - ordine.scarti()),
                        mouseX, mouseY, puo ? 0xFF6B3E3E : 0xFF2C2C38, puo);
            }
            case ACCETTATO -> {
                boolean pronto = be().prontoDaSpedire(ordine);
                // While the courier is out, a ready order still cannot be sent.
                boolean libero = !be().corriereFuori();
                // Priority of the label: "waiting" when not ready, then "send" when the courier is
                // free, else "courier busy".
                Component etichetta = !pronto ? Component.translatable("gui.rpgskilltree.order.waiting")
                        : (libero ? Component.translatable("gui.rpgskilltree.order.send")
                        : Component.translatable("gui.rpgskilltree.order.courier_busy"));
                tasto(g, x + 6, by, DET_W - 12, etichetta, mouseX, mouseY,
                        pronto && libero ? 0xFF3E6B3E : 0xFF4A4128, pronto && libero);
                // A blank disabled button keeps the same three-row layout in every state.
                tasto(g, x + 6, by + TASTO_H, DET_W - 12, Component.empty(), mouseX, mouseY, 0xFF2C2C38, false);
            }
            case IN_VIAGGIO -> {
                tasto(g, x + 6, by, DET_W - 12, Component.translatable("gui.rpgskilltree.order.sent"),
                        mouseX, mouseY, 0xFF2C3F5A, false);
                // La barretta del viaggio.
                int totale = Math.max(1, tipo(ordine).travelTicks());
                // The bar fills as `ticks` counts down and is full when it reaches 0.
                barra(g, x + 6, by + TASTO_H + 2, DET_W - 12, totale - ordine.ticks(), totale, 0xFF7FB2FF);
            }
        }
        // The "next" button is drawn enabled in every state, as long as an order is selected.
        tasto(g, x + 6, by + 2 * TASTO_H, DET_W - 12, Component.translatable("gui.rpgskilltree.order.next"),
                mouseX, mouseY, 0xFF3A3A4A, true);
    }

    /** Una barretta di avanzamento sopra la riquadratura grezza. */
    private void barra(GuiGraphics g, int x, int y, int w, int fatto, int totale, int colore) {
        incassato(g, x, y, w, 7, 0xFF16161E);
        // The bar is clamped to 0..w-2 inner pixels. Example: w = 82, fatto 300 of 600 gives
        // 80*300/600 = 40 px.
        int pieno = Math.max(0, Math.min(w - 2, (w - 2) * fatto / Math.max(1, totale)));
        g.fill(x + 1, y + 1, x + 1 + pieno, y + 6, colore);
    }

    /** Un bottone grezzo di Minecraft: piatto, rilievo, e al passaggio schiarito. */
    private void tasto(GuiGraphics g, int x, int y, int w, Component testo, int mouseX, int mouseY,
                       int colore, boolean acceso) {
        // One pixel shorter than the row pitch leaves a gap between stacked buttons. `dentro` uses
        // the same height so the hit areas match what is drawn.
        int h = TASTO_H - 1;
        // Only enabled buttons react to hover.
        boolean sopra = acceso && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        rilievo(g, x, y, w, h, sopra ? schiarisci(colore, 0.25f) : colore);
        if (sopra) cornice(g, x, y, w, h, 0x80FFFFFF);
        String s = testo.getString();
        if (s.isEmpty()) return;
        if (font.width(s) > w - 4) {
            // Text wider than w-4 is cut to w-6 plus "..", and the result is centred horizontally.
            s = font.plainSubstrByWidth(s, w - 6) + "..";
        }
        g.drawString(font, s, x + (w - font.width(s)) / 2, y + 2, acceso ? 0xFFFFFFFF : TESTO_FIOCO, false);
    }

    private static int scurisci(int argb, float quanto) {
        return mescola(argb, 0xFF000000, quanto);
    }

    private static int schiarisci(int argb, float quanto) {
        return mescola(argb, 0xFFFFFFFF, quanto);
    }

    /**
     * Blends each RGB channel linearly toward `b` by `t` and forces alpha to opaque. Example: red
     * 0x3E (62) lightened by 0.25 gives 62*0.75 + 255*0.25 = 110.
     */
    private static int mescola(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int gr = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (gr << 8) | bl;
    }

    /**
     * Takes doubles so click coordinates can be tested without rounding.
     */
    private boolean sopraBiglietto(int i, double mx, double my) {
        int x = cardX(i);
        int y = cardY(i);
        return mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H;
    }

    // ---- Interazione ----

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // When `Brainrot.premuto` accepts the key, the widgets are rebuilt and the key is consumed
        // before the base screen handles it.
        if (Brainrot.premuto(keyCode, false)) {
            rebuildWidgets(); // il testo si ridisegna al prossimo frame
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled, and cards are tested before the detail buttons.
        // Anything else falls through to the base screen's slot handling.
        if (button == 0) {
            for (int i = 0; i < posti(); i++) {
                if (sopraBiglietto(i, mouseX, mouseY)) {
                    scelto = i;
                    return true;
                }
            }
            if (clickSuiTasti(mouseX, mouseY)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean clickSuiTasti(double mouseX, double mouseY) {
        List<Order> ordini = ordini();
        // With no order selected, no button is live and the click falls through.
        if (scelto >= ordini.size()) return false;
        Order ordine = ordini.get(scelto);
        int x = leftPos + DET_X + 6;
        int w = DET_W - 12;
        int by = topPos + DET_Y + TASTI_Y;
        // All three buttons share the same x and width, so the horizontal test is done once.
        if (mouseX < x || mouseX >= x + w) return false;

        // Accetta / Spedisci: la stessa riga, il verbo cambia.
        if (dentro(mouseY, by)) {
            if (ordine.stato() == Order.Stato.PROPOSTO) {
                manda(scelto, OrderActionPayload.Azione.ACCETTA);
                return true;
            }
            // These are the same conditions that enable the drawn "send" button, so a click on a
            // greyed button sends nothing.
            if (ordine.stato() == Order.Stato.ACCETTATO && be().prontoDaSpedire(ordine) && !be().corriereFuori()) {
                manda(scelto, OrderActionPayload.Azione.SPEDISCI);
                return true;
            }
        }
        // Scarta (col suo contatore), oppure negli altri stati il tasto è spento.
        if (dentro(mouseY, by + TASTO_H) && ordine.scartabile(impostazioni())) {
            manda(scelto, OrderActionPayload.Azione.SCARTA);
            return true;
        }
        // Prossima: il biglietto successivo in coda.
        if (dentro(mouseY, by + 2 * TASTO_H)) {
            // Wraps around the board. Example: with 6 slots, 5 goes to 0. `Math.max(1, ...)`
            // avoids a modulo by zero.
            scelto = (scelto + 1) % Math.max(1, posti());
            return true;
        }
        return false;
    }

    private boolean dentro(double my, int y) {
        return my >= y && my < y + TASTO_H - 1;
    }

    private void manda(int posto, OrderActionPayload.Azione azione) {
        // The screen only asks the server. Any change to the order reaches the screen through the
        // block entity and shows on a later frame.
        PacketDistributor.sendToServer(new OrderActionPayload(be().getBlockPos(), posto, azione));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters here. The base render draws the background, slots and labels, then the
        // vanilla tooltip for the hovered slot, then the material tooltip on top.
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
        tooltipMateriali(g, mouseX, mouseY);
    }

    private void tooltipMateriali(GuiGraphics g, int mouseX, int mouseY) {
        List<Order> ordini = ordini();
        if (scelto >= ordini.size()) return;
        Order ordine = ordini.get(scelto);
        int x = leftPos + DET_X;
        int y = topPos + DET_Y;
        for (int k = 0; k < ordine.righe().size(); k++) {
            Order.Riga riga = ordine.righe().get(k);
            // One pixel inside the 18 px frame used in `disegnaDettaglio`, so the hover area
            // matches the 16 px icon.
            int rx = x + 7 + (k % 3) * 28;
            int ry = y + 31 + (k / 3) * 20;
            if (mouseX >= rx && mouseX < rx + 16 && mouseY >= ry && mouseY < ry + 16) {
                ItemStack stack = riga.stack();
                // An empty stack ends the search, and no tooltip is shown.
                if (stack.isEmpty()) return;
                List<Component> righe = new ArrayList<>();
                righe.add(stack.getHoverName());
                righe.add(Component.translatable("gui.rpgskilltree.order.needed", riga.quantita())
                        .withStyle(ChatFormatting.GRAY));
                g.renderComponentTooltip(font, righe, mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // `renderLabels` coordinates are relative to the panel, so unlike `renderBg` no
        // `leftPos`/`topPos` is added.
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFFE0C070, false);
        g.drawString(font, Component.translatable("gui.rpgskilltree.order.materials"),
                SLOT_X, SLOT_Y - 11, TESTO_FIOCO, false);
        g.drawString(font, playerInventoryTitle, SLOT_X, inventoryLabelY, TESTO_FIOCO, false);
    }
}
