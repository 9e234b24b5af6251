/*
 * Lets the editor choose a node icon from every item and mob effect in the registries, shown as a
 * 12x8 grid of 18-pixel slots with a search box and a scrollbar. Each search edit rebuilds the
 * match list, items first and then effects, and scrolls back to the top. renderBackground draws
 * the visible page and records the slot under the mouse. render then draws that slot's tooltip on
 * top of the widgets. A click on a filled slot hands its id to the callback and returns to the
 * parent screen.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Selettore dell'icona di un nodo. Mostra in griglia tutti gli oggetti e gli effetti di pozione,
 * filtrabili per id o per nome nella lingua corrente.
 *
 * <p>L'icona scelta viene restituita come {@link ResourceLocation} e disegnata tramite
 * {@link PremiGrafica}.
 */
@OnlyIn(Dist.CLIENT)
public class ItemPickerScreen extends Screen {

    private static final int COLS = 12;
    private static final int ROWS = 8;
    private static final int SLOT = 18;
    private static final int BARRA_W = 8;
    /**
     * The width is a 10-pixel margin, 12 slots of 18 (216), a 2-pixel gap, the 8-pixel scrollbar
     * and a 10-pixel margin.
     */
    private static final int W = 246;
    private static final int H = 206;

    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;
    private final List<ResourceLocation> matches = new ArrayList<>();

    private EditBox search;
    /**
     * Index of the first visible grid row, not of an entry. The first entry shown is scrollRow
     * times COLS.
     */
    private int scrollRow;
    private boolean trascinaBarra;
    /**
     * renderBackground sets it on every frame and render reads it for the tooltip. It is null when
     * no filled slot is under the mouse.
     */
    private ResourceLocation hovered;

    public ItemPickerScreen(Screen parent, Consumer<ResourceLocation> onPick) {
        super(Component.translatable("gui.rpgskilltree.skill.pick_icon"));
        this.parent = parent;
        this.onPick = onPick;
    }

    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }

    /** @return la x del bordo sinistro della griglia */
    private int gridX() { return x0() + 10; }

    private int gridY() { return y0() + 46; }

    @Override
    protected void init() {
        search = new EditBox(font, x0() + 10, y0() + 22, W - 20, 18, Component.empty());
        search.setResponder(s -> { refresh(); scrollRow = 0; });
        addRenderableWidget(search);
        setInitialFocus(search);

        refresh();
    }

    /** @return il nome da mostrare per un'icona nella lingua corrente */
    private Component nome(ResourceLocation id) {
        // Items are checked first, so an id found in both registries is named as the item.
        if (BuiltInRegistries.ITEM.containsKey(id)) {
            return new ItemStack(BuiltInRegistries.ITEM.get(id)).getHoverName();
        }
        MobEffect effetto = BuiltInRegistries.MOB_EFFECT.get(id);
        // An id found in neither registry shows as its raw id text.
        return effetto == null ? Component.literal(id.toString()) : Component.translatable(effetto.getDescriptionId());
    }

    private void refresh() {
        matches.clear();
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        // Ogni oggetto, cercato per id o per nome.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == null) continue;
            ItemStack stack = new ItemStack(item);
            // Items whose stack is empty, such as air, are left out.
            if (stack.isEmpty()) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (!query.isEmpty()) {
                // The display name is only computed when there is a query. A match on either the
                // id or the name keeps the item.
                String nome = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
                if (!id.toString().toLowerCase(Locale.ROOT).contains(query) && !nome.contains(query)) continue;
            }
            matches.add(id);
        }
        // Anche gli effetti di pozione, cercati per id o per nome tradotto.
        for (ResourceLocation id : BuiltInRegistries.MOB_EFFECT.keySet()) {
            if (!query.isEmpty()) {
                MobEffect effetto = BuiltInRegistries.MOB_EFFECT.get(id);
                // An effect that has no registry entry can still match by id alone.
                String nome = effetto == null ? "" : Component.translatable(effetto.getDescriptionId()).getString().toLowerCase(Locale.ROOT);
                if (!id.toString().toLowerCase(Locale.ROOT).contains(query) && !nome.contains(query)) continue;
            }
            matches.add(id);
        }
    }

    private int maxScrollRow() {
        // Ceiling division: 100 matches fill 9 rows, so the last offset is 9 - 8 = 1.
        int rows = (matches.size() + COLS - 1) / COLS;
        return Math.max(0, rows - ROWS);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        int gx = gridX();
        int gy = gridY();
        int first = scrollRow * COLS;
        // Cleared before the loop so that a stale slot never shows a tooltip after the mouse
        // leaves the grid or the list shrinks.
        hovered = null;
        for (int i = 0; i < COLS * ROWS; i++) {
            int index = first + i;
            if (index >= matches.size()) break;
            // Slot i of the page sits at column i%12, row i/12, e.g. i=13 is column 1, row 1.
            int cx = gx + (i % COLS) * SLOT;
            int cy = gy + (i / COLS) * SLOT;
            boolean over = mouseX >= cx && mouseX < cx + SLOT && mouseY >= cy && mouseY < cy + SLOT;
            // The fill stops one pixel short of the slot size, which leaves a one-pixel gap
            // between cells.
            g.fill(cx, cy, cx + SLOT - 1, cy + SLOT - 1, over ? 0x60FFFFFF : 0x30000000);
            ResourceLocation id = matches.get(index);
            PremiGrafica.disegna(g, font, PremiGrafica.diId(id), cx + 1, cy + 1);
            if (over) hovered = id;
        }
        // La barra sta a destra della griglia.
        SkillTextures.scrollbar(g, barraX(), gridY(), BARRA_W, ROWS * SLOT, scrollRow, maxScrollRow(), ROWS);

        g.drawString(font,
                Component.translatable("gui.rpgskilltree.skill.results", matches.size()),
                x0() + 10, y0() + H - 14, 0xFF9090A0, false);
    }

    private int barraX() { return gridX() + COLS * SLOT + 2; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip lies on top of the grid and the search box.
        if (hovered != null) g.renderTooltip(font, nome(hovered), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        int gx = gridX();
        int gy = gridY();
        if (mouseX >= barraX() && mouseX < barraX() + BARRA_W
                && mouseY >= gy && mouseY < gy + ROWS * SLOT) {
            trascinaBarra = true;
            scrollRow = SkillTextures.rigaDaScrollbar(mouseY, gy, ROWS * SLOT, maxScrollRow());
            return true;
        }
        // Clicks outside the grid return false and are not consumed.
        if (mouseX < gx || mouseX >= gx + COLS * SLOT || mouseY < gy || mouseY >= gy + ROWS * SLOT) return false;
        int col = (int) ((mouseX - gx) / SLOT);
        int row = (int) ((mouseY - gy) / SLOT);
        // Maps the pixel to an entry. With scrollRow 2, a click in row 1, column 3 picks index
        // (2+1)*12+3 = 39.
        int index = (scrollRow + row) * COLS + col;
        // Empty cells in the last partial row fall past the end of matches and are ignored.
        if (index < 0 || index >= matches.size()) return false;
        ResourceLocation id = matches.get(index);
        onPick.accept(id);
        onClose();
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (trascinaBarra) {
            scrollRow = SkillTextures.rigaDaScrollbar(mouseY, gridY(), ROWS * SLOT, maxScrollRow());
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any button ends a scrollbar drag.
        trascinaBarra = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per wheel notch. A positive scrollY moves toward the top, and the result
        // is clamped to the range 0 to maxScrollRow.
        scrollRow = Math.max(0, Math.min(maxScrollRow(), scrollRow - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
