/*
 * Shows a modal list for picking an advancement id, with text search. init sends a request to the
 * server and fills the full list at once. The list comes from the server's list in
 * ClientSkillState when that list is non-empty; otherwise it comes from the advancements the
 * client already holds, skipping recipe ones. On every frame, renderBackground calls seArrivato,
 * which reloads the list when the server's count differs from the shown one. The search box
 * refilters trovati and resets scroll, the index of the first visible row; clicking a row passes
 * its id to onPick and returns to the parent screen.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.fendarix.rpgskilltree.skill.net.RequestAdvancementsPayload;

/**
 * Scegliere un advancement dall'albero del gioco invece di incollarne il nome a memoria.
 *
 * La lista viene chiesta al server all'apertura; finche' non arriva si usano gli advancement
 * che il client ha gia' ricevuto, senza le ricette. La ricerca filtra per id o per nome.
 */
@OnlyIn(Dist.CLIENT)
public class AdvancementPickerScreen extends Screen {

    private static final int W = 340;
    private static final int H = 220;
    private static final int ROW_H = 22;
    private static final int RIGHE = 6;

    private record Voce(ResourceLocation id, Component nome, ItemStack icona) {}

    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;
    private final List<Voce> tutti = new ArrayList<>();
    private final List<Voce> trovati = new ArrayList<>();

    private EditBox ricerca;
    /**
     * Index in trovati of the top visible row, kept between 0 and maxScroll.
     */
    private int scroll;
    /**
     * True from a press on the scrollbar until the button is released; while it holds,
     * mouseDragged keeps moving the list.
     */
    private boolean trascinaBarra;

    public AdvancementPickerScreen(Screen parent, Consumer<ResourceLocation> onPick) {
        super(Component.translatable("gui.rpgskilltree.skill.req_add_adv"));
        this.parent = parent;
        this.onPick = onPick;
    }

