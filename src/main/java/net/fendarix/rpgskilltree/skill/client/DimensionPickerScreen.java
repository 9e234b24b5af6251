/*
 * Shows a searchable, scrollable list of the dimension ids known to the client connection, and
 * hands the clicked id to a callback before returning to the parent screen. init rebuilds the full
 * sorted list and the search box, and every edit in the box recomputes the filtered list and
 * resets scrolling. Rendering, click hit-testing and the scrollbar share one geometry: a 300x200
 * card centred on screen, with RIGHE rows of ROW_H pixels starting 46 pixels below its top and
 * shown from the scroll index onward.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Picker delle dimensioni del mondo (editor). */
@OnlyIn(Dist.CLIENT)
public class DimensionPickerScreen extends Screen {

    private static final int W = 300;
    private static final int H = 200;
    /**
     * Each row is 16 pixels tall, and only its top 14 pixels are the hover and click area. Eight
     * rows give a 128-pixel list and scrollbar track.
     */
    private static final int ROW_H = 16;
    private static final int RIGHE = 8;

    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;

    private final List<ResourceLocation> tutte = new ArrayList<>();
    /**
     * Subset of tutte whose id contains the search text. ricalcola rebuilds it, and it keeps the
     * alphabetical order of tutte.
     */
    private final List<ResourceLocation> trovate = new ArrayList<>();

    private EditBox ricerca;
    /**
     * Index in trovate of the first visible row, kept between 0 and maxScroll by the scroll
     * handlers.
     */
    private int scroll;
    /**
     * True from a press on the scrollbar track until the next mouse release, so a drag keeps
     * moving the list even after the pointer leaves the track.
     */
    private boolean trascinaBarra;

    public DimensionPickerScreen(Screen parent, Consumer<ResourceLocation> onPick) {
        super(Component.translatable("gui.rpgskilltree.skill.add_dimension"));
        this.parent = parent;
        this.onPick = onPick;
    }

    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }
    private int listY() { return y0() + 46; }

    @Override
    protected void init() {
        // Cleared first because init runs again whenever the screen is resized, and entries would
        // otherwise be added twice.
        tutte.clear();
        // Without a connection the list stays empty and the counter reads 0/0.
        if (minecraft != null && minecraft.getConnection() != null) {
            for (ResourceKey<Level> chiave : minecraft.getConnection().levels()) tutte.add(chiave.location());
            tutte.sort(Comparator.comparing(ResourceLocation::toString));
        }

        ricerca = new EditBox(font, x0() + 10, y0() + 22, W - 20, 18, Component.empty());
        // Scroll goes back to 0 after filtering so the offset cannot point past the end of a
        // shortened list.
        ricerca.setResponder(s -> { ricalcola(); scroll = 0; });
        addRenderableWidget(ricerca);
        setInitialFocus(ricerca);

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0() + W - 68, y0() + H - 26, 58, 20).build());

        ricalcola();
    }

    private void ricalcola() {
        // A missing box counts as an empty query, which keeps every id.
        String q = ricerca == null ? "" : ricerca.getValue().trim().toLowerCase(Locale.ROOT);
        trovate.clear();
        for (ResourceLocation id : tutte) {
            // Case-insensitive substring match on the full namespace:path text, e.g. the query
            // "nether" keeps minecraft:the_nether.
            if (!q.isEmpty() && !id.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            trovate.add(id);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        for (int i = 0; i < RIGHE; i++) {
            // Once the index passes the end of trovate the loop stops, so a short list leaves the
            // lower rows blank.
            int index = scroll + i;
            if (index >= trovate.size()) break;
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            if (sopra) g.fill(x0() + 8, ry, x0() + W - 18, ry + ROW_H - 2, 0x40FFFFFF);
            SkillTextures.testoStretto(g, font, trovate.get(index).toString(), x0() + 12, ry + 3,
                    W - 36, sopra ? 0xFFFFFFFF : 0xFFB8B8C4);
        }
        SkillTextures.scrollbar(g, x0() + W - 16, listY(), 8, RIGHE * ROW_H, scroll, maxScroll(), RIGHE);

        g.drawString(font, Component.literal(trovate.size() + "/" + tutte.size()), x0() + 10,
                listY() + RIGHE * ROW_H + 6, 0xFF9090A0, false);
    }

    private int maxScroll() {
        // With 20 matches and 8 rows the last offset is 12, showing entries 12 to 19. With 8
        // matches or fewer it is 0.
        return Math.max(0, trovate.size() - RIGHE);
    }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets such as the search box and the cancel button get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // The scrollbar hit area is the 8-pixel column starting at W-16 and is as tall as the
        // list.
        if (mouseX >= x0() + W - 16 && mouseX < x0() + W - 8
                && mouseY >= listY() && mouseY < listY() + RIGHE * ROW_H) {
            trascinaBarra = true;
            // A press on the track jumps straight to the offset that SkillTextures.rigaDaScrollbar
            // derives from the mouse y, and it starts a drag.
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }
        for (int i = 0; i < RIGHE; i++) {
            int index = scroll + i;
            if (index >= trovate.size()) break;
            // Uses the same rectangle as the hover highlight, so the row that lights up is the row
            // that gets picked.
            if (sullaRiga(mouseX, mouseY, listY() + i * ROW_H)) {
                // The callback runs before the screen returns to parent.
                onPick.accept(trovate.get(index));
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (trascinaBarra) {
            // While the drag lasts, the offset is recomputed from the current mouse y, and super
            // is skipped so widgets do not also receive the drag.
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        trascinaBarra = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per wheel notch whatever the delta size. A positive scrollY lowers the
        // offset, and the result is clamped to the range 0 to maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the picker instead of closing every screen.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
