/*
 * Edits the material pool of the point type whose id is `typeId` on a local list copied in the
 * constructor, and writes it back only in `onClose`. That method rebuilds the tree's type list
 * with this type's pool replaced, pushes it through the tree screen, and returns to `parent`. The
 * selected index `scelta` ties the list to the three edit boxes: `init` fills the boxes from that
 * entry, and their responders rewrite it in place as new records. Any click that changes the
 * selection calls `rebuildWidgets` so the boxes show the new entry. If no type matches `typeId`,
 * the list starts empty and `onClose` leaves every type unchanged.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.Materiale;
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.SkillTree;

/**
 * Modifica il pool di materiali di un tipo di punti: per ogni voce il
 * materiale (oggetto o tag), la quantità base e il tetto.
 *
 * <p>Un oggetto si aggiunge col selettore; un tag si aggiunge a parte,
 * con un pulsante apposito, e si corregge nel box del materiale. La
 * lista resta locale finché non si chiude la finestra, e solo allora
 * si scrive nei tipi di punti dell'albero.
 */
@OnlyIn(Dist.CLIENT)
public class PointPoolScreen extends Screen {

    private static final int W = 340;
    private static final int H = 240;

    private static final int RIGA = 22;
    private static final int RIGHE = 7;

    private final SkillTreeScreen albero;
    private final Screen parent;
    private final String typeId;
    /**
     * Working copy of the pool; entries are immutable records, so edits replace them by index.
     */
    private final List<PointType.Voce> voci = new ArrayList<>();

    /**
     * Index of the first visible row; it is clamped again on every frame in `renderBackground`.
     */
    private int scroll;
    /** Indice della voce in modifica, o -1. */
    private int scelta = -1;

    private EditBox materialeBox;
    private EditBox baseBox;
    private EditBox tettoBox;

    public PointPoolScreen(SkillTreeScreen albero, Screen parent, String typeId) {
        super(Component.translatable("gui.rpgskilltree.skill.pool_title"));
        this.albero = albero;
        this.parent = parent;
        this.typeId = typeId;
        // La lista di lavoro parte dal pool del tipo.
        PointType.trova(tree().pointTypes(), typeId)
                .ifPresent(t -> voci.addAll(t.pool()));
    }

