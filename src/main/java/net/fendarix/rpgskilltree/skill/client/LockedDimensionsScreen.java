/*
 * Edits the tree's list of locked dimensions on a local copy taken in the constructor, and writes
 * it back to the live tree only by pushing it through the parent screen, either on close or when
 * another settings tab is chosen. The add button opens a dimension picker whose callback appends
 * an id only if it is not already listed, so the list holds no duplicates. Each visible row is
 * marked as granted when some node opens that dimension and as orphan otherwise, and a click at
 * the right end of a row removes that entry.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.DimensionLock;

/**
 * Lista delle dimensioni bloccate dell'albero. Chiudersi salva
 * nell'albero live. «Orfana» significa che nessun nodo sblocca quella
 * dimensione; «concessa» significa che qualcosa nell'albero l'apre.
 *
 * <p>Il bottone a sinistra aggiunge tramite il {@link DimensionPickerScreen}.
 * {@code x} su una riga la toglie. «Fatto» scrive nell'albero live e
 * torna alla schermata precedente.
 */
@OnlyIn(Dist.CLIENT)
public class LockedDimensionsScreen extends Screen {

    private static final int W = 340;
    private static final int H = 224;

    private static final int ROW_H = 20;
    /**
     * Only the first seven entries get a row, and there is no scrolling; with 10 entries the line
     * under the list reports the 3 that are not shown.
     */
    private static final int RIGHE = 7;

    private final SkillTreeScreen parent;
    /**
     * Working copy of the locked ids; nothing here reaches the tree until `push` in `onClose` or
     * `vaiA`.
     */
    private final List<ResourceLocation> chiuse = new ArrayList<>();

    public LockedDimensionsScreen(SkillTreeScreen parent) {
        super(Component.translatable("gui.rpgskilltree.skill.dimensions_title"));
        this.parent = parent;
        this.chiuse.addAll(ClientSkillState.tree().lockedDimensions());
    }

    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }
    private int listY() { return y0() + 26; }

    /** Salta a un'altra scheda delle impostazioni senza perdere le chiusure della lista. */
    private void vaiA(Screen altra) {
        // The push must come before the switch, since the new screen replaces this one and the
        // edits held only in `chiuse` would otherwise be dropped.
        this.parent.push(ClientSkillState.tree().withLockedDimensions(List.copyOf(this.chiuse)));
        minecraft.setScreen(altra);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.rpgskilltree.skill.add_dimension"), b ->
                                minecraft.setScreen(new DimensionPickerScreen(this,
                                        id -> { if (!chiuse.contains(id)) chiuse.add(id); })))
                .bounds(x0() + 10, y0() + H - 26, 155, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                b -> onClose()).bounds(x0() + 170 + 5, y0() + H - 26, 155, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(this.font, this.title, x0() + 10, y0() + 8, 0xFFE0C070, true);
        SchedeImpostazioni.disegna(g, this.font, x0(), y0(), SchedeImpostazioni.Scheda.MONDI, mouseX, mouseY);

        if (chiuse.isEmpty()) {
            g.drawString(this.font, Component.translatable(
                    "gui.rpgskilltree.skill.dimensions_empty"),
                    x0() + 10, listY() + 4, 0xFF707080, false);
        }
        // Insieme, calcolato una volta, delle dimensioni aperte da
        // qualcosa: serve per dire «concessa» contro «orfana».
        Set<ResourceLocation> aperte = DimensionLock.aperteDaQualcuno(ClientSkillState.tree());

        // The row count is capped at the list size, so with 2 entries only rows 0 and 1 are drawn
        // and checked.
        for (int i = 0; i < Math.min(RIGHE, chiuse.size()); i++) {
            ResourceLocation id = chiuse.get(i);
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            g.fill(x0() + 8, ry, x0() + W - 8, ry + ROW_H - 2,
                    sopra ? 0x40FFFFFF : 0x30000000);
            // Indicatore di stato a destra: «concessa» oppure «orfana».
            boolean laApre = aperte.contains(id);
            Component stato = Component.translatable(laApre
                    ? "gui.rpgskilltree.skill.locked_granted"
                    : "gui.rpgskilltree.skill.locked_orphan");
            // The status width is measured first so the id can be cut to fit: with a 40 px status
            // the id gets (340 - 46) - 40 = 254 px.
            int largoStato = this.font.width(stato.getString());
            // L'id si ferma in tempo per lasciare posto allo stato e
            // alla `x` a destra.
            SkillTextures.testoStretto(g, this.font, id.toString(),
                    x0() + 12, ry + 6, (W - 46) - largoStato, 0xFFB8B8C4);
            // The status is right-aligned to end 34 px from the card edge, leaving room for the
            // `x` drawn at 20 px from the edge.
            g.drawString(this.font, stato, x0() + W - 34 - largoStato, ry + 6,
                    laApre ? 0xFF60C870 : 0xFFC06060, false);
            g.drawString(this.font, "x", x0() + W - 20, ry + 6,
                    sopra ? 0xFFFF6060 : 0xFF806060, false);
        }
        if (chiuse.size() > RIGHE) {
            g.drawString(this.font, Component.translatable(
                    "gui.rpgskilltree.skill.dimensions_more", chiuse.size() - RIGHE),
                    x0() + 10, listY() + RIGHE * ROW_H + 4, 0xFFC06060, false);
        }
    }

    private boolean sullaRiga(double mx, double my, int ry) {
        // The hit box is 2 px shorter than `ROW_H`, matching the drawn fill, so the gap between
        // rows belongs to no row.
        return mx >= x0() + 8 && mx < x0() + W - 8 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tabs are checked before widgets and rows, and they get `vaiA` so that changing tab also
        // saves the list.
        if (SchedeImpostazioni.click(mouseX, mouseY, x0(), y0(), SchedeImpostazioni.Scheda.MONDI,
                parent, this::vaiA)) return true;
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (int i = 0; i < Math.min(RIGHE, chiuse.size()); i++) {
            int ry = listY() + i * ROW_H;
            if (!sullaRiga(mouseX, mouseY, ry)) continue;
            // Only the last 26 px of a row remove the entry, and removing index i shifts later
            // entries up by one; a click elsewhere on the row ends the loop without consuming the
            // click.
            if (mouseX >= x0() + W - 26) { chiuse.remove(i); return true; }
            break;
        }
        return false;
    }

    @Override
    public void onClose() {
        // Salva nell'albero live.
        parent.push(ClientSkillState.tree().withLockedDimensions(List.copyOf(chiuse)));
        // The push above has already stored the list, so the parent is shown with the updated
        // tree.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
