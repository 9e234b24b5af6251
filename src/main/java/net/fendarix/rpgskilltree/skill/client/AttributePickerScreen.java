/*
 * Shows a modal list for picking an attribute id from the game's attribute registry, with text
 * search. init builds the full list from the registry, sorted by translated name, then creates the
 * search box and the cancel button; there is no network request and no later reload. ricalcola
 * copies matching entries into trovate, and renderBackground draws up to six of them from scroll
 * onward. A click on a row hands its id to onPick and returns to the parent screen.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Picker di attributi dal registro, con ricerca per id o nome: qui la lista esiste gia' tutta. */
@OnlyIn(Dist.CLIENT)
public class AttributePickerScreen extends Screen {

    private static final int W = 320;
    private static final int H = 210;
    private static final int ROW_H = 22;
    private static final int RIGHE = 6;

    /**
     * An entry holds its id, which is returned to onPick, and its translated name, which is used
     * for display, search and sort.
     */
    private record Voce(ResourceLocation id, Component nome) {}

    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;
    private final List<Voce> tutte = new ArrayList<>();
    private final List<Voce> trovate = new ArrayList<>();

    private EditBox ricerca;
    private int scroll;
    /**
     * Set by a press on the scrollbar and cleared on release; while it is set, drags move the
     * list.
     */
    private boolean trascinaBarra;

    public AttributePickerScreen(Screen parent, Consumer<ResourceLocation> onPick) {
        super(Component.translatable("gui.rpgskilltree.skill.add_stat"));
        this.parent = parent;
        this.onPick = onPick;
    }

    /**
     * The panel is centred on screen: with height 300 and H 210, y0 is 45.
     */
    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }
    private int listY() { return y0() + 46; }

    @Override
    protected void init() {
        // init runs again when the screen is resized, so the list is cleared first to avoid
        // duplicates.
        tutte.clear();
        for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            Attribute a = BuiltInRegistries.ATTRIBUTE.get(id);
            // An id with no registry entry shows the id itself as its name.
            tutte.add(new Voce(id, a == null ? Component.literal(id.toString())
                    : Component.translatable(a.getDescriptionId())));
        }
        // Order follows the displayed name ignoring case, so it depends on the client language.
        tutte.sort((a, b) -> a.nome().getString().compareToIgnoreCase(b.nome().getString()));

        ricerca = new EditBox(font, x0() + 10, y0() + 22, W - 20, 18, Component.empty());
        ricerca.setResponder(s -> { ricalcola(); scroll = 0; });
        addRenderableWidget(ricerca);
        setInitialFocus(ricerca);

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0() + W - 68, y0() + H - 26, 58, 20).build());

        ricalcola();
    }

    private void ricalcola() {
        // An empty or blank query keeps every entry; case is ignored on both id and name.
        String q = ricerca == null ? "" : ricerca.getValue().trim().toLowerCase(Locale.ROOT);
        trovate.clear();
        for (Voce v : tutte) {
            if (q.isEmpty()
                    || v.id().toString().toLowerCase(Locale.ROOT).contains(q)
                    || v.nome().getString().toLowerCase(Locale.ROOT).contains(q)) {
                trovate.add(v);
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        for (int i = 0; i < RIGHE; i++) {
            int index = scroll + i;
            // Fewer matches than RIGHE leave the lower rows empty.
            if (index >= trovate.size()) break;
            Voce v = trovate.get(index);
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);

            if (sopra) g.fill(x0() + 8, ry, x0() + W - 18, ry + ROW_H - 2, 0x40FFFFFF);
            // Without icons, the text starts at x0+12 and is clipped to W-36 px, with the name
            // above and the id below.
            SkillTextures.testoStretto(g, font, v.nome().getString(), x0() + 12, ry + 2, W - 36,
                    sopra ? 0xFFFFFFFF : 0xFFD8D8E4);
            SkillTextures.testoStretto(g, font, v.id().toString(), x0() + 12, ry + 12, W - 36, 0xFF6A6A80);
        }

        SkillTextures.scrollbar(g, x0() + W - 16, listY(), 8, RIGHE * ROW_H, scroll, maxScroll(), RIGHE);
        g.drawString(font, Component.literal(trovate.size() + "/" + tutte.size()),
                x0() + 10, listY() + RIGHE * ROW_H + 6, 0xFF9090A0, false);
    }

    /**
     * Last valid top row: 20 matches give 14, six or fewer give 0.
     */
    private int maxScroll() { return Math.max(0, trovate.size() - RIGHE); }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so pressing the search box or the cancel button never
        // selects a row.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;

        // The scrollbar column runs from x0+W-16 to x0+W-8 over the 132 px list; a press there
        // jumps the list and starts a drag.
        if (mouseX >= x0() + W - 16 && mouseX < x0() + W - 8 && mouseY >= listY() && mouseY < listY() + RIGHE * ROW_H) {
            trascinaBarra = true;
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }
        for (int i = 0; i < RIGHE; i++) {
            int index = scroll + i;
            if (index >= trovate.size()) break;
            if (sullaRiga(mouseX, mouseY, listY() + i * ROW_H)) {
                // A hit passes the row's id out and goes back to the parent screen.
                onPick.accept(trovate.get(index).id());
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (trascinaBarra) { scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll()); return true; }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) { trascinaBarra = false; return super.mouseReleased(mouseX, mouseY, button); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel event moves one row, up for positive scrollY, with scroll clamped to
        // 0..maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    /**
     * Not a pause screen, so a single-player game keeps running while it is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
