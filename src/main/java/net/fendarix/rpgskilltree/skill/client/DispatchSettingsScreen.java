/*
 * Edits four dispatch numbers of the client's current skill tree as text fields. On Done it sends
 * the tree back through SkillTreeScreen.push with only its dispatch replaced. The constructor
 * copies the values as text from ClientSkillState, each box's responder keeps them current, and
 * they are parsed only when saving. Cancel returns to the parent without saving.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.DispatchSettings;

/** Maschera per i parametri di dispatch dell'albero (editor). */
@OnlyIn(Dist.CLIENT)
public class DispatchSettingsScreen extends Screen {

    private static final int W = 250;
    private static final int H = 150;

    private final SkillTreeScreen albero;
    private final Screen parent;

    /**
     * These hold the text typed in each box. They live on the screen rather than in the widgets,
     * so a resize that rebuilds the boxes in init keeps the edits.
     */
    private String posti, scarti, righeMin, righeMax;

    public DispatchSettingsScreen(SkillTreeScreen albero, Screen parent) {
        super(Component.translatable("gui.rpgskilltree.skill.dispatch_title"));
        this.albero = albero;
        this.parent = parent;
        // The snapshot is taken once at construction, so a tree synced while the screen is open
        // does not change these fields.
        DispatchSettings d = ClientSkillState.tree().dispatch();
        this.posti = String.valueOf(d.posti());
        this.scarti = String.valueOf(d.scartiMassimi());
        this.righeMin = String.valueOf(d.righeMin());
        this.righeMax = String.valueOf(d.righeMax());
    }

    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }

    @Override
    protected void init() {
        // All boxes share one column 60 pixels from the right edge, 22 pixels apart. They line up
        // with the labels that renderBackground draws 5 pixels lower.
        int fx = x0() + W - 60;
        addRenderableWidget(campo(fx, y0() + 26, posti, s -> posti = s));
        addRenderableWidget(campo(fx, y0() + 48, scarti, s -> scarti = s));
        addRenderableWidget(campo(fx, y0() + 70, righeMin, s -> righeMin = s));
        addRenderableWidget(campo(fx, y0() + 92, righeMax, s -> righeMax = s));

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> { salva(); onClose(); })
                .bounds(x0() + W / 2 + 4, y0() + H - 26, W / 2 - 12, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0() + 8, y0() + H - 26, W / 2 - 12, 20).build());
    }

    private EditBox campo(int x, int y, String valore, Consumer<String> dove) {
        EditBox box = new EditBox(font, x, y, 40, 18, Component.empty());
        // Three characters limit the typed text, e.g. to 999 at most.
        box.setMaxLength(3);
        box.setValue(valore);
        box.setResponder(dove);
        return box;
    }

    private void salva() {
        // Si riparte dall'albero corrente e si sostituisce il solo dispatch.
        albero.push(ClientSkillState.tree().withDispatch(new DispatchSettings(numero(posti, 9), numero(scarti, 2),
                numero(righeMin, 3), numero(righeMax, 6), ClientSkillState.tree().dispatch().effetti())));
    }

    private static int numero(String testo, int seNo) {
        // trim lets " 5 " parse. Any other non-numeric text, including an empty string, gives the
        // default.
        try { return Integer.parseInt(testo.trim()); } catch (NumberFormatException e) { return seNo; }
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
        riga(g, "gui.rpgskilltree.skill.dispatch_slots", y0() + 31);
        riga(g, "gui.rpgskilltree.skill.dispatch_discards", y0() + 53);
        riga(g, "gui.rpgskilltree.skill.dispatch_rows_min", y0() + 75);
        riga(g, "gui.rpgskilltree.skill.dispatch_rows_max", y0() + 97);
    }

    private void riga(GuiGraphics g, String chiave, int y) {
        // Labels get a 170-pixel width, which ends before the input column that starts at W-60.
        SkillTextures.testoStretto(g, font, Component.translatable(chiave).getString(), x0() + 10, y, 170, 0xFFB8B8C4);
    }
}
