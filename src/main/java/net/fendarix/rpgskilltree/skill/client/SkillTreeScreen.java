package net.fendarix.rpgskilltree.skill.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.fendarix.rpgskilltree.skill.Decorazione;
import net.fendarix.rpgskilltree.skill.PlayerSkillData;
import net.fendarix.rpgskilltree.skill.Sfondi;
import net.fendarix.rpgskilltree.skill.SkillNode;
import net.fendarix.rpgskilltree.skill.SkillPage;
import net.fendarix.rpgskilltree.skill.SkillTree;
import net.fendarix.rpgskilltree.skill.net.RequestAdvancementsPayload;
import net.fendarix.rpgskilltree.skill.net.SubmitSkillTreePayload;
import net.fendarix.rpgskilltree.skill.net.UnlockSkillPayload;

/** The skill tree canvas: infinite pannable/zoomable grid plus an inline editor toolbar when in edit mode. */
@OnlyIn(Dist.CLIENT)
public class SkillTreeScreen extends Screen {

    private static final int CELL = 48;
    private static final int NODE = 32;
    /** Scale of a node icon drawn inside its frame. */
    private static final float SCALA_ICONA = 1.5f;

    private static final int PANEL_W = 150;

    /** Ribbon width for a collapsed page (just the page icon), in screen pixels. */
    private static final int TAB_W_CHIUSA = 26;
    /** Ribbon width for an open page (icon + name). */
    private static final int TAB_W_APERTA = 76;
    /**
     * The page name is drawn at this fraction of normal size, so it reads as secondary to the bigger
     * icon beside it.
     */
    private static final float TESTO_SCHEDA = 0.75f;
    /** Most lines a page name may take; further lines are not drawn. */
    private static final int RIGHE_SCHEDA = 2;
    /** Height of one page ribbon, in screen pixels. */
    private static final int TAB_H = 26;
    /** Indent applied to a child page’s ribbon. */
    private static final int TAB_INDENT = 8;
    /** Translucent veil laid over an image background, uniform over the whole canvas. */
    private static final int VELO_SFONDO = 0xA0101018;

    /** Height of the always-visible toggle tab above the page ribbons. */
    private static final int TAB_TOGGLE_H = 12;
    /** Height of the bottom “Add page” ribbon. */
    private static final int TAB_BTN_H = 14;
    /** Width of the little page-options menu that opens on a right-click. */
    private static final int MENU_W = 190;
    /** Height of one row in that menu. */
    private static final int MENU_RIGA = 14;

    // Top margin of the canvas, the ribbons and the panel: the title and the editor's tool bar sit above it.
    private static final int TOP = 42;
    private static final int MARGIN = 8;

    private static final int BAR_H = 20;

    private static final float ZOOM_MIN = 0.35f;
    private static final float ZOOM_MAX = 2.5f;
    private static final double SNAP = 0.5;

    /** The decoration the editor places before you have chosen an item: a plain stick. */
    private static final ResourceLocation DECOR_DEFAULT = ResourceLocation.withDefaultNamespace("stick");

    /** Editor tools, each with its own button in the tool bar. */
    public enum Tool {
        SELECT("select"), ADD("add"), DELETE("delete"), LINK("link"),
        /** Item / block scenery with no meaning of its own. */
        DECOR("decor");

        final String key;

        Tool(String key) {
            this.key = key;
        }

        Component label() {
            return Component.translatable("gui.rpgskilltree.skill.tool." + key);
        }
    }

    // Camera: world cell coordinates to screen pixels.
    private double panX;
    private double panY;
    private float zoom = 1f;
    private boolean viewInitialized;

    // Node-editor state.
    private String selected;
    private String linkFrom;

    /** Index of the page currently shown in the node editor. */
    private int pagina;

    /** Whether the page ribbons are expanded (name shown) or collapsed to an icon column. Starts collapsed. */
    private boolean schedeAperte;
    /** Vertical scroll offset of the page ribbon column, in pixels. */
    private int scrollSchede;

    /** Ids of parent pages whose children are folded away. */
    private final Set<String> chiuse = new HashSet<>();

    /** Id of the page ribbon the user is dragging to reorder, or {@code null}. */
    private String schedaTrascinata;
    /** Where the ribbon currently sits under the cursor, used to position the drop marker. */
    private double trascinaY;

    /** Cursor Y where the ribbon press began, to tell a click ({@code <3px}) from a real drag. */
    private double trascinaPresa;
    /** Whether the press has moved far enough to count as dragging the page rather than clicking it. */
    private boolean trascinaPartito;

    /** Decoration textures, one list of faces per item id; cleared whenever the screen is initialised. */
    private final Map<ResourceLocation, List<TextureAtlasSprite>> textureCache = new HashMap<>();

    /** Page whose right-click options menu is open, or {@code -1}. */
    private int menuPagina = -1;
    private int menuX;
    private int menuY;

    /**
     * Which level of that menu is showing: {@code 0} the options, {@code 1} the delete confirm,
     * {@code 2} the move-then-delete target list.
     */
    private int menuFase;

    private Tool tool = Tool.SELECT;

    /** When {@link #tool} is {@link Tool#DECOR}: the selected decoration, or {@code -1}. */
    private int decorSel = -1;

    // Drags in progress, set by mouseClicked so nodes and decorations don't step on each other.
    private boolean draggingDecor;
    /** Where under a decoration that drag grabbed it, in cells: keeps it from jumping under the cursor. */
    private double decorGrabX;

    private double decorGrabY;
    private boolean draggingView;
    private String draggingNode;
    /** Where under the node that drag grabbed it, in cells — see {@link #decorGrabX}. */
    private double dragGrabX;

    private double dragGrabY;
    private boolean dragMoved;

    /** The recipe under the cursor in the panel this frame, or {@code null}. */
    private ResourceLocation ricettaSottoIlMouse;

    /** Vertical scroll of the node-info panel. */
    private int scrollPannello;
    /** Total content height of the panel, so the scroll clamps. */
    private int altezzaPannello;

    public SkillTreeScreen() {
        super(Component.translatable("gui.rpgskilltree.skill.title"));
    }

    private SkillTree tree() {
        return ClientSkillState.tree();
    }

    private PlayerSkillData data() {
        return ClientSkillState.data();
    }

    private List<SkillPage> pagine() {
        return tree().pages();
    }

    private SkillPage paginaCorrente() {
        List<SkillPage> pagine = pagine();
        // Clamped because pagina can outlast a page removal; with no pages at all Math.clamp
        // rejects the bounds.
        return pagine.get(Math.clamp(pagina, 0, pagine.size() - 1));
    }

    private List<SkillNode> nodiDiQui() {
        return tree().nodiDellaPagina(Math.clamp(pagina, 0, pagine().size() - 1));
    }

    private boolean diQui(SkillNode node) {
        return tree().indicePagina(node) == Math.clamp(pagina, 0, pagine().size() - 1);
    }

    /**
     * The page ribbons actually on screen, in order, skipping the children of any collapsed parent.
     */
    private List<SkillPage> colonna() {
        List<SkillPage> out = new ArrayList<>();
        for (SkillPage p : tree().pagineInOrdine()) {
            // A child ribbon is hidden while its parent is folded.
            if (p.sottoscheda() && chiuse.contains(p.parent().orElse(""))) continue;
            out.add(p);
        }
        return out;
    }

    /** Index of the page with {@code id} in {@link #pagine()}, or {@code -1}. */
    private int indiceDi(String id) {
        List<SkillPage> tutte = pagine();
        for (int i = 0; i < tutte.size(); i++) {
            if (tutte.get(i).id().equals(id)) return i;
        }
        return -1;
    }

    /** Width of the page ribbons, depending on whether their names are expanded. */
    private int tabW() {
        return schedeAperte ? TAB_W_APERTA : TAB_W_CHIUSA;
    }

    /** Top edge of the page ribbons, below the toggle tab. */
    private int tabListY0() {
        return TOP + TAB_TOGGLE_H + 2;
    }

    /** Bottom edge of the page ribbons, above the “Add page” ribbon. */
    private int tabListY1() {
        // In the editor the list stops above the "Add page" ribbon and a 4-pixel gap.
        return height - MARGIN - (editing() ? TAB_BTN_H + 4 : 0);
    }

    /** Top edge of row {@code i} on screen, accounting for scrolling. */
    private int tabY(int i) {
        // Rows are 28 pixels apart, a 26-pixel ribbon and a 2-pixel gap, shifted up by the scroll.
        return tabListY0() + i * (TAB_H + 2) - scrollSchede;
    }

    /** Greatest scroll offset: how far the page list can run past its window. */
    private int scrollSchedeMax() {
        // Ten rows take 280 pixels; in a 200-pixel window the scroll can run to 80, and a list
        // that fits gives 0.
        int contenuto = colonna().size() * (TAB_H + 2);
        return Math.max(0, contenuto - (tabListY1() - tabListY0()));
    }

    /** Whether {@code (mx, my)} is over the ribbon column. */
    private boolean sullaColonna(double mx, double my) {
        return mx >= MARGIN && mx < MARGIN + tabW() && my >= TOP && my < height - MARGIN;
    }

    /**
     * A page name, drawn at {@link #TESTO_SCHEDA} of normal size so it stays the secondary readout next to
     * the bigger icon, wrapped onto at most {@link #RIGHE_SCHEDA} lines and centred vertically in the ribbon.
     */
    private void nomeScheda(GuiGraphics g, SkillPage p, int x, int yTab, int larghezza, int colore) {
        // The name is measured in its own small size, so it wraps to however many lines actually fit.
        int larghezzaFont = Math.max(8, Math.round(larghezza / TESTO_SCHEDA));
        List<net.minecraft.util.FormattedCharSequence> righe = font.split(p.nome(), larghezzaFont);
        int quante = Math.min(RIGHE_SCHEDA, righe.size());
        // A name that splits into no lines draws nothing.
        if (quante == 0) return;

        // Lines are 9 pixels tall before scaling: two lines are round(13.5) = 14 pixels, centred 6
        // pixels down in a 26-pixel ribbon.
        int altezza = Math.round(quante * font.lineHeight * TESTO_SCHEDA);
        float y = yTab + (TAB_H - altezza) / 2f;
        g.pose().pushPose();
        g.pose().scale(TESTO_SCHEDA, TESTO_SCHEDA, 1f);
        for (int r = 0; r < quante; r++) {
            // Drawn inside the scaled pose, so screen coordinates are divided by the scale to land
            // in place.
            g.drawString(font, righe.get(r), Math.round(x / TESTO_SCHEDA),
                    Math.round(y / TESTO_SCHEDA) + r * font.lineHeight, colore, false);
        }
        g.pose().popPose();
    }