    /**
     * The panel is centred on screen: with width 480 and W 340, x0 is 70.
     */
    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }
    private int listY() { return y0() + 46; }

    @Override
    protected void init() {
        /* Si chiede al server la lista; intanto si mostra quella che si ha gia'.
           Quando arriva, {@link #seArrivato} la sostituisce nello schermo aperto. */
        PacketDistributor.sendToServer(RequestAdvancementsPayload.ISTANZA);
        raccogli();

        ricerca = new EditBox(font, x0() + 10, y0() + 22, W - 20, 18, Component.empty());
        // Each edit refilters the list and sends it back to its first row.
        ricerca.setResponder(s -> { ricalcola(); scroll = 0; });
        addRenderableWidget(ricerca);
        setInitialFocus(ricerca);

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0() + W - 68, y0() + H - 26, 58, 20).build());

        ricalcola();
    }

    /** Riempie la lista completa, ordinata per id. */
    private void raccogli() {
        tutti.clear();

        /* Prima la lista mandata dal server, se c'e'. */
        var dalServer = ClientSkillState.traguardi();
        // An empty server list falls back to the client's own tree; if there is no connection
        // either, tutti stays empty.
        if (!dalServer.isEmpty()) {
            for (var v : dalServer) {
                // Server entries with an empty icon get a written book instead.
                tutti.add(new Voce(v.id(), v.nome(),
                        v.icona().isEmpty() ? new ItemStack(Items.WRITTEN_BOOK) : v.icona()));
            }
        } else {
        /* Altrimenti gli advancement che il client ha gia' ricevuto. */
        if (minecraft == null || minecraft.getConnection() == null) return;
        ClientAdvancements adv = minecraft.getConnection().getAdvancements();

        for (AdvancementNode nodo : adv.getTree().nodes()) {
            ResourceLocation id = nodo.holder().id();
            /* le ricette sono migliaia e non sono "traguardi" da volersi: tolte di mezzo */
            if (id.getPath().startsWith("recipes/")) continue;

            // Advancements without display info show their path as name and a written book as
            // icon.
            DisplayInfo mostra = nodo.advancement().display().orElse(null);
            tutti.add(new Voce(id,
                    mostra == null ? Component.literal(id.getPath()) : mostra.getTitle(),
                    mostra == null ? new ItemStack(Items.WRITTEN_BOOK) : mostra.getIcon()));
        }
        }

        // Entries are sorted on the full id string, namespace first, with case-sensitive
        // comparison.
        tutti.sort((a, b) -> a.id().toString().compareTo(b.id().toString()));
    }

    /**
     * Se la lista del server c'e' e il suo conto non torna con quella mostrata,
     * si rilegge e si rifiltra, restando sullo stesso schermo.
     */
    private void seArrivato() {
        int dalServer = net.fendarix.rpgskilltree.skill.client.ClientSkillState.traguardi().size();
        // Arrival is detected only by count. After the reload, tutti has the server's size, so the
        // reload does not repeat every frame; a server list exactly as long as the shown one is
        // not swapped in.
        if (dalServer > 0 && dalServer != tutti.size()) {
            raccogli();
            // The current query is kept, so the filter survives the swap.
            ricalcola();
        }
    }

    private void ricalcola() {
        String q = ricerca == null ? "" : ricerca.getValue().trim().toLowerCase(Locale.ROOT);
        trovati.clear();
        for (Voce v : tutti) {
            if (q.isEmpty()
                    || v.id().toString().toLowerCase(Locale.ROOT).contains(q)
                    || v.nome().getString().toLowerCase(Locale.ROOT).contains(q)) {
                trovati.add(v);
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        seArrivato();
        for (int i = 0; i < RIGHE; i++) {
            // Draws at most RIGHE rows starting from scroll, stopping early when the matches run
            // out.
            int index = scroll + i;
            if (index >= trovati.size()) break;
            Voce v = trovati.get(index);
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);

            // The highlight stops 18 px from the right edge, leaving the scrollbar column free.
            if (sopra) g.fill(x0() + 8, ry, x0() + W - 18, ry + ROW_H - 2, 0x40FFFFFF);
            g.renderItem(v.icona(), x0() + 10, ry + 2);
            SkillTextures.testoStretto(g, font, v.nome().getString(), x0() + 30, ry + 1, W - 54,
                    sopra ? 0xFFFFFFFF : 0xFFD8D8E4);
            SkillTextures.testoStretto(g, font, v.id().toString(), x0() + 30, ry + 11, W - 54, 0xFF6A6A80);
        }

        SkillTextures.scrollbar(g, x0() + W - 16, listY(), 8, RIGHE * ROW_H, scroll, maxScroll(), RIGHE);
        // Shows the count of matches over all entries, for example 12/840 during a search.
        g.drawString(font, Component.literal(trovati.size() + "/" + tutti.size()),
                x0() + 10, listY() + RIGHE * ROW_H + 6, 0xFF9090A0, false);
    }

    /**
     * With 10 matches the last start row is 4; with 6 or fewer it is 0.
     */
    private int maxScroll() { return Math.max(0, trovati.size() - RIGHE); }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;

        // The scrollbar column is 8 px wide and as tall as the six rows, 132 px; a press there
        // jumps the list and starts a drag.
        if (mouseX >= x0() + W - 16 && mouseX < x0() + W - 8 && mouseY >= listY() && mouseY < listY() + RIGHE * ROW_H) {
            trascinaBarra = true;
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }

        for (int i = 0; i < RIGHE; i++) {
            int index = scroll + i;
            if (index >= trovati.size()) break;
            if (sullaRiga(mouseX, mouseY, listY() + i * ROW_H)) {
                // onPick receives the id before onClose restores the parent screen.
                onPick.accept(trovati.get(index).id());
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (trascinaBarra) {
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) { trascinaBarra = false; return super.mouseReleased(mouseX, mouseY, button); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per wheel step whatever the delta: scrolling up (positive) lowers scroll,
        // which is clamped to 0..maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
