/*
 * Lets the player view and edit a list of skill requirements in place: every add, removal, count
 * change, advancement id change or consume toggle writes straight into the list given to the
 * constructor, so the caller holding that list sees the result. The index scelta marks the
 * selected row and scroll the first of the six visible rows; drawing and click handling both
 * derive row positions from these two values. The add buttons either append a requirement directly
 * or hand aggiungi as a callback to a picker screen. Each time widgets are rebuilt, init recreates
 * the bottom edit bar from the current selection, so its boxes and consume button match the
 * selected requirement.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.gate.Requirements;
import net.fendarix.rpgskilltree.skill.gate.SkillRequirement;

/** Vista/modifica di una lista di requisiti: craft di un item, possederlo, livello
 *  esperienza, un advancement. «Aggiungi» apre il picker del tipo (il livello si
 *  aggiunge subito); al ritorno il requisito è già in lista. «Consuma» (solo XP e
 *  item) alterna consuma↔verifica; la X sulla riga lo toglie. Le modifiche vanno
 *  direttamente nella lista ricevuta. */
@OnlyIn(Dist.CLIENT)
public class SkillRequirementsScreen extends Screen {

    private static final int W = 320;
    private static final int H = 224;
    /**
     * Each row takes 24 px, but only 22 px are filled and clickable, leaving a 2 px gap between
     * rows.
     */
    private static final int ROW_H = 24;
    /**
     * Six visible rows at 24 px make the list area 144 px tall, starting at listY.
     */
    private static final int ROWS = 6;

    private final Screen parent;
    private final List<SkillRequirement> requisiti;
    private int scroll;
    /**
     * -1 means no selection; selezionato returns null for this and for any index that is no longer
     * inside the list.
     */
    private int scelta = -1;

    private EditBox numero;
    private EditBox testo;

    public SkillRequirementsScreen(Screen parent, List<SkillRequirement> requisiti) {
        super(Component.translatable("gui.rpgskilltree.skill.requirements"));
        this.parent = parent;
        this.requisiti = requisiti;
    }

    private int x0() { return (this.width - W) / 2; }
    private int y0() { return (this.height - H) / 2; }
    private int listY() { return y0() + 24; }