    /**
     * The colonna is shown whenever the editor is up (to add pages) or there is more than one page.
     */
    private boolean colonnaVisibile() {
        return editing() || pagine().size() > 1;
    }

    private boolean editing() {
        return ClientSkillState.editMode();
    }

    /**
     * Whether the point economy is on. When it is off, nodes show no cost and the unlock button says
     * “Unlock”.
     */
    private boolean punti() {
        return tree().points();
    }

    private int canvasX0() {
        // The canvas starts after the ribbon column and a 4-pixel gap, or right at the margin when
        // there is no column.
        return MARGIN + (colonnaVisibile() ? tabW() + 4 : 0);
    }

    private int canvasY0() {
        return TOP;
    }

    private int canvasX1() {
        // The canvas ends 16 pixels short of the panel.
        return width - PANEL_W - 16;
    }

    private int canvasY1() {
        return height - MARGIN;
    }

    private int canvasCx() {
        return (canvasX0() + canvasX1()) / 2;
    }

    private int canvasCy() {
        return (canvasY0() + canvasY1()) / 2;
    }

    private double screenX(double cellX) {
        // Cells become world pixels (×48), the pan is taken off, then zoomed about the canvas
        // centre: cell 2 with pan 48 at zoom 2 lands 96 pixels right of centre.
        return canvasCx() + (cellX * CELL - panX) * zoom;
    }

    private double screenY(double cellY) {
        return canvasCy() + (cellY * CELL - panY) * zoom;
    }

    private double cellFromScreenX(double sx) {
        // The exact inverse of screenX, so mapping a cell to the screen and back returns the same
        // cell.
        return ((sx - canvasCx()) / zoom + panX) / CELL;
    }

    private double cellFromScreenY(double sy) {
        return ((sy - canvasCy()) / zoom + panY) / CELL;
    }

    private boolean inCanvas(double mx, double my) {
        return mx >= canvasX0() && mx < canvasX1() && my >= canvasY0() && my < canvasY1();
    }