    /**
     * Reads the current tree on each call, so `onClose` builds on the types as they are at that
     * moment.
     */
    private SkillTree tree() { return ClientSkillState.tree(); }

    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }

    private int listY() { return y0() + 24; }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.rpgskilltree.skill.pool_add"), b ->
                                minecraft.setScreen(new ItemPickerScreen(this, id -> {
                                    // New item entries start at base 8 and cap 32, become
                                    // selected, and scroll to the end so they are visible: with 9
                                    // entries, scroll 2 shows indices 2 to 8.
                                    voci.add(PointType.Voce.di(id, 8, 32));
                                    scelta = voci.size() - 1;
                                    scroll = Math.max(0, voci.size() - RIGHE);
                                })))
                .bounds(x0() + 8, y0() + H - 26, 66, 20).build());
        // Aggiunge un tag d'esempio, da correggere nel box del materiale.
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.rpgskilltree.skill.pool_add_tag"), b -> {
                            // Adds an entry for the `minecraft:logs` tag, flagged as a tag by
                            // `true`, for the user to correct in the material box;
                            // `rebuildWidgets` then refills the boxes with the new selection.
                            voci.add(new PointType.Voce(
                                    new Materiale(ResourceLocation.parse("minecraft:logs"), true), 8, 32));
                            scelta = voci.size() - 1;
                            scroll = Math.max(0, voci.size() - RIGHE);
                            rebuildWidgets();
                        })
                .bounds(x0() + 78, y0() + H - 26, 60, 20).build());

        materialeBox = new EditBox(font, x0() + 8, y0() + H - 48, 190, 18, Component.empty());
        materialeBox.setMaxLength(128);
        // Each box gets its value before its responder is set, so filling it does not run
        // `cambiaMateriale` or `aggiorna`.
        if (scelta >= 0 && scelta < voci.size()) materialeBox.setValue(voci.get(scelta).materiale().toString());
        materialeBox.setResponder(this::cambiaMateriale);
        // Only the material box is disabled when nothing is selected; the amount boxes stay
        // active, but `aggiorna` ignores them while `scelta` is out of range.
        materialeBox.active = scelta >= 0 && scelta < voci.size();
        addRenderableWidget(materialeBox);

        baseBox = new EditBox(font, x0() + 152, y0() + H - 25, 40, 18, Component.empty());
        tettoBox = new EditBox(font, x0() + 220, y0() + H - 25, 40, 18, Component.empty());
        if (scelta >= 0 && scelta < voci.size()) {
            baseBox.setValue(String.valueOf(voci.get(scelta).base()));
            tettoBox.setValue(String.valueOf(voci.get(scelta).tetto()));
        }
        baseBox.setResponder(s -> aggiorna(s, true));
        tettoBox.setResponder(s -> aggiorna(s, false));
        addRenderableWidget(baseBox);
        addRenderableWidget(tettoBox);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                b -> onClose()).bounds(x0() + W - 58, y0() + H - 26, 50, 20).build());
    }

    /**
     * Scrive una quantità presa da un box, almeno 1. Il tetto non
     * scende mai sotto la base.
     */
    private void aggiorna(String testo, boolean base) {
        if (scelta < 0 || scelta >= voci.size()) return;
        int valore;
        // Text that is not a number, such as an empty box during typing, leaves the entry as it
        // is, and values below 1 become 1, so "0" or "-5" both give 1.
        try { valore = Math.max(1, Integer.parseInt(testo.trim())); }
        catch (NumberFormatException ignored) { return; }
        PointType.Voce v = voci.get(scelta);
        // Each amount drags the other along: from 8–32, a cap of 5 gives min(8, 5) = 5, so 5–5,
        // and a base of 40 gives 40–40.
        voci.set(scelta, base
                ? new PointType.Voce(v.materiale(), valore, Math.max(valore, v.tetto()))
                : new PointType.Voce(v.materiale(), Math.min(v.base(), valore), valore));
    }

    /**
     * Aggiorna il materiale della voce scelta appena il testo è un id
     * valido; un «#» iniziale indica un tag.
     */
    private void cambiaMateriale(String testo) {
        if (scelta < 0 || scelta >= voci.size()) return;
        String pulito = testo.trim();
        boolean tag = pulito.startsWith("#");
        // "#minecraft:logs" gives a tag with id `minecraft:logs`; text that does not parse returns
        // early, so a half-typed id keeps the previous material.
        ResourceLocation id = ResourceLocation.tryParse(tag ? pulito.substring(1) : pulito);
        if (id == null) return;
        PointType.Voce v = voci.get(scelta);
        voci.set(scelta, new PointType.Voce(new Materiale(id, tag), v.base(), v.tetto()));
    }

    @Override
    public void onClose() {
        // Si parte dai tipi attuali dell'albero e si sostituisce solo il
        // pool di questo tipo.
        List<PointType> tipi = new ArrayList<>();
        for (PointType t : tree().pointTypes()) {
            // Types are matched by id, and every other type is passed on unchanged.
            tipi.add(t.id().equals(typeId) ? t.withPool(voci) : t);
        }
        albero.push(tree().withPointTypes(tipi));
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(this.font, Component.translatable(
                "gui.rpgskilltree.skill.pool_of", typeId),
                x0() + 10, y0() + 8, 0xFFE0C070, true);

        // Keeps `scroll` valid after removals: with 8 entries, deleting one sets the maximum to 0,
        // so a scroll of 1 becomes 0.
        scroll = Math.clamp(scroll, 0, Math.max(0, voci.size() - RIGHE));
        if (voci.isEmpty()) {
            g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.pool_empty"),
                    x0() + 10, listY() + 6, 0xFFE0A050, false);
        }
        for (int i = 0; i < RIGHE; i++) {
            int indice = scroll + i;
            if (indice >= voci.size()) break;
            PointType.Voce v = voci.get(indice);
            int ry = listY() + i * RIGA;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            // La voce scelta ha un fondo proprio.
            g.fill(x0() + 8, ry, x0() + W - 18, ry + RIGA - 2,
                    indice == scelta ? 0x50E0C070 : sopra ? 0x40FFFFFF : 0x30000000);
            g.renderItem(v.materiale().perDisegno(1), x0() + 12, ry + 2);
            // I tag hanno un colore a parte.
            Component nomeRiga = v.materiale().nome();
            SkillTextures.testoStretto(g, this.font, nomeRiga.getString(),
                    x0() + 34, ry + 7, W - 130,
                    v.materiale().tag() ? 0xFF7FB2FF : 0xFFB8B8C4);
            g.drawString(this.font, v.base() + " - " + v.tetto(),
                    x0() + W - 90, ry + 7, 0xFF8A8A9A, false);
            g.drawString(this.font, "\u2715", x0() + W - 30, ry + 7,
                    sopraLaX(mouseX, mouseY, ry) ? 0xFFE06060 : 0xFF8A5050, false);
        }
        // The maximum passed here is the same bound that `scroll` was clamped to above.
        SkillTextures.scrollbar(g, x0() + W - 14, listY(), 8, RIGHE * RIGA,
                scroll, Math.max(0, voci.size() - RIGHE), RIGHE);

        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.pool_base"),
                x0() + 124, y0() + H - 20, 0xFFB8B8C4, false);
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.pool_max"),
                x0() + 196, y0() + H - 20, 0xFFB8B8C4, false);
    }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + RIGA - 2;
    }

    private boolean sopraLaX(double mx, double my, int ry) {
        // The X band lies inside the row band, which also ends at W - 18, so every X hit is also a
        // row hit; `mouseClicked` relies on this by testing the X only after the row.
        return mx >= x0() + W - 34 && mx < x0() + W - 18 && my >= ry && my < ry + RIGA - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Prima i widget, poi le righe della lista.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Only the left button selects or deletes rows.
        if (button != 0) return false;
        for (int i = 0; i < RIGHE; i++) {
            int indice = scroll + i;
            if (indice >= voci.size()) break;
            int ry = listY() + i * RIGA;
            if (!sullaRiga(mouseX, mouseY, ry)) continue;
            if (sopraLaX(mouseX, mouseY, ry)) {
                // Removal keeps the selection on the same entry: with `scelta` 3, removing index 1
                // gives 2. If the selected entry itself is removed, the entry that moves into its
                // place becomes selected, or the selection clears when none does.
                voci.remove(indice);
                if (indice < scelta) scelta--;
                if (scelta >= voci.size()) scelta = -1;
            } else {
                scelta = indice;
            }
            // Runs `init` again, so the boxes show the new selection or become empty and inactive.
            rebuildWidgets();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch moves one row, and the `int` cast drops fractional deltas, so a `scrollY` of
        // 0.5 moves nothing.
        scroll = Math.clamp(scroll - (int) scrollY, 0, Math.max(0, voci.size() - RIGHE));
        return true;
    }
}