    @Override
    protected void init() {
        // The add buttons sit 52 px above the bottom, one row above the edit bar, which sits 26 px
        // above the bottom.
        int by = y0() + H - 52;
        int w = 72;
        // A new craft requirement starts at a count of 8, and an inventory one at 1 without
        // consuming.
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.req_add_craft"),
                b -> minecraft.setScreen(new ItemPickerScreen(this,
                        id -> aggiungi(new Requirements.Craft(id, 8)))))
                .bounds(x0() + 8, by, w, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.req_add_item"),
                b -> minecraft.setScreen(new ItemPickerScreen(this,
                        id -> aggiungi(new Requirements.InInventory(id, 1, false)))))
                .bounds(x0() + 13 + w, by, w, 20).build());
        // Unlike the pickers, this button never leaves the screen, so it must call rebuildWidgets
        // itself to refresh the edit bar for the new selection.
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.req_add_level"),
                b -> { aggiungi(new Requirements.XpLevel(10, false)); rebuildWidgets(); })
                .bounds(x0() + 18 + w * 2, by, w, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.req_add_adv"),
                b -> minecraft.setScreen(new AdvancementPickerScreen(this,
                        id -> aggiungi(new Requirements.Advancement(id)))))
                .bounds(x0() + 23 + w * 3, by, w, 20).build());

        // barra di modifica della riga selezionata (se presente).
        SkillRequirement sel = selezionato();
        numero = new EditBox(font, x0() + 8, y0() + H - 25, 36, 18, Component.empty());
        numero.setMaxLength(6);
        numero.setValue(quanti(sel));
        numero.setResponder(this::cambiaNumero);
        // The number box is editable only when something is selected and it is not an advancement,
        // which has no count.
        numero.active = !(sel instanceof Requirements.Advancement) && sel != null;
        addRenderableWidget(numero);

        testo = new EditBox(font, x0() + 48, y0() + H - 25, 150, 18, Component.empty());
        testo.setMaxLength(128);
        // For an advancement the text box shows its full id; otherwise it stays empty and
        // disabled.
        testo.setValue(sel instanceof Requirements.Advancement a ? a.advancement().toString() : "");
        testo.setResponder(this::cambiaTesto);
        testo.active = sel instanceof Requirements.Advancement;
        addRenderableWidget(testo);

        Button consuma = Button.builder(etichettaConsuma(sel), b -> { gira(); rebuildWidgets(); })
                .bounds(x0() + 202, y0() + H - 26, 62, 20).build();
        consuma.active = sel instanceof Requirements.XpLevel || sel instanceof Requirements.InInventory;
        addRenderableWidget(consuma);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x0() + W - 54, y0() + H - 26, 46, 20).build());
    }

    /**
     * Gives the number shown in the edit box: the count for craft and inventory, the level for XP,
     * and an empty string for an advancement or no selection.
     */
    private static String quanti(SkillRequirement sel) {
        if (sel instanceof Requirements.Craft c) return String.valueOf(c.count());
        if (sel instanceof Requirements.InInventory i) return String.valueOf(i.count());
        if (sel instanceof Requirements.XpLevel l) return String.valueOf(l.levels());
        return ""; // advancement: nessun numero
    }

    private Component etichettaConsuma(SkillRequirement sel) {
        boolean consuma = (sel instanceof Requirements.XpLevel l && l.consume())
                || (sel instanceof Requirements.InInventory i && i.consume());
        // The label is a dash for craft, advancement or no selection, matching the disabled
        // consume button.
        if (!(sel instanceof Requirements.XpLevel) && !(sel instanceof Requirements.InInventory)) {
            return Component.literal("—"); // craft/advancement: il consumo non si applica
        }
        return Component.translatable(consuma
                ? "gui.rpgskilltree.skill.req_consumes"
                : "gui.rpgskilltree.skill.req_keeps");
    }

    private SkillRequirement selezionato() {
        return scelta >= 0 && scelta < requisiti.size() ? requisiti.get(scelta) : null;
    }

    private void aggiungi(SkillRequirement req) {
        requisiti.add(req);
        scelta = requisiti.size() - 1;
        // Scrolls so the new last row is visible: with 8 requirements, scroll becomes 2 and rows 2
        // to 7 are shown.
        scroll = Math.max(0, requisiti.size() - ROWS);
    }

    private void cambiaNumero(String s) {
        SkillRequirement sel = selezionato();
        if (sel == null) return;
        int v;
        try {
            // Zero or negative input is raised to 1, so "0" stores a count of 1. Non-numeric or
            // empty text returns early and keeps the previous stored value.
            v = Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return;
        }
        // Records are replaced, not changed, keeping the other fields such as the item and the
        // consume flag.
        if (sel instanceof Requirements.Craft c) {
            requisiti.set(scelta, new Requirements.Craft(c.item(), v));
        } else if (sel instanceof Requirements.InInventory i) {
            requisiti.set(scelta, new Requirements.InInventory(i.item(), v, i.consume()));
        } else if (sel instanceof Requirements.XpLevel l) {
            requisiti.set(scelta, new Requirements.XpLevel(v, l.consume()));
        }
    }

    private void cambiaTesto(String s) {
        if (!(selezionato() instanceof Requirements.Advancement)) return;
        ResourceLocation id = ResourceLocation.tryParse(s.trim());
        // Text that does not parse as a resource location is ignored, so the last valid id stays
        // in the list while typing.
        if (id != null) requisiti.set(scelta, new Requirements.Advancement(id));
    }

    /**
     * Flips consume only for XP and inventory requirements; any other selection leaves the list
     * unchanged.
     */
    private void gira() {
        SkillRequirement sel = selezionato();
        if (sel instanceof Requirements.XpLevel l) {
            requisiti.set(scelta, new Requirements.XpLevel(l.levels(), !l.consume()));
        } else if (sel instanceof Requirements.InInventory i) {
            requisiti.set(scelta, new Requirements.InInventory(i.item(), i.count(), !i.consume()));
        }
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, this.title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        // Clamped every frame because removals can shrink the list below the current scroll
        // offset.
        scroll = Math.clamp(scroll, 0, Math.max(0, requisiti.size() - ROWS));
        if (requisiti.isEmpty()) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.no_requirements"),
                    x0() + 10, listY() + 6, 0xFF707080, false);
        }
        for (int i = 0; i < ROWS; i++) {
            int index = scroll + i;
            if (index >= requisiti.size()) break;
            SkillRequirement req = requisiti.get(index);
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            // The selected row's highlight wins over hover, and hover wins over the plain row
            // shade.
            int sfondo = index == scelta ? 0x50E0C070 : (sopra ? 0x40FFFFFF : 0x30000000);
            g.fill(x0() + 8, ry, x0() + W - 18, ry + ROW_H - 2, sfondo);
            SkillTextures.testoStretto(g, font, req.descrizione().getString(), x0() + 12, ry + 3, W - 46, 0xFFB8B8C4);
            g.drawString(font, req.tipo(), x0() + 12, ry + 13, 0xFF8A8A9A, false);
            // The X is drawn inside the row area, so its hit box overlaps the row's click area.
            g.drawString(font, "✕", x0() + W - 30, ry + 8, sopraLaX(mouseX, mouseY, ry) ? 0xFFE06060 : 0xFF8A5050, false);
        }
        // The maximum scroll is the number of rows that do not fit, and 0 when all fit.
        SkillTextures.scrollbar(g, x0() + W - 14, listY(), 8, ROWS * ROW_H, scroll, Math.max(0, requisiti.size() - ROWS), ROWS);
    }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    private boolean sopraLaX(double mx, double my, int ry) {
        return mx >= x0() + W - 34 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the buttons and edit boxes take priority over the list
        // rows.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Only the primary button selects or removes rows.
        if (button != 0) return false;
        for (int i = 0; i < ROWS; i++) {
            int index = scroll + i;
            if (index >= requisiti.size()) break;
            int ry = listY() + i * ROW_H;
            if (!sullaRiga(mouseX, mouseY, ry)) continue;
            // Checked before plain selection because the X lies inside the row. Removing below the
            // selection shifts the index down, so the same requirement stays selected.
            if (sopraLaX(mouseX, mouseY, ry)) {
                requisiti.remove(index);
                // The selection follows its requirement, and is cleared when that one is removed.
                if (scelta == index) scelta = -1;
                else if (scelta > index) scelta--;
            } else {
                scelta = index;
            }
            // Needed so the edit bar reflects the new selection, or the lack of one after a
            // removal.
            rebuildWidgets(); // aggiorna casella e tasto consuma al nuovo stato
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive scrollY, wheel up, lowers scroll by that many rows; the result stays between
        // 0 and the number of rows that do not fit.
        scroll = Math.clamp(scroll - (int) scrollY, 0, Math.max(0, requisiti.size() - ROWS));
        return true;
    }
}
