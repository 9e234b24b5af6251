/*
 * Lists the point types of the tree currently held by ClientSkillState, six rows at a time, with
 * buttons to add a type and open the dispatch settings. Add and remove build a new list, push a
 * new tree through the parent SkillTreeScreen and rebuild the widgets. Rows are read from the tree
 * on every frame and click, so they reflect each push and edits made in PointTypeEditScreen. The
 * only local state is scroll, clamped while rendering and scrolling. Clicking a row outside its ✕
 * opens PointTypeEditScreen with this screen as parent.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.SkillTree;

/**
 * Elenco dei <strong>tipi di punto</strong> dell'albero in modifica. Ogni tipo
 * ha un'icona, un titolo, un colore e la propria pool di item.
 *
 * <p>Clicca una riga per modificarla, la {@code ✕} per rimuoverla.</p>
 */
@OnlyIn(Dist.CLIENT)
public class PointTypesScreen extends Screen {

    private static final int W = 260;
    private static final int H = 220;
    /**
     * Rows are 24 px apart and filled 22 px tall, leaving a 2 px gap; RIGHE rows are visible at
     * once.
     */
    private static final int RIGA = 24;
    private static final int RIGHE = 6;

    private final SkillTreeScreen parent;
    /**
     * Index of the first visible type, kept within 0 to max(0, size − RIGHE).
     */
    private int scroll;

    public PointTypesScreen(SkillTreeScreen parent) {
        super(Component.translatable("gui.rpgskilltree.skill.points_title"));
        this.parent = parent;
    }

    private SkillTree tree() {
        return ClientSkillState.tree();
    }

    private List<PointType> tipi() {
        return tree().pointTypes();
    }

    private int x0() {
        return (width - W) / 2;
    }

    private int y0() {
        return (height - H) / 2;
    }

    private int listY() {
        return y0() + 24;
    }

    @Override
    protected void init() {
        // The new type is appended, then scroll moves to show the last row: with 8 types, scroll
        // becomes 2 and rows 2 to 7 are shown.
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.point_add"), b -> {
            List<PointType> nuovi = new ArrayList<>(tipi());
            nuovi.add(PointType.fresh(idLibero()));
            parent.push(tree().withPointTypes(nuovi));
            scroll = Math.max(0, nuovi.size() - RIGHE);
            rebuildWidgets();
        }).bounds(x0() + 8, y0() + H - 26, 90, 20).build());

        // Impostazioni delle spedizioni.
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.dispatch_title"),
                b -> minecraft.setScreen(new DispatchSettingsScreen(parent, this)))
                .bounds(x0() + 102, y0() + H - 26, 90, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x0() + W - 58, y0() + H - 26, 50, 20).build());
    }

    /** Primo id libero della forma {@code type_N}, partendo da N = numero di tipi + 1. */
    private String idLibero() {
        // Starting at size + 1 usually hits a free id at once. With type_1 and type_3, n starts at
        // 3, type_3 is taken, and type_4 is returned; the loop ends because the list is finite.
        int n = tipi().size() + 1;
        while (true) {
            String prova = "type_" + n;
            boolean preso = false;
            for (PointType t : tipi()) {
                if (t.id().equals(prova)) preso = true;
            }
            if (!preso) return prova;
            n++;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);
        SchedeImpostazioni.disegna(g, font, x0(), y0(), SchedeImpostazioni.Scheda.PUNTI, mouseX, mouseY);

        List<PointType> elenco = tipi();
        // Clamped here because the list may have shrunk since the last frame, after a removal or
        // an edit made elsewhere.
        scroll = Math.clamp(scroll, 0, Math.max(0, elenco.size() - RIGHE));

        if (elenco.isEmpty()) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.points_empty"),
                    x0() + 10, listY() + 6, 0xFF707080, false);
        }
        for (int i = 0; i < RIGHE; i++) {
            int index = scroll + i;
            if (index >= elenco.size()) break;
            PointType t = elenco.get(index);
            int ry = listY() + i * RIGA;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            g.fill(x0() + 8, ry, x0() + W - 18, ry + RIGA - 2, sopra ? 0x40FFFFFF : 0x30000000);

            // Icona del tipo.
            PremiGrafica.disegna(g, font, PremiGrafica.diId(t.icon()), x0() + 12, ry + 3);
            SkillTextures.testoStretto(g, font, t.etichetta(), x0() + 34, ry + 3, 170, t.color());

            // Sub-line with pool size and parent id in upper case, e.g. "3 items  <- TYPE_1".
            String sotto = t.pool().size() + " items"
                    + t.unlockedBy()
                    .map(p -> "  <- " + p.toUpperCase(Locale.ROOT))
                    .orElse("");
            g.drawString(font, sotto, x0() + 34, ry + 13, 0xFF8A8A9A, false);

            g.drawString(font, "✕", x0() + W - 30, ry + 8,
                    sopraLaX(mouseX, mouseY, ry) ? 0xFFE06060 : 0xFF8A5050, false);
        }

        // The scrollbar gets the same maximum used for clamping, so its thumb matches the visible
        // window.
        SkillTextures.scrollbar(g, x0() + W - 14, listY(), 8, RIGHE * RIGA, scroll, Math.max(0, elenco.size() - RIGHE), RIGHE);
    }

    private boolean sullaRiga(double mx, double my, int ry) {
        // The ✕ zone (W−34 to W−18) lies inside this row box, so mouseClicked tests the row first
        // and then the ✕.
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + RIGA - 2;
    }

    private boolean sopraLaX(double mx, double my, int ry) {
        return mx >= x0() + W - 34 && mx < x0() + W - 18 && my >= ry && my < ry + RIGA - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tab strip clicks come first, then the widgets; only the left button (0) acts on rows.
        if (SchedeImpostazioni.click(mouseX, mouseY, x0(), y0(),
                SchedeImpostazioni.Scheda.PUNTI, parent, minecraft::setScreen)) {
            return true;
        }
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (button != 0) return false;

        List<PointType> elenco = tipi();
        for (int i = 0; i < RIGHE; i++) {
            int index = scroll + i;
            if (index >= elenco.size()) break;
            int ry = listY() + i * RIGA;
            if (!sullaRiga(mouseX, mouseY, ry)) continue;

            if (sopraLaX(mouseX, mouseY, ry)) {
                List<PointType> nuovi = new ArrayList<>(elenco);
                // Removes by list index from a copy and pushes the shorter list; the next render
                // re-clamps scroll.
                nuovi.remove(index);
                parent.push(tree().withPointTypes(nuovi));
                rebuildWidgets();
            } else {
                minecraft.setScreen(new PointTypeEditScreen(parent, this, elenco.get(index).id()));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up (positive scrollY) lowers scroll; the int cast drops fractions, so a 0.5 step
        // moves nothing. The event is always consumed.
        scroll = Math.clamp(scroll - (int) scrollY, 0, Math.max(0, tipi().size() - RIGHE));
        return true;
    }
}