    @Override
    protected void init() {
        // Asks the server for the player's advancements.
        PacketDistributor.sendToServer(RequestAdvancementsPayload.ISTANZA);
        // Forget the cached decoration faces and animated-frame positions, so they are fetched again.
        textureCache.clear();
        SkillTextures.scordaFotogrammi();
        // The camera is centred only on the first init; rebuilds and resizes keep the view where
        // the user left it.
        if (!viewInitialized) {
            centerOnTree();
            viewInitialized = true;
        }

        // The tool bar above the canvas: the node tools, "center" and the settings button.
        int x = canvasX0();
        if (editing()) {
            for (Tool t : Tool.values()) {
                Button b = Button.builder(t.label(), btn -> {
                    tool = t;
                    // Changing tool drops a half-made link and the decoration selection.
                    linkFrom = null;
                    decorSel = -1;
                    rebuildWidgets();
                }).bounds(x, MARGIN + 10, 52, BAR_H).build();
                // The current tool's button is greyed out, showing which tool is active.
                b.active = tool != t;
                addRenderableWidget(b);
                x += 54;
            }
            addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.center"), b -> centerOnTree())
                    .bounds(x, MARGIN + 10, 52, BAR_H).build());

            // The settings button opens the settings screens on the recipes tab.
            addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.settings"),
                            b -> minecraft.setScreen(
                                    SchedeImpostazioni.apri(SchedeImpostazioni.Scheda.RICETTE, this)))
                    .bounds(canvasX1() - 70, MARGIN + 10, 70, BAR_H).build());
        }

        // The ribbon buttons only exist while the column is on screen.
        if (colonnaVisibile()) {
            // The toggle tab above the page ribbons: collapse to just the page icons, or expand to
            // show page names.
            addRenderableWidget(Button.builder(Component.literal(schedeAperte ? "«" : "»"),
                            b -> {
                                schedeAperte = !schedeAperte;
                                rebuildWidgets();
                            })
                    .bounds(MARGIN, TOP, tabW(), TAB_TOGGLE_H).build());
            // “Add page”, docked at the bottom of the column, only in edit mode; in play mode the
            // pages are navigated by the ribbons alone.
            if (editing()) buildPageButtons();
        }
        buildPanelButtons();
    }

    /**
     * The “Add page” ribbon at the foot of the column. Every other page operation is in the
     * right-click menu of a ribbon (see {@link #vociMenu()}).
     */
    private void buildPageButtons() {
        int y = height - MARGIN - TAB_BTN_H;
        addRenderableWidget(Button.builder(Component.literal("+"), b -> {
                    SkillTree t = tree();
                    List<SkillPage> nuove = new ArrayList<>(t.pages());
                    nuove.add(SkillPage.nuova(t.freePageId(), "New page"));
                    push(t.withPages(nuove));
                    // The new page is appended, so it is the last index; the column scrolls to its
                    // end.
                    pagina = nuove.size() - 1;
                    scrollSchede = scrollSchedeMax();
                    rebuildWidgets();
                })
                .bounds(MARGIN, y, tabW(), TAB_BTN_H).build());
    }

    private void chiudiMenu() {
        menuPagina = -1;
        menuFase = 0;
    }

    /** Ids of the option screen's rows; none when no valid page is targeted. */
    private List<String> azioniMenu() {
        // No rows while the menu points at a page index that no longer exists.
        if (menuPagina < 0 || menuPagina >= pagine().size()) return List.of();
        return List.of("edit", "delete_all", "delete_move");
    }

    /** Current screen's rows, as text. */
    private List<Component> vociMenu() {
        if (menuFase == 1) {
            return List.of(
                    Component.translatable("gui.rpgskilltree.skill.page_delete_sure").withStyle(net.minecraft.ChatFormatting.RED),
                    Component.translatable("gui.cancel"));
        }
        if (menuFase == 2) {
            List<Component> out = new ArrayList<>();
            for (SkillPage p : pagine()) {
                // Every page but the one being deleted, in page order; scegliVoceMenu builds the
                // same list so row numbers match.
                if (!p.id().equals(pagine().get(menuPagina).id())) out.add(p.nome());
            }
            return out;
        }
        List<Component> out = new ArrayList<>();
        for (String azione : azioniMenu()) {
            Component testo = Component.translatable("gui.rpgskilltree.skill.page_" + azione);
            // Deleting throws the page's nodes away, so it is painted red.
            out.add(azione.equals("delete_all") ? testo.copy().withStyle(net.minecraft.ChatFormatting.RED) : testo);
        }
        return out;
    }

    /** What each row of which screen of the menu does. */
    private void scegliVoceMenu(int voce) {
        List<SkillPage> elenco = pagine();
        if (menuPagina < 0 || menuPagina >= elenco.size()) {
            chiudiMenu();
            return;
        }

        if (menuFase == 0) {
            List<String> azioni = azioniMenu();
            if (voce < 0 || voce >= azioni.size()) {
                chiudiMenu();
                return;
            }
            SkillPage p = elenco.get(menuPagina);
            switch (azioni.get(voce)) {
                case "edit" -> {
                    String id = p.id();
                    chiudiMenu();
                    minecraft.setScreen(new SkillPageEditScreen(this, id));
                }
                // Deleting throws the page's nodes away, so it asks first.
                case "delete_all" -> menuFase = 1;
                case "delete_move" -> menuFase = 2;
                default -> chiudiMenu();
            }
            return;
        }

        if (menuFase == 1) {
            // Only the “Yes” row deletes; “Cancel” and anything else walks back out.
            if (voce == 0) eliminaPagina(menuPagina, null);
            chiudiMenu();
            return;
        }

        List<SkillPage> destinazioni = new ArrayList<>();
        // Same filter and order as vociMenu, so row voce is the page the user clicked.
        for (SkillPage p : elenco) if (!p.id().equals(elenco.get(menuPagina).id())) destinazioni.add(p);
        if (voce >= 0 && voce < destinazioni.size()) {
            eliminaPagina(menuPagina, destinazioni.get(voce).id());
        }
        chiudiMenu();
    }

    /**
     * Deletes a page, in one edit. Each node of it is first parked on {@code dove} (a surviving
     * page) or thrown away with the page when that is {@code null}, and the child pages are
     * re-rooted, so no node survives on a page that is no longer drawn.
     */
    private void eliminaPagina(int indice, String dove) {
        SkillTree t = tree();
        List<SkillPage> nuove = new ArrayList<>(t.pages());
        // With only one page left nothing is deleted.
        if (nuove.size() <= 1) return;
        // Removed by index before re-rooting, so the loop below only touches the pages that
        // survive.
        String morta = nuove.remove(indice).id();

        // A child page whose parent goes away becomes a top-level page.
        for (int i = 0; i < nuove.size(); i++) {
            if (nuove.get(i).figliaDi(morta)) {
                nuove.set(i, nuove.get(i).conMadre(java.util.Optional.empty()));
            }
        }
        // A deleted id left in the folded set could hide the children of a later page that reuses
        // it.
        chiuse.remove(morta);

        List<SkillNode> nodi = new ArrayList<>();
        for (SkillNode n : t.nodes()) {
            // A node is the dying page's when its page id matches or the tree places it at that
            // index, so nodes without a matching id still move or drop with the page.
            boolean sua = n.page().equals(morta) || t.indicePagina(n) == indice;
            if (!sua) {
                nodi.add(n);
            } else if (dove != null) {
                // Moved onto the chosen page.
                nodi.add(n.withPage(dove));
            }
            // else: dropped with the page.
        }

        // Pages and nodes go out in a single push, so the server never sees pages without their
        // nodes or nodes on a missing page.
        push(t.withPages(nuove).conNodi(nodi));
        // Clamped again because the list is now one shorter; deleting the last page while it is
        // shown moves to the new last one.
        pagina = Math.clamp(pagina, 0, nuove.size() - 1);
        selected = null;
        rebuildWidgets();
    }

    /**
     * The panel buttons for the selected decoration: item, scale, rotation, flat/icon, face and delete.
     */
    private void tastiDecorazione(int px, int bottom) {
        int x = px + 8;
        int w = PANEL_W - 16;
        int y = bottom - 140;

        // Captured now, so each button acts on the decoration this panel was built for.
        int quale = decorSel;

        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.decor_item"),
                        b -> minecraft.setScreen(new ItemPickerScreen(this,
                                id -> cambiaDecorazione(quale, d -> d.conOggetto(id)))))
                .bounds(x, y, w, 20).build());

        // Scale in steps of 10%, or halving/doubling with shift.
        addRenderableWidget(Button.builder(net.minecraft.network.chat.Component.literal("-"),
                        b -> cambiaDecorazione(quale, d -> d.ingrandita(hasShiftDown() ? 0.5f : 1f / 1.1f)))
                .bounds(x, y + 24, w / 2 - 2, 20).build());
        addRenderableWidget(Button.builder(net.minecraft.network.chat.Component.literal("+"),
                        b -> cambiaDecorazione(quale, d -> d.ingrandita(hasShiftDown() ? 2f : 1.1f)))
                .bounds(x + w / 2 + 2, y + 24, w / 2 - 2, 20).build());

        // Rotation in 5° steps, 45° with shift.
        addRenderableWidget(Button.builder(net.minecraft.network.chat.Component.literal("↺"),
                        b -> cambiaDecorazione(quale, d -> d.girata(hasShiftDown() ? -45f : -5f)))
                .bounds(x, y + 48, w / 2 - 2, 20).build());
        addRenderableWidget(Button.builder(net.minecraft.network.chat.Component.literal("↻"),
                        b -> cambiaDecorazione(quale, d -> d.girata(hasShiftDown() ? 45f : 5f)))
                .bounds(x + w / 2 + 2, y + 48, w / 2 - 2, 20).build());

        // Read when the panel is built; every change rebuilds the panel, so labels stay current.
        Decorazione ora = paginaCorrente().decorazioni().get(quale);
        int quante = facce(ora.item()).size();

        // Switches between a flat face and the item's icon.
        addRenderableWidget(Button.builder(net.minecraft.network.chat.Component.translatable(
                                ora.piatta()
                                        ? "gui.rpgskilltree.skill.decor_flat"
                                        : "gui.rpgskilltree.skill.decor_icon"),
                        b -> cambiaDecorazione(quale, Decorazione::ribaltata))
                .bounds(x, y + 72, w, 20).build());

        Button tastoFacce = Button.builder(nomeFaccia(ora),
                        b -> cambiaDecorazione(quale, d -> d.facciaDopo(facce(d.item()).size())))
                .bounds(x, y + 96, w, 20).build();
        // Only a flat decoration with more than one face can cycle.
        tastoFacce.active = ora.piatta() && quante > 1;
        addRenderableWidget(tastoFacce);

        addRenderableWidget(Button.builder(net.minecraft.network.chat.Component.translatable("gui.rpgskilltree.skill.decor_delete")
                        .withStyle(net.minecraft.ChatFormatting.RED), b -> togliDecorazione(quale))
                .bounds(x, y + 120, w, 20).build());
    }

    /** The little options menu for a page. Drawn on top of everything else, like a popup. */
    private void renderMenuPagina(net.minecraft.client.gui.GuiGraphics g, int mouseX, int mouseY) {
        if (menuPagina < 0) return;
        List<Component> voci = vociMenu();

        g.pose().pushPose();
        // Lifted 300 so it draws over item models and nodes drawn with depth.
        g.pose().translate(0f, 0f, 300f);

        int h = voci.size() * MENU_RIGA + 6;
        // Kept inside the screen with a 2-pixel edge when opened near the right or bottom.
        int x = Math.min(menuX, width - MENU_W - 2);
        int y = Math.min(menuY, height - h - 2);
        SkillTextures.card(g, x, y, MENU_W, h);

        for (int i = 0; i < voci.size(); i++) {
            int ry = y + 3 + i * MENU_RIGA;
            if (mouseX >= x && mouseX < x + MENU_W && mouseY >= ry && mouseY < ry + MENU_RIGA) {
                g.fill(x + 2, ry, x + MENU_W - 2, ry + MENU_RIGA, 0x30FFFFFF);
            }
            SkillTextures.testoStretto(g, font, voci.get(i).getString(), x + 6, ry + 3, MENU_W - 12, 0xFFD8D8E4);
        }
        g.pose().popPose();
    }

    /** Handles a click while the menu is open. Returns {@code true}: it eats every click. */
    private boolean clickSulMenu(double mouseX, double mouseY) {
        if (menuPagina < 0) return false;
        List<Component> voci = vociMenu();
        int h = voci.size() * MENU_RIGA + 6;
        int x = Math.min(menuX, width - MENU_W - 2);
        int y = Math.min(menuY, height - h - 2);

        // A click outside closes the menu and is still consumed, so it does nothing underneath.
        if (mouseX < x || mouseX >= x + MENU_W || mouseY < y || mouseY >= y + h) {
            chiudiMenu();
            return true;
        }
        // Rows start 3 pixels below the menu's top and are 14 pixels apart.
        int voce = (int) ((mouseY - y - 3) / MENU_RIGA);
        if (voce >= 0 && voce < voci.size()) scegliVoceMenu(voce);
        return true;
    }

    private void buildPanelButtons() {
        int px = width - PANEL_W - MARGIN;
        int bottom = height - MARGIN - 8;

        // With the decoration tool and a decoration selected, the panel holds that decoration's buttons.
        if (editing() && tool == Tool.DECOR && decorSel >= 0
                && decorSel < paginaCorrente().decorazioni().size()) {
            tastiDecorazione(px, bottom);
            return;
        }

        // The selected id may be gone from the tree, in which case no buttons are built.
        SkillNode node = selected == null ? null : tree().get(selected);
        if (node == null) return;

        if (editing()) {
            addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.edit_node"), b ->
                            minecraft.setScreen(new SkillNodeEditScreen(this, node.id())))
                    .bounds(px + 8, bottom - BAR_H * 2 - 4, PANEL_W - 16, BAR_H).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.delete_node"), b -> {
                        push(tree().without(node.id()));
                        selected = null;
                        rebuildWidgets();
                    })
                    .bounds(px + 8, bottom - BAR_H, PANEL_W - 16, BAR_H).build());
        } else {
            boolean owned = data().has(node.id());
            boolean reachable = tree().available(node.id(), data().unlocked());
            // The player's points of the node's own point type are compared with its cost; with
            // points off the server charges nothing, so the cost does not gate the button.
            boolean affordable = !punti() || data().points(tree().tipoDi(node)) >= node.cost();
            net.fendarix.rpgskilltree.skill.PointType tipo = tree().pointType(tree().tipoDi(node));
            // Every requirement of the node must be met as well.
            boolean tuttiIRequisiti = true;
            for (net.fendarix.rpgskilltree.skill.gate.SkillRequirement req : node.requirements()) {
                if (!req.soddisfatto(minecraft.player, data())) {
                    tuttiIRequisiti = false;
                }
            }

            Button unlock = Button.builder(punti()
                            ? Component.translatable("gui.rpgskilltree.skill.unlock", node.cost(), tipo.etichetta())
                            : Component.translatable("gui.rpgskilltree.skill.unlock_free"),
                                    b -> PacketDistributor.sendToServer(new UnlockSkillPayload(node.id())))
                    .bounds(px + 8, bottom - BAR_H, PANEL_W - 16, BAR_H).build();
            // Unlocking needs all four: not owned, reachable, affordable and every requirement
            // met.
            unlock.active = !owned && reachable && affordable && tuttiIRequisiti;
            addRenderableWidget(unlock);
        }
    }

    private void centerOnTree() {
        List<SkillNode> nodes = nodiDiQui();
        // A page with no nodes resets the camera to the origin at zoom 1.
        if (nodes.isEmpty()) {
            panX = 0;
            panY = 0;
            zoom = 1f;
            return;
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (SkillNode n : nodes) {
            minX = Math.min(minX, n.x()); maxX = Math.max(maxX, n.x());
            minY = Math.min(minY, n.y()); maxY = Math.max(maxY, n.y());
        }
        // The pan is in world pixels, so the bounding box centre in cells is multiplied by CELL.
        panX = (minX + maxX) / 2 * CELL;
        panY = (minY + maxY) / 2 * CELL;

        // One node's width is added on each side so the outer frames are not cut at the edge.
        double spanX = (maxX - minX) * CELL + NODE * 2;
        double spanY = (maxY - minY) * CELL + NODE * 2;
        // Nodes from cell 0 to 10 span 480 + 64 = 544 pixels; on a 400-pixel canvas the fit is
        // about 0.74.
        double fit = Math.min((canvasX1() - canvasX0()) / spanX, (canvasY1() - canvasY0()) / spanY);
        // The fit never zooms in past 1 and never out past ZOOM_MIN, even for one node or a very
        // wide tree.
        zoom = (float) Math.max(ZOOM_MIN, Math.min(1f, fit));
    }

    /** Called when a fresh tree sync arrives (another editor saved). */
    public void onTreeSynced() {
        // Selections pointing at nodes the new tree no longer has are dropped.
        if (selected != null && !tree().has(selected)) selected = null;
        if (linkFrom != null && !tree().has(linkFrom)) linkFrom = null;
        // A child page may have come or gone, changing which ribbons exist.
        rebuildWidgets();
    }

    /** Called when fresh player data arrives. */
    public void onDataSynced() {
        rebuildWidgets();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A flat dark fill instead of the default background.
        g.fill(0, 0, width, height, 0xE8101018);
        renderCanvas(g, mouseX, mouseY);
        renderTabs(g, mouseX, mouseY);
        renderHeader(g);
        renderPanel(g, mouseX, mouseY);
        // Last, so the page menu draws on top.
        renderMenuPagina(g, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderHoverTooltip(g, mouseX, mouseY);
    }

    /** The left-edge ribbon column: one tab per page. Rendered after the canvas so it lies on top. */
    private void renderTabs(net.minecraft.client.gui.GuiGraphics g, int mouseX, int mouseY) {
        // A single page (and not editing) shows neither the toggle nor the ribbons.
        if (!colonnaVisibile()) return;

        List<SkillPage> elenco = colonna();
        int w = tabW();
        int y0 = tabListY0();
        int y1 = tabListY1();
        scrollSchede = Math.clamp(scrollSchede, 0, scrollSchedeMax());
        // The highlighted ribbon uses the same clamped index as the page on show.
        int scelta = Math.clamp(pagina, 0, pagine().size() - 1);

        g.enableScissor(MARGIN, y0, MARGIN + w, y1);
        SkillPage sotto = null;
        for (int pos = 0; pos < elenco.size(); pos++) {
            SkillPage p = elenco.get(pos);
            int y = tabY(pos);
            // Rows entirely outside the window are skipped; the scissor trims the ones that are
            // partly out.
            if (y + TAB_H < y0 || y > y1) continue;

            // A child page is drawn indented, so the structure reads at a glance.
            int rientro = p.sottoscheda() ? TAB_INDENT : 0;
            int tx = MARGIN + rientro;
            int tw = w - rientro;

            boolean scelto = indiceDi(p.id()) == scelta;
            // Hover is limited to the visible part of a half-clipped ribbon.
            boolean sopra = mouseX >= MARGIN && mouseX < MARGIN + w
                    && mouseY >= Math.max(y, y0) && mouseY < Math.min(y + TAB_H, y1);
            SkillTextures.card(g, tx, y, tw, TAB_H);
            if (scelto) {
                g.fill(tx, y, tx + 2, y + TAB_H, 0xFFE0C070);
            } else if (sopra) {
                g.fill(tx, y, tx + tw, y + TAB_H, 0x20FFFFFF);
            }

            // When collapsed only the page icon is shown, centred in the ribbon; when expanded
            // it sits left of the page name.
            int ix = schedeAperte ? tx + 6 : tx + (tw - 16) / 2;
            net.fendarix.rpgskilltree.skill.client.PremiGrafica.disegna(
                    g, font, net.fendarix.rpgskilltree.skill.client.PremiGrafica.diId(p.icon()), ix, y + (TAB_H - 16) / 2);

            if (schedeAperte) {
                nomeScheda(g, p, ix + 20, y, MARGIN + w - (ix + 20) - 5,
                        scelto ? 0xFFE0C070 : 0xFFB8B8C4);
            }
            // A collapse arrow on parents, so the hierarchy under it can be folded away.
            if (tree().haFiglie(p.id())) {
                g.drawString(font, chiuse.contains(p.id()) ? "▸" : "▾", MARGIN + w - 9, y + TAB_H - 10, 0xFFE0C070, false);
            }
            if (sopra) sotto = p;
        }

        // The landing marker of a page ribbon being dragged.
        if (trascinaPartito) {
            Bersaglio bersaglio = bersaglioTrascinamento(trascinaY);
            if (bersaglio != null) {
                int pos = colonna().indexOf(bersaglio.scheda());
                // A target not in the visible column falls back to the last row.
                if (pos < 0) pos = Math.max(0, colonna().size() - 1);
                int y = tabY(pos);
                // Must follow the same rules as lasciaScheda, so the green nest box only shows
                // when the drop really nests.
                boolean dentro = bersaglio.dove() == 0
                        && !bersaglio.scheda().sottoscheda()
                        // A page with children cannot be nested under another page.
                        && !tree().haFiglie(schedaTrascinata);
                if (dentro) {
                    g.fill(MARGIN, y, MARGIN + w, y + TAB_H, 0x4060C870);
                    g.renderOutline(MARGIN, y, w, TAB_H, 0xFF60C870);
                } else {
                    int riga = bersaglio.dove() > 0 ? y + TAB_H : y;
                    g.fill(MARGIN, riga - 1, MARGIN + w, riga + 1, 0xFFE0C070);
                }
            }
        }
        g.disableScissor();

        // A thin scrollbar whenever the list overflows its window.
        if (scrollSchedeMax() > 0) {
            // The thumb is as tall as the visible share of the list, never under 12 pixels.
            int alt = Math.max(12, (y1 - y0) * (y1 - y0) / (elenco.size() * (TAB_H + 2)));
            // The thumb travels the free track in proportion to the scroll, 0 at the top and the
            // full gap at the maximum.
            int off = (y1 - y0 - alt) * scrollSchede / scrollSchedeMax();
            g.fill(MARGIN + w - 3, y0 + off, MARGIN + w - 1, y0 + off + alt, 0x80E0C070);
        }

        // When collapsed only the page icon is shown, so the name is offered as a tooltip instead.
        if (sotto != null && !schedeAperte && menuPagina < 0) {
            g.renderTooltip(font, sotto.nome(), mouseX, mouseY);
        }
    }

    /** The page ribbon under {@code (mouseX, mouseY)}, or {@code null}. */
    private SkillPage schedaSotto(double mouseX, double mouseY) {
        if (!colonnaVisibile() || mouseX < MARGIN || mouseX >= MARGIN + tabW()
                || mouseY < tabListY0() || mouseY >= tabListY1()) return null;
        List<SkillPage> elenco = colonna();
        for (int pos = 0; pos < elenco.size(); pos++) {
            int y = tabY(pos);
            if (mouseY >= y && mouseY < y + TAB_H) return elenco.get(pos);
        }
        return null;
    }

    /** The page ribbon index under {@code (mouseX, mouseY)}, or {@code -1}. */
    private int linguettaSotto(double mouseX, double mouseY) {
        SkillPage p = schedaSotto(mouseX, mouseY);
        return p == null ? -1 : indiceDi(p.id());
    }

    /** Whether the click is on a parent page’s collapse arrow, which folds its children instead of selecting. */
    private boolean sullaFreccia(SkillPage p, double mouseX, double mouseY) {
        if (!tree().haFiglie(p.id())) return false;
        int pos = colonna().indexOf(p);
        if (pos < 0) return false;
        int y = tabY(pos);
        // The arrow's hit area is the last 11 pixels of the ribbon's width and height.
        return mouseX >= MARGIN + tabW() - 11 && mouseY >= y + TAB_H - 11 && mouseY < y + TAB_H;
    }

    /**
     * Where a dragged ribbon would land: on {@code scheda}’s upper band ({@code dove == -1}, right before
     * it), its middle ({@code 0}, nested under it) or its lower band ({@code 1}, right after it).
     */
    private record Bersaglio(SkillPage scheda, int dove) {}

    private Bersaglio bersaglioTrascinamento(double mouseY) {
        List<SkillPage> vis = colonna();
        for (int pos = 0; pos < vis.size(); pos++) {
            int y = tabY(pos);
            if (mouseY < y || mouseY >= y + TAB_H) continue;
            SkillPage sotto = vis.get(pos);
            // Dropping a ribbon onto itself lands nothing.
            if (sotto.id().equals(schedaTrascinata)) return null;
            double dentro = (mouseY - y) / TAB_H;
            // The wide middle nests; the thin upper/lower bands reorder beside it.
            int dove = dentro < 0.28 ? -1 : dentro > 0.72 ? 1 : 0;
            return new Bersaglio(sotto, dove);
        }
        // Below the last ribbon: append at its end.
        if (vis.isEmpty() || mouseY < tabListY0() || mouseY >= tabListY1()
                || mouseY < tabY(vis.size() - 1) + TAB_H) return null;
        SkillPage ultima = vis.get(vis.size() - 1);
        return ultima.id().equals(schedaTrascinata) ? null : new Bersaglio(ultima, 1);
    }

    /** Lands a dragged page where it was dropped: reorders it, or nests it under the page it was dropped on. */
    private void lasciaScheda(double mouseY) {
        SkillPage trascinata = tree().trovaPagina(schedaTrascinata);
        Bersaglio bersaglio = bersaglioTrascinamento(mouseY);
        if (trascinata == null || bersaglio == null) return;
        SkillPage scheda = bersaglio.scheda();
        int dove = bersaglio.dove();

        // Only a top-level page can take children, and a page that has children cannot become one:
        // either way the drop turns into "right after".
        if (dove == 0 && scheda.sottoscheda()) dove = 1;
        if (dove == 0 && tree().haFiglie(trascinata.id())) dove = 1;

        List<SkillPage> ordine = new ArrayList<>(tree().pagineInOrdine());
        // Lifts the moved page together with its whole block (itself plus any children).
        List<SkillPage> blocco = staccaBlocco(ordine, trascinata.id());
        if (blocco.isEmpty()) return;

        java.util.Optional<String> madre;
        int dentroA;
        if (dove == 0) {
            madre = java.util.Optional.of(scheda.id());
            // Nesting appends the page after the target's last child, so it becomes the target's
            // last child.
            dentroA = fineBlocco(ordine, scheda.id());
            // The target is unfolded so the page that just landed under it can be seen.
            chiuse.remove(scheda.id());
        } else if (tree().haFiglie(trascinata.id())) {
            // A parent lands on a block boundary: after the target block, or before it on its upper edge.
            madre = java.util.Optional.empty();
            String radice = scheda.parent().orElse(scheda.id());
            // On the upper band of a top-level target the block goes before it; otherwise it goes
            // after the whole block of the target's root, so it never splits a parent from its
            // children.
            dentroA = dove <= 0 && !scheda.sottoscheda() ? indiceIn(ordine, radice) : fineBlocco(ordine, radice);
        } else {
            // A page takes the parent of the one it lands beside: before it, or after its whole block.
            madre = scheda.parent();
            int posto = indiceIn(ordine, scheda.id());
            if (posto < 0) return;
            // A single page dropped on the lower band goes after the target and all its children,
            // not between them.
            dentroA = dove > 0 ? fineBlocco(ordine, scheda.id()) : posto;
        }
        if (dentroA < 0) return;

        // The moved page adopts where it lands.
        blocco.set(0, blocco.get(0).conMadre(madre));
        // Clamped because fineBlocco may return the full list size, the one spot where addAll
        // still accepts an index.
        ordine.addAll(Math.clamp(dentroA, 0, ordine.size()), blocco);

        // Page indices shift with the reorder, so the page on show is kept by id and looked up
        // again afterwards.
        String qui = paginaCorrente().id();
        push(tree().withPages(ordine));
        pagina = Math.max(0, indiceDi(qui));
        chiuse.remove(trascinata.id());
        rebuildWidgets();
    }

    /** Lifts the page {@code id} and every one of its children out of {@code ordine}. */
    private List<SkillPage> staccaBlocco(List<SkillPage> ordine, String id) {
        List<SkillPage> blocco = new ArrayList<>();
        java.util.Iterator<SkillPage> it = ordine.iterator();
        while (it.hasNext()) {
            SkillPage p = it.next();
            if (p.id().equals(id) || p.figliaDi(id)) {
                blocco.add(p);
                it.remove();
            }
        }
        // The page first, then its children.
        blocco.sort((a, b) -> Boolean.compare(a.sottoscheda(), b.sottoscheda()));
        return blocco;
    }

    private static int indiceIn(List<SkillPage> ordine, String id) {
        for (int i = 0; i < ordine.size(); i++) if (ordine.get(i).id().equals(id)) return i;
        return -1;
    }

    /** Index just past {@code id} and its whole block, or the list size when {@code id} is absent. */
    private static int fineBlocco(List<SkillPage> ordine, String id) {
        int i = indiceIn(ordine, id);
        if (i < 0) return ordine.size();
        int fine = i + 1;
        while (fine < ordine.size() && ordine.get(fine).figliaDi(id)) fine++;
        return fine;
    }

    private boolean clickSuLinguetta(double mouseX, double mouseY) {
        SkillPage p = schedaSotto(mouseX, mouseY);
        if (p == null) return false;

        // Expand/collapse is available in both modes: collapsing a page never edits anything.
        if (sullaFreccia(p, mouseX, mouseY)) {
            // Set.remove returns false when the page was not folded, so this toggles: a folded
            // page unfolds, an open one folds.
            if (!chiuse.remove(p.id())) {
                chiuse.add(p.id());
                // Collapsing the parent of the page on show would hide its ribbon: switch to the parent.
                if (paginaCorrente().figliaDi(p.id())) {
                    pagina = Math.max(0, indiceDi(p.id()));
                    selected = null;
                    centerOnTree();
                }
            }
            // Folding changes the column length, so the scroll is clamped to the new maximum.
            scrollSchede = Math.clamp(scrollSchede, 0, scrollSchedeMax());
            rebuildWidgets();
            return true;
        }

        if (editing()) {
            // Ribbon drags are only recorded in the editor; in play mode a press just selects the
            // page.
            schedaTrascinata = p.id();
            trascinaY = mouseY;
            // The press point is kept apart from the live Y so the 3-pixel click-or-drag test has
            // a fixed origin.
            trascinaPresa = mouseY;
            trascinaPartito = false;
        }
        // Selects the page and centres the camera on its nodes.
        int i = indiceDi(p.id());
        // Clicking the page already on show leaves the selection and camera as they are.
        if (i >= 0 && i != pagina) {
            pagina = i;
            selected = null;
            linkFrom = null;
            decorSel = -1;
            centerOnTree();
            rebuildWidgets();
        }
        return true;
    }

    private void renderHeader(GuiGraphics g) {
        g.drawString(font, title, MARGIN, 6, 0xFFE0C070, true);
        int px = MARGIN + font.width(title) + 12;
        for (net.fendarix.rpgskilltree.skill.PointType type : punti() ? tree().pointTypes() : List.<net.fendarix.rpgskilltree.skill.PointType>of()) {
            String testo = type.etichetta() + " " + data().points(type.id());
            g.drawString(font, testo, px, 6, type.color(), true);
            px += font.width(testo) + 10;
        }
        if (editing()) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.edit_banner").withStyle(net.minecraft.ChatFormatting.GOLD),
                    width - PANEL_W - MARGIN, 6, 0xFFFFAA00, true);
        }
    }

    private void renderCanvas(GuiGraphics g, int mouseX, int mouseY) {
        int x0 = canvasX0();
        int y0 = canvasY0();
        int x1 = canvasX1();
        int y1 = canvasY1();

        renderSfondo(g, x0, y0, x1, y1);

        g.enableScissor(x0, y0, x1, y1);
        g.pose().pushPose();
        g.pose().translate(canvasCx(), canvasCy(), 0);
        g.pose().scale(zoom, zoom, 1f);
        g.pose().translate(-panX, -panY, 0);

        // Decorations first, so links and nodes draw over them.
        renderDecorazioni(g);

        SkillTree tree = tree();
        Map<String, Boolean> visibili = visibilita();

        // Links are drawn only between visible nodes of this page, lifted over the decorations.
        g.pose().pushPose();
        // Links sit 60 above the page plane, over flat decorations at 10 and item models at -140.
        g.pose().translate(0, 0, 60);
        for (SkillNode child : tree.nodes()) {
            if (!diQui(child) || !visibili.getOrDefault(child.id(), true)) continue;
            for (String parentId : child.parents()) {
                SkillNode parent = tree.get(parentId);
                if (parent == null || !diQui(parent) || !visibili.getOrDefault(parentId, true)) continue;
                // A link is green once both ends are owned, gold once only the parent is, grey
                // otherwise.
                boolean done = data().has(parentId) && data().has(child.id());
                boolean open = data().has(parentId);
                int color = done ? 0xFF60C870 : open ? 0xFFC8A64F : 0xFF4A4A58;
                line(g, parent.x() * CELL, parent.y() * CELL, child.x() * CELL, child.y() * CELL, color, 3);
            }
        }

        String hovered = nodeAt(mouseX, mouseY);
        for (SkillNode node : tree.nodes()) {
            if (!diQui(node)) continue;
            if (!visibili.getOrDefault(node.id(), true)) continue;
            // Node positions are centres; taking off NODE / 2 (16) gives the frame's top-left.
            int px = (int) Math.round(node.x() * CELL) - NODE / 2;
            int py = (int) Math.round(node.y() * CELL) - NODE / 2;

            ResourceLocation frame;
            if (data().has(node.id())) {
                frame = SkillTextures.NODE_UNLOCKED;
            } else if (tree.available(node.id(), data().unlocked())) {
                frame = SkillTextures.NODE_AVAILABLE;
            } else {
                frame = SkillTextures.NODE_LOCKED;
            }
            SkillTextures.node(g, frame, px, py);

            net.fendarix.rpgskilltree.skill.client.PremiGrafica.Icona icon = icona(node);
            if (!icon.vuota()) {
                g.pose().pushPose();
                // A 16-pixel icon scaled 1.5 is 24 pixels, centred in the 32-pixel frame by going
                // to its centre and back half of 16.
                g.pose().translate(px + NODE / 2f, py + NODE / 2f, 0f);
                g.pose().scale(SCALA_ICONA, SCALA_ICONA, 1f);
                g.pose().translate(-8f, -8f, 0f);
                net.fendarix.rpgskilltree.skill.client.PremiGrafica.disegna(g, font, icon, 0, 0);
                g.pose().popPose();
            }

            if (node.id().equals(linkFrom)) SkillTextures.node(g, SkillTextures.NODE_LINKING, px, py);
            if (node.id().equals(selected) || node.id().equals(hovered)) SkillTextures.node(g, SkillTextures.NODE_SELECTED, px, py);

            if (node.id().equals(hovered)) {
                // The name under the node, white on a dark plate.
                String label = node.displayTitle();
                int lx = px + NODE / 2 - font.width(label) / 2;
                g.fill(lx - 2, py + NODE + 1, lx + font.width(label) + 2, py + NODE + 11, 0xB0000000);
                g.drawString(font, label, lx, py + NODE + 2, 0xFFFFFFFF, true);
            }
        }
        g.pose().popPose();

        g.pose().popPose();
        g.disableScissor();
    }

    private Map<String, Boolean> visibilita() {
        Map<String, Boolean> memo = new HashMap<>();
        // Each root gets a fresh in-progress set; the memo is what carries results between them.
        for (SkillNode n : tree().nodes()) visibile(n.id(), memo, new HashSet<>());
        return memo;
    }

    /**
     * A hidden node shows once you own it or could buy it, and any node only while its parents are
     * visible (all or any of them, as the node requires). In the editor every node shows.
     */
    private boolean visibile(String id, Map<String, Boolean> memo, Set<String> inCorso) {
        // Answers are shared across the whole pass, so each node is worked out once however many
        // children ask about it.
        Boolean gia = memo.get(id);
        if (gia != null) return gia;
        // A node already being worked out further up this walk counts as visible, so a cycle among
        // parents ends here instead of recursing forever.
        if (!inCorso.add(id)) return true;

        SkillNode node = tree().get(id);
        boolean risposta;
        if (node == null) {
            risposta = false;
        } else if (editing()) {
            risposta = true;
        } else {
            boolean suo = !node.hidden()
                    || data().has(id)
                    || tree().available(id, data().unlocked());
            // With no parents a node depends only on its own state; otherwise requireAll decides
            // whether every parent or just one must be visible.
            boolean daiGenitori = node.parents().isEmpty()
                    || (node.requireAll()
                    ? node.parents().stream().allMatch(p -> visibile(p, memo, inCorso))
                    : node.parents().stream().anyMatch(p -> visibile(p, memo, inCorso)));
            risposta = suo && daiGenitori;
        }
        // Taken off the in-progress set before caching, so a later walk that reaches this node
        // through another parent reads the memo instead of hitting the cycle guard.
        inCorso.remove(id);
        memo.put(id, risposta);
        return risposta;
    }

    /** Draws a rotated rectangle as a quad between two world points. */
    private void line(GuiGraphics g, double x1, double y1, double x2, double y2, int color, int thickness) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        // Shorter than half a pixel the angle means nothing, so nothing is drawn.
        if (len < 0.5) return;
        g.pose().pushPose();
        g.pose().translate(x1, y1, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees((float) Math.toDegrees(Math.atan2(dy, dx))));
        // The fill is centred on the line: thickness 3 runs from -1 to 2.
        g.fill(0, -thickness / 2, (int) Math.round(len), -thickness / 2 + thickness, color);
        g.pose().popPose();
    }

    /**
     * The canvas background: the default tiling when the page has no background of its own, otherwise
     * the page's texture tiled at the camera's scale under a translucent veil. Both tilings scroll
     * with the camera.
     */
    private void renderSfondo(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // The tiling offset is derived from the camera so it scrolls with the nodes.
        int offX = (int) (panX * zoom) - canvasCx();
        int offY = (int) (panY * zoom) - canvasCy();

        ResourceLocation scelto = paginaCorrente().background();
        if (Sfondi.niente(scelto)) {
            SkillTextures.tiledBackground(g, x0, y0, x1 - x0, y1 - y0, offX, offY);
        } else {
            // The chosen texture, then one translucent veil over the whole canvas so the nodes on
            // top stay legible whatever texture is set.
            int passo = Math.max(4, Math.round(16f * zoom));
            net.fendarix.rpgskilltree.skill.client.SkillTextures.tiledBackground(
                    g, scelto, passo, x0, y0, x1 - x0, y1 - y0, offX, offY);
            g.fill(x0, y0, x1, y1, VELO_SFONDO);
        }
    }

    /**
     * Draws the decorations of the current page, below the nodes and links: scenery must never cover the tree.
     */
    private void renderDecorazioni(GuiGraphics g) {
        List<Decorazione> elenco = paginaCorrente().decorazioni();
        for (int i = 0; i < elenco.size(); i++) {
            Decorazione d = elenco.get(i);
            // An item id not in the registry is skipped rather than drawn.
            if (!BuiltInRegistries.ITEM.containsKey(d.item())) continue;
            g.pose().pushPose();
            // A flat face sits just above the page plane; an item model is pushed back. Both stay
            // below the nodes.
            g.pose().translate(d.x() * CELL, d.y() * CELL,
                    d.piatta() ? 10.0 : -140.0);
            g.pose().mulPose(Axis.ZP.rotationDegrees(d.rotazione()));
            g.pose().scale(d.scala(), d.scala(), 1f);
            // Moves by half of the 16-pixel face or item so rotation and scale turn around its
            // centre.
            g.pose().translate(-8f, -8f, 0f);
            if (d.piatta()) {
                // The chosen face, drawn flat.
                TextureAtlasSprite sprite = facciaScelta(d);
                if (sprite != null) {
                    g.blit(0, 0, 0, 16, 16, sprite);
                }
            } else {
                g.renderItem(new ItemStack(BuiltInRegistries.ITEM.get(d.item())), 0, 0);
            }
            g.pose().popPose();

            // Outline of the selected decoration.
            if (editing() && tool == Tool.DECOR && i == decorSel) {
                // Half the side, never below 2, so even the smallest decoration gets a visible
                // outline.
                int mezzo = Math.max(2, Math.round(d.lato() / 2f));
                int cx = (int) Math.round(d.x() * CELL);
                int cy = (int) Math.round(d.y() * CELL);
                g.renderOutline(cx - mezzo, cy - mezzo, mezzo * 2, mezzo * 2, 0x60FFFFFF);
            }
        }
    }

    /**
     * A decoration's distinct face textures, in a fixed order, cached per item id.
     * Blocks take them from their model's quads; other items use their model's particle sprite.
     */
    private java.util.List<TextureAtlasSprite> facce(ResourceLocation id) {
        java.util.List<TextureAtlasSprite> gia = textureCache.get(id);
        if (gia != null) return gia;

        // LinkedHashMap keeps a stable order and drops a face that several quads share.
        java.util.LinkedHashMap<ResourceLocation, TextureAtlasSprite> viste = new java.util.LinkedHashMap<>();
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(id);
        if (item instanceof net.minecraft.world.item.BlockItem blocco) {
            net.minecraft.world.level.block.state.BlockState stato = blocco.getBlock().defaultBlockState();
            net.minecraft.client.resources.model.BakedModel modello =
                    minecraft.getBlockRenderer().getBlockModel(stato);
            // A fixed seed gives the same quads, and so the same face order, every time the faces
            // are fetched.
            net.minecraft.util.RandomSource caso = net.minecraft.util.RandomSource.create(42L);

            // Each side's quads first, in a fixed order; a null direction afterwards catches the
            // quads that belong to no side.
            for (net.minecraft.core.Direction dove : new net.minecraft.core.Direction[]{
                    net.minecraft.core.Direction.UP, net.minecraft.core.Direction.NORTH,
                    net.minecraft.core.Direction.DOWN, net.minecraft.core.Direction.SOUTH,
                    net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST}) {
                for (net.minecraft.client.renderer.block.model.BakedQuad quad
                        : modello.getQuads(stato, dove, caso, net.neoforged.neoforge.client.model.data.ModelData.EMPTY, null)) {
                    // The first quad to show a sprite decides its place; later quads with the same
                    // sprite are skipped.
                    viste.putIfAbsent(quad.getSprite().contents().name(), quad.getSprite());
                }
            }
            for (net.minecraft.client.renderer.block.model.BakedQuad quad
                    : modello.getQuads(stato, null, caso, net.neoforged.neoforge.client.model.data.ModelData.EMPTY, null)) {
                viste.putIfAbsent(quad.getSprite().contents().name(), quad.getSprite());
            }
            // A model with no quads at all falls back to its particle sprite.
            if (viste.isEmpty()) {
                TextureAtlasSprite particella =
                        modello.getParticleIcon(net.neoforged.neoforge.client.model.data.ModelData.EMPTY);
                if (particella != null) viste.put(particella.contents().name(), particella);
            }
        } else if (item != null) {
            // A plain item: its model's particle sprite is its only face.
            net.minecraft.client.resources.model.BakedModel modello = minecraft.getItemRenderer()
                    .getModel(new ItemStack(item), null, null, 0);
            TextureAtlasSprite particella = modello.getParticleIcon(
                    net.neoforged.neoforge.client.model.data.ModelData.EMPTY);
            if (particella != null) viste.put(particella.contents().name(), particella);
        }

        // The cached list is an unmodifiable copy; an item id that resolves to no item caches an
        // empty list.
        java.util.List<TextureAtlasSprite> out = java.util.List.copyOf(viste.values());
        textureCache.put(id, out);
        return out;
    }

    /** The face this decoration actually wears: its index wrapped onto the item's faces. */
    private TextureAtlasSprite facciaScelta(Decorazione d) {
        java.util.List<TextureAtlasSprite> elenco = facce(d.item());
        if (elenco.isEmpty()) return null;
        // The stored face index is wrapped onto the faces there are: face 5 of an item with 3
        // faces shows face 2.
        return elenco.get(d.faccia() % elenco.size());
    }

    /** The decoration under the cursor, searching top-down, or {@code -1}. */
    private int decorAt(double mx, double my) {
        List<Decorazione> elenco = paginaCorrente().decorazioni();
        // Searched from the end, because later decorations are drawn over earlier ones.
        for (int i = elenco.size() - 1; i >= 0; i--) {
            Decorazione d = elenco.get(i);
            // The hit box is the decoration's side at the current zoom.
            double half = d.lato() * zoom / 2.0;
            if (Math.abs(mx - screenX(d.x())) <= half && Math.abs(my - screenY(d.y())) <= half) return i;
        }
        return -1;
    }

    private SkillTree conDecorazioni(List<Decorazione> nuove) {
        String qui = paginaCorrente().id();
        List<SkillPage> pagine = new ArrayList<>();
        // Only the page on show gets the new list; every other page is passed through unchanged.
        for (SkillPage p : pagine()) pagine.add(p.id().equals(qui) ? p.conDecorazioni(nuove) : p);
        return tree().withPages(pagine);
    }

    /** What the face button names: the file name of the texture behind the face this decoration shows. */
    private net.minecraft.network.chat.Component nomeFaccia(Decorazione d) {
        TextureAtlasSprite sprite = facciaScelta(d);
        if (sprite == null) return Component.translatable("gui.rpgskilltree.skill.decor_face");
        String nome = sprite.contents().name().getPath();
        int barra = nome.lastIndexOf('/');
        return Component.literal(barra < 0 ? nome : nome.substring(barra + 1));
    }

    /** Edits one decoration and rebuilds its panel buttons. */
    private void cambiaDecorazione(int i, java.util.function.UnaryOperator<Decorazione> come) {
        List<Decorazione> elenco = new ArrayList<>(paginaCorrente().decorazioni());
        // The index was captured when the buttons were built and may no longer exist, so an index
        // out of range does nothing.
        if (i < 0 || i >= elenco.size()) return;
        elenco.set(i, come.apply(elenco.get(i)));
        push(conDecorazioni(elenco));
        rebuildWidgets();
    }

    private void togliDecorazione(int i) {
        List<Decorazione> elenco = new ArrayList<>(paginaCorrente().decorazioni());
        if (i < 0 || i >= elenco.size()) return;
        elenco.remove(i);
        // The selection is cleared before rebuilding so the panel does not build buttons for a
        // shifted index.
        decorSel = -1;
        push(conDecorazioni(elenco));
        rebuildWidgets();
    }

    /**
     * The panel's bottom edge, which depends on the buttons below it: two rows in the editor, one in
     * play, and the decoration buttons when a decoration is selected.
     */
    private int fondoPannello() {
        int bottom = height - MARGIN - 8;
        if (selected == null && !(editing() && tool == Tool.DECOR)) {
            return height - MARGIN - 4;
        }
        if (editing() && tool == Tool.DECOR) {
            // The decoration buttons start at bottom - 140, so ending the content at bottom - 154
            // leaves a 14-pixel gap.
            return decorSel >= 0 ? bottom - 154 : height - MARGIN - 4;
        }
        // The editor's two buttons start at bottom - 44 and the play button at bottom - 20; each
        // limit leaves 4 pixels above them.
        return editing() ? bottom - BAR_H * 2 - 8 : bottom - BAR_H - 4;
    }

    private void renderPanel(GuiGraphics g, int mouseX, int mouseY) {
        ricettaSottoIlMouse = null;
        int px = width - PANEL_W - MARGIN;
        int py = TOP;
        int ph = height - py - MARGIN;
        SkillTextures.card(g, px, py, PANEL_W, ph);
        int tx = px + 10;
        // The content is clipped above the buttons and scrolls.
        int fondo = fondoPannello();
        int visibile = fondo - (py + 10);

        // The clip is kept at least one pixel tall even when the buttons reach the top of the
        // card.
        g.enableScissor(px + 2, py + 2, px + PANEL_W - 2, Math.max(py + 3, fondo));
        // The content height is the one measured last frame, so a change in content settles within
        // a frame.
        scrollPannello = Math.clamp(scrollPannello, 0, Math.max(0, altezzaPannello - visibile));
        int partenza = (py + 10) - scrollPannello;
        int ty = partenza;

        SkillNode node = selected == null ? null : tree().get(selected);
        if (editing() && tool == Tool.DECOR) {
            renderPannelloDecorazione(g, tx, ty);
            g.disableScissor();
            return;
        }
        if (node == null) {
            for (net.minecraft.util.FormattedCharSequence seq : font.split(Component.translatable(editing() ? "gui.rpgskilltree.skill.hint_edit" : "gui.rpgskilltree.skill.hint_play"), PANEL_W - 20)) {
                g.drawString(font, seq, tx, ty, 0xFF9090A0, false);
                ty += 10;
            }
            g.disableScissor();
            return;
        }

        // The node's icon ahead of the title.
        net.fendarix.rpgskilltree.skill.client.PremiGrafica.disegna(g, font,
                icona(node), tx, ty);
        g.drawString(font, node.displayTitle(), tx + 20, ty + 4, 0xFFE0C070, true);
        ty += 24;

        if (editing()) {
            g.drawString(font, "id: " + node.id(), tx, ty, 0xFF707080, false);
            ty += 12;
        }

        for (net.minecraft.util.FormattedCharSequence seq : font.split(Component.literal(node.description()), PANEL_W - 20)) {
            g.drawString(font, seq, tx, ty, 0xFFB8B8C4, false);
            ty += 10;
        }
        ty += 6;

        // With points off, nodes cost nothing, so no cost line is shown.
        if (punti()) {
            net.fendarix.rpgskilltree.skill.PointType tipoCasella = tree().pointType(tree().tipoDi(node));
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.cost", node.cost(), tipoCasella.etichetta()),
                    tx, ty, tipoCasella.color(), false);
            ty += 12;
        }

        if (!node.parents().isEmpty()) {
            g.drawString(font, Component.translatable(node.requireAll() ? "gui.rpgskilltree.skill.needs_all" : "gui.rpgskilltree.skill.needs_any"),
                    tx, ty, 0xFF9090A0, false);
            ty += 10;
            for (String parent : node.parents()) {
                SkillNode p = tree().get(parent);
                String label = "- " + (p == null ? parent : p.displayTitle());
                int color = data().has(parent) ? 0xFF60C870 : 0xFFC06060;
                // A parent’s name can be long, so it wraps rather than run off the card.
                for (net.minecraft.util.FormattedCharSequence riga : font.split(Component.literal(label), PANEL_W - 24)) {
                    g.drawString(font, riga, tx + 2, ty, color, false);
                    ty += font.lineHeight;
                }
            }
            ty += 4;
        }

        if (!node.requirements().isEmpty()) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.requirements"), tx, ty, 0xFF9090A0, false);
            ty += 10;
            for (net.fendarix.rpgskilltree.skill.gate.SkillRequirement req : node.requirements()) {
                boolean ok = req.soddisfatto(minecraft.player, data());
                // A requirement with progress gets a count such as “0/1”, so its row leaves room for it.
                int[] quanto = req.progresso(minecraft.player, data());
                // The count's width plus 6 pixels is taken from the row so text and count do not
                // overlap.
                int spazioConto = quanto == null ? 0 : font.width(quanto[0] + "/" + quanto[1]) + 6;
                ty += net.fendarix.rpgskilltree.skill.client.PremiGrafica.riga(g, font, tx + 2, ty, PANEL_W - 24 - spazioConto,
                        net.fendarix.rpgskilltree.skill.client.PremiGrafica.icona(req),
                        net.fendarix.rpgskilltree.skill.client.PremiGrafica.testo(req),
                        ok ? 0xFF60C870 : 0xFFC06060);
                net.fendarix.rpgskilltree.skill.client.PremiGrafica.conto(g, font, px + PANEL_W - 10, ty - 18, quanto);
            }
            ty += 4;
        }

        // A recipe reward also shows its crafting grid.
        if (!node.rewards().isEmpty()) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.rewards"), tx, ty, 0xFF9090A0, false);
            ty += 10;
            for (net.fendarix.rpgskilltree.skill.reward.SkillReward premio : node.rewards()) {
                ty += net.fendarix.rpgskilltree.skill.client.PremiGrafica.riga(g, font, tx + 2, ty, PANEL_W - 24,
                        net.fendarix.rpgskilltree.skill.client.PremiGrafica.icona(premio),
                        net.fendarix.rpgskilltree.skill.client.PremiGrafica.testo(premio),
                        net.fendarix.rpgskilltree.skill.client.PremiGrafica.colore(premio));
                if (premio instanceof net.fendarix.rpgskilltree.skill.reward.Rewards.Recipe r) {
                    net.minecraft.world.item.crafting.RecipeHolder<?> ricetta =
                            net.fendarix.rpgskilltree.skill.client.PremiGrafica.ricetta(r.recipe());
                    if (ricetta != null) {
                        net.fendarix.rpgskilltree.skill.client.PremiGrafica.griglia(g, font, tx + 6, ty, ricetta);
                        ty += net.fendarix.rpgskilltree.skill.client.PremiGrafica.misuraGriglia(ricetta)[1] + 4;
                    }
                }
            }
        }

        if (!editing() && data().has(node.id())) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.owned").withStyle(net.minecraft.ChatFormatting.GREEN), tx, ty + 4, 0xFF60C870, false);
            ty += 16;
        }
        // Measured after drawing and used by the next frame's clamp and by the wheel.
        altezzaPannello = ty - partenza;
        g.disableScissor();

        // A scrollbar on the card's right when the content overflows.
        if (altezzaPannello > visibile) {
            SkillTextures.scrollbar(g, px + PANEL_W - 6, py + 4, 4, visibile,
                    scrollPannello, Math.max(1, altezzaPannello - visibile), visibile);
        }
    }

    private void renderPannelloDecorazione(GuiGraphics g, int tx, int ty) {
        List<Decorazione> elenco = paginaCorrente().decorazioni();
        for (net.minecraft.util.FormattedCharSequence seq : font.split(Component.translatable("gui.rpgskilltree.skill.hint_decor"), PANEL_W - 20)) {
            g.drawString(font, seq, tx, ty, 0xFF9090A0, false);
            ty += 10;
        }
        if (decorSel < 0 || decorSel >= elenco.size()) return;

        // The selected decoration's item id, scale and rotation.
        Decorazione d = elenco.get(decorSel);
        ty += 8;
        SkillTextures.testoStretto(g, font, d.item().toString(), tx, ty, PANEL_W - 20, 0xFFE0C070);
        ty += 12;
        g.drawString(font, String.format(java.util.Locale.ROOT, "%.2fx  %.0f°",
                d.scala(), d.rotazione()), tx, ty, 0xFFB8B8C4, false);
    }

    private void renderHoverTooltip(GuiGraphics g, int mouseX, int mouseY) {
        String id = nodeAt(mouseX, mouseY);
        if (id == null) return;
        SkillNode node = tree().get(id);
        if (node == null) return;

        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(node.displayTitle()).withStyle(net.minecraft.ChatFormatting.GOLD));
        if (!node.description().isBlank()) {
            lines.add(Component.literal(node.description()).withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        if (punti()) {
            lines.add(Component.translatable("gui.rpgskilltree.skill.cost", node.cost(), tree().pointType(tree().tipoDi(node)).etichetta())
                    .withStyle(net.minecraft.ChatFormatting.AQUA));
        }
        if (editing()) {
            lines.add(Component.literal(node.id()).withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }
        g.renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    private ItemStack iconStack(SkillNode node) {
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(node.icon());
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    /** The icon of a node, from its icon id. */
    private net.fendarix.rpgskilltree.skill.client.PremiGrafica.Icona icona(SkillNode node) {
        return net.fendarix.rpgskilltree.skill.client.PremiGrafica.diId(node.icon());
    }

    private String nodeAt(double mx, double my) {
        if (!inCanvas(mx, my)) return null;
        double half = NODE / 2.0 * zoom;
        List<SkillNode> nodes = nodiDiQui();
        Map<String, Boolean> visibili = visibilita();
        // Searched from the end, so the node drawn on top wins where two overlap.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            SkillNode n = nodes.get(i);
            // Hidden nodes cannot be hovered or clicked.
            if (!visibili.getOrDefault(n.id(), true)) continue;
            double sx = screenX(n.x());
            double sy = screenY(n.y());
            if (Math.abs(mx - sx) <= half && Math.abs(my - sy) <= half) return n.id();
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The options menu is the top layer: all clicks belong to it, or it vanishes.
        if (menuPagina >= 0) {
            // With the menu open only a left click can pick an item; any other button closes it.
            if (button == 0) return clickSulMenu(mouseX, mouseY);
            chiudiMenu();
            return true;
        }

        // Right-click on a ribbon opens its options, in the editor only.
        if (button == 1 && editing()) {
            // Only a ribbon opens the menu; a right click elsewhere goes on to pan the view.
            int sotto = linguettaSotto(mouseX, mouseY);
            if (sotto >= 0) {
                menuPagina = sotto;
                menuFase = 0;
                menuX = (int) mouseX;
                menuY = (int) mouseY;
                return true;
            }
        }

        // Widgets get the click first, so buttons over the canvas are never shadowed by it.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // A left click on a ribbon selects its page.
        if (button == 0 && clickSuLinguetta(mouseX, mouseY)) return true;
        if (!inCanvas(mouseX, mouseY)) return false;

        String hit = nodeAt(mouseX, mouseY);

        // Right-drag always pans the view, whatever tool is active, so it takes the press first.
        if (button == 1) {
            draggingView = true;
            return true;
        }
        if (button != 0) return false;

        // Play mode: a single left-click selects a node to read its info panel.
        if (!editing()) {
            selected = hit;
            // Clicking empty canvas in play mode clears the selection and starts a pan.
            if (hit == null) draggingView = true;
            rebuildWidgets();
            return true;
        }

        switch (tool) {
            case SELECT -> {
                selected = hit;
                if (hit == null) {
                    draggingView = true;
                } else {
                    // Record where in the node the grab happened, so the drag keeps that point
                    // under the cursor instead of snapping the centre there.
                    SkillNode node = tree().get(hit);
                    draggingNode = hit;
                    dragMoved = false;
                    // The grab point is kept in cells, the same unit the drag works in.
                    dragGrabX = cellFromScreenX(mouseX) - node.x();
                    dragGrabY = cellFromScreenY(mouseY) - node.y();
                }
                rebuildWidgets();
            }
            case ADD -> {
                if (hit == null) {
                    double cx = snap(cellFromScreenX(mouseX));
                    double cy = snap(cellFromScreenY(mouseY));
                    SkillTree tree = tree();
                    // A new node goes on the snapped cell under the cursor, on the page on show.
                    SkillNode node = SkillNode.fresh(tree.freeId(), cx, cy, tree.primoTipoId(), paginaCorrente().id());
                    push(tree.with(node));
                    selected = node.id();
                    rebuildWidgets();
                } else {
                    selected = hit;
                    rebuildWidgets();
                }
            }
            case DELETE -> {
                if (hit != null) {
                    push(tree().without(hit));
                    // The selection is only cleared when the deleted node was the selected one.
                    if (hit.equals(selected)) selected = null;
                    rebuildWidgets();
                }
            }
            case LINK -> {
                if (hit == null) {
                    linkFrom = null;
                } else if (linkFrom == null) {
                    linkFrom = hit;
                } else if (linkFrom.equals(hit)) {
                    linkFrom = null;
                } else {
                    SkillTree updated = tree().toggleLink(linkFrom, hit);
                    // The same tree back means the link was refused.
                    if (updated == tree()) {
                        minecraft.player.displayClientMessage(
                                Component.translatable("message.rpgskilltree.skill.cycle"), true);
                    } else {
                        push(updated);
                    }
                    // After any second click the link source is cleared, whether the link was made
                    // or refused.
                    linkFrom = null;
                }
                rebuildWidgets();
            }
            case DECOR -> {
                int quale = decorAt(mouseX, mouseY);
                if (quale >= 0) {
                    decorSel = quale;
                    draggingDecor = true;
                    dragMoved = false;
                    Decorazione d = paginaCorrente().decorazioni().get(quale);
                    decorGrabX = cellFromScreenX(mouseX) - d.x();
                    decorGrabY = cellFromScreenY(mouseY) - d.y();
                } else {
                    // An empty click adds a stick there, already selected.
                    List<Decorazione> nuove = new ArrayList<>(paginaCorrente().decorazioni());
                    nuove.add(new Decorazione(DECOR_DEFAULT, snap(cellFromScreenX(mouseX)),
                            snap(cellFromScreenY(mouseY)), 2f, 0f, false, 0));
                    // The new decoration is appended, so it is selected as the last index.
                    decorSel = nuove.size() - 1;
                    push(conDecorazioni(nuove));
                }
                rebuildWidgets();
            }
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingView) {
            // Drag deltas are screen pixels and pan is in unzoomed world pixels: at zoom 2 a
            // 10-pixel drag shifts the pan by 5.
            panX -= dragX / zoom;
            panY -= dragY / zoom;
            return true;
        }
        // Reordering a page ribbon: keep its cursor and the drop marker under the pointer.
        if (schedaTrascinata != null) {
            trascinaY = mouseY;
            // Once the press has moved 3 pixels it counts as a drag for good, even if the cursor
            // comes back.
            if (Math.abs(mouseY - trascinaPresa) >= 3) trascinaPartito = true;
            return true;
        }
        if (draggingDecor) {
            List<Decorazione> elenco = new ArrayList<>(paginaCorrente().decorazioni());
            if (decorSel < 0 || decorSel >= elenco.size()) {
                // A stale selection ends the drag instead of editing the wrong decoration.
                draggingDecor = false;
                return false;
            }
            // Holding shift frees it from the grid, for finer placement.
            double cx = cellFromScreenX(mouseX) - decorGrabX;
            double cy = cellFromScreenY(mouseY) - decorGrabY;
            if (!hasShiftDown()) {
                cx = snap(cx);
                cy = snap(cy);
            }
            // Updated locally while dragging, like a node drag; sent once on release.
            elenco.set(decorSel, elenco.get(decorSel).spostata(cx, cy));
            dragMoved = true;
            ClientSkillState.setTree(conDecorazioni(elenco));
            return true;
        }
        if (draggingNode != null) {
            SkillNode node = tree().get(draggingNode);
            // A node removed mid-drag, such as by a sync, ends the drag.
            if (node == null) {
                draggingNode = null;
                return false;
            }
            double cx = cellFromScreenX(mouseX) - dragGrabX;
            double cy = cellFromScreenY(mouseY) - dragGrabY;
            if (!hasShiftDown()) {
                cx = snap(cx);
                cy = snap(cy);
            }
            // Snapping means small moves inside one half cell change nothing, so a plain click on
            // a node never marks it moved and never pushes.
            if (cx != node.x() || cy != node.y()) {
                dragMoved = true;
                // Live feedback on screen only — the server is told once on release, not per pixel.
                ClientSkillState.setTree(tree().with(node.withPosition(cx, cy)));
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Panning always stops on release, whatever else the release also ends.
        draggingView = false;
        if (schedaTrascinata != null) {
            // A press that never grew into a drag lands nothing; on a real drag, the drop point decides.
            if (trascinaPartito) lasciaScheda(mouseY);
            schedaTrascinata = null;
            trascinaPartito = false;
            return true;
        }
        if (draggingDecor) {
            // A decoration that was grabbed but not moved sends nothing on release.
            if (dragMoved) push(tree());
            draggingDecor = false;
            dragMoved = false;
            return true;
        }
        if (draggingNode != null) {
            if (dragMoved) push(tree()); // commit the final position once
            draggingNode = null;
            dragMoved = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The colonna scrolls itself, and keeps the rest of the screen still.
        if (colonnaVisibile() && sullaColonna(mouseX, mouseY)) {
            // One notch scrolls one ribbon row, 28 pixels, kept between 0 and the list overflow.
            scrollSchede = Math.clamp(scrollSchede - (int) (scrollY * (TAB_H + 2)), 0, scrollSchedeMax());
            return true;
        }
        // The side panel, outside the canvas, scrolls on its own.
        if (mouseX >= width - PANEL_W - MARGIN && mouseY >= TOP) {
            // Only the lower bound is applied here; renderPanel clamps the upper one against the
            // content height.
            scrollPannello = Math.max(0, scrollPannello - (int) (scrollY * 12));
            return true;
        }
        if (!inCanvas(mouseX, mouseY)) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);

        double beforeX = cellFromScreenX(mouseX);
        double beforeY = cellFromScreenY(mouseY);
        // One notch multiplies or divides by 1.15, so 1 → 1.15 → 1.3225; the result stays within
        // ZOOM_MIN and ZOOM_MAX.
        float next = zoom * (scrollY > 0 ? 1.15f : 1f / 1.15f);
        zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, next));
        // Keep the cell under the cursor fixed.
        panX += (beforeX - cellFromScreenX(mouseX)) * CELL;
        panY += (beforeY - cellFromScreenY(mouseY)) * CELL;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (Brainrot.premuto(keyCode, getFocused() instanceof net.minecraft.client.gui.components.EditBox)) {
            rebuildWidgets();
            return true;
        }
        boolean canc = keyCode == InputConstants.KEY_DELETE || keyCode == InputConstants.KEY_BACKSPACE;
        // A selected decoration takes the key before a selected node.
        if (editing() && tool == Tool.DECOR && decorSel >= 0 && canc) {
            togliDecorazione(decorSel);
            return true;
        }
        if (editing() && selected != null && canc) {
            push(tree().without(selected));
            selected = null;
            rebuildWidgets();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private static double snap(double value) {
        // Rounds to the nearest half cell: 1.3 gives 1.5 and 1.2 gives 1.0.
        return Math.round(value / SNAP) * SNAP;
    }

    /** Local edit: update the client tree immediately, then push it to the server. */
    void push(SkillTree newTree) {
        ClientSkillState.setTree(newTree);
        // The local tree changes first, so the screen shows the edit before the server answers.
        PacketDistributor.sendToServer(new SubmitSkillTreePayload(newTree));
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps running behind it.
        return false;
    }
}
