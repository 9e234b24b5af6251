/*
 * A modal picker that lists every recipe the client level's recipe manager knows, filters them by
 * a typed substring of the recipe id, and hands the chosen id to the caller's callback before
 * returning to the parent screen. init loads and sorts the full list into all, and refresh copies
 * the matching subset into matches. Rendering, clicks, dragging and wheel input all read the
 * window from scroll to scroll+ROWS over matches. The trascinaBarra flag links mouseClicked,
 * mouseDragged and mouseReleased so that a drag started on the scrollbar keeps moving the list
 * until any button is released.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RecipePickerScreen extends Screen {

    /**
     * The panel size is fixed and centred by x0/y0. On a 854-wide window, x0 = (854 - 320) / 2 =
     * 267.
     */
    private static final int W = 320, H = 210;
    private static final int ROW_H = 24;
    private static final int ROWS = 6;

    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;
    /**
     * all holds every recipe sorted by id, and matches is the filtered view that the list draws
     * from.
     */
    private final List<RecipeHolder<?>> all = new ArrayList<>();
    private final List<RecipeHolder<?>> matches = new ArrayList<>();

    private EditBox search;
    /**
     * scroll is the index in matches of the first visible row, kept in 0..maxScroll().
     */
    private int scroll;
    private boolean trascinaBarra;

    public RecipePickerScreen(Screen parent, Consumer<ResourceLocation> onPick) {
        super(Component.translatable("gui.rpgskilltree.skill.add_recipe"));
        this.parent = parent;
        this.onPick = onPick;
    }

    private int x0() { return (this.width - W) / 2; }
    private int y0() { return (this.height - H) / 2; }
    private int listY() { return y0() + 46; }

    @Override
    protected void init() {
        // The list is cleared first because init runs again on every resize, and refilling without
        // clearing would duplicate entries.
        all.clear();
        if (this.minecraft != null && this.minecraft.level != null) {
            all.addAll(this.minecraft.level.getRecipeManager().getRecipes());
            // Sorting by the full id string gives a stable alphabetical order, so namespaces group
            // together.
            all.sort(Comparator.comparing(h -> h.id().toString()));
        }
        search = new EditBox(this.font, x0() + 10, y0() + 22, 300, 18, Component.empty());
        // Scroll is reset after each edit because a shorter match list could otherwise leave
        // scroll past its end.
        search.setResponder(s -> { refresh(); scroll = 0; });
        addRenderableWidget(search);
        setInitialFocus(search);
        refresh();
    }

    private void refresh() {
        matches.clear();
        // The query is trimmed and lower-cased, and an empty query lets every recipe through.
        String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        for (RecipeHolder<?> h : all) {
            // Matching is a case-insensitive substring test on the whole id, so "Oak" matches
            // "minecraft:oak_planks".
            if (!q.isEmpty() && !h.id().toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            matches.add(h);
        }
    }

    private ItemStack result(RecipeHolder<?> h) {
        // Any exception from the result lookup, including a missing level, yields EMPTY, so that
        // row is drawn without an item icon instead of failing the frame.
        try {
            return h.value().getResultItem(this.minecraft.level.registryAccess());
        } catch (Exception e) {
            return ItemStack.EMPTY;
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The whole list is drawn in the background pass so the search box widget renders on top
        // of the card.
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(this.font, this.title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        int y = listY();
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= matches.size()) break;
            RecipeHolder<?> h = matches.get(idx);
            int ry = y + i * ROW_H;
            boolean over = overRow(mouseX, mouseY, ry);
            g.fill(x0() + 8, ry, x0() + W - 8, ry + ROW_H - 2,
                    over ? 0x40FFFFFF : 0x30000000);
            ItemStack out = result(h);
            if (!out.isEmpty()) g.renderItem(out, x0() + 10, ry + 3);
            SkillTextures.testoStretto(g, this.font, h.id().toString(), x0() + 30, ry + 3, W - 60,
                    0xFFB8B8C4);
            g.drawString(this.font, tipoDi(h), x0() + 30, ry + 13, 0xFF8FA8C8, false);
        }

        SkillTextures.scrollbar(g, x0() + W - 16, listY(), 8, ROWS * ROW_H, scroll, maxScroll(), ROWS);

        g.drawString(this.font,
                Component.translatable("gui.rpgskilltree.skill.results", matches.size()),
                x0() + 10, y0() + H - 14, 0xFF9090A0, false);
    }

    /**
     * With 10 matches and 6 rows, the last start index is 4. With 6 or fewer matches it is 0.
     */
    private int maxScroll() { return Math.max(0, matches.size() - ROWS); }

    private static String tipoDi(RecipeHolder<?> h) {
        ResourceLocation k = BuiltInRegistries.RECIPE_TYPE.getKey(h.value().getType());
        // Only the path of the registry key is shown, so minecraft:crafting_shaped appears as
        // crafting_shaped. An unregistered type shows "?".
        return k == null ? "?" : k.getPath();
    }

    private boolean overRow(double mx, double my, int ry) {
        // The hit area stops 18 pixels short of the right edge so that clicks on the scrollbar
        // column never count as picking a row.
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets, the search box in particular, get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // This tests the scrollbar track: an 8-pixel column starting 16 pixels from the right
        // edge, as tall as all the rows.
        if (mouseX >= x0() + W - 16 && mouseX < x0() + W - 8 && mouseY >= listY() && mouseY < listY() + ROWS * ROW_H) {
            trascinaBarra = true;
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), ROWS * ROW_H, maxScroll());
            return true;
        }
        int y = listY();
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= matches.size()) break;
            if (overRow(mouseX, mouseY, y + i * ROW_H)) {
                // The callback runs before onClose, so the parent screen is restored only after
                // the pick has been handed over.
                onPick.accept(matches.get(idx).id());
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (trascinaBarra) {
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), ROWS * ROW_H, maxScroll());
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The drag flag is cleared on any button release, not only the one that started the drag.
        trascinaBarra = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel event moves exactly one row against the scroll sign and is clamped to
        // 0..maxScroll(). The event is always consumed.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() { this.minecraft.setScreen(parent); }

    /**
     * Returning false keeps a single-player world running while the picker is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
