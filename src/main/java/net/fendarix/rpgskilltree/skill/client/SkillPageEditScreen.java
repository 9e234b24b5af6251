package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.Sfondi;
import net.fendarix.rpgskilltree.skill.SkillNode;
import net.fendarix.rpgskilltree.skill.SkillPage;
import net.fendarix.rpgskilltree.skill.SkillTree;

/** Modale di modifica di una pagina: id, titolo, icona, sfondo. L'id è la chiave con
 *  cui i nodi sono ancorati alla pagina: se viene rinominato, i nodi si riancorano in
 *  blocco. L'icona si sceglie da item/blocco. Conferma passando al padre il
 *  {@link SkillTree} aggiornato. */
@OnlyIn(Dist.CLIENT)
public class SkillPageEditScreen extends Screen {

    private static final int W = 240;
    private static final int H = 152;

    private final SkillTreeScreen parent;
    private final String originalId;

    private String idText;
    private String titleText;
    private String iconId;
    private ResourceLocation sfondo;
    private String error;

    public SkillPageEditScreen(SkillTreeScreen parent, String pageId) {
        super(Component.translatable("gui.rpgskilltree.skill.page_title"));
        this.parent = parent;
        this.originalId = pageId;
        // If no page has this id, the fields start from SkillPage.UNICA instead.
        SkillPage page = trova(ClientSkillState.tree(), pageId);
        this.idText = page.id();
        this.titleText = page.title();
        this.iconId = page.icon().toString();
        this.sfondo = page.background();
    }

    /**
     * Returns the first page whose id matches, otherwise SkillPage.UNICA. The result is never
     * null.
     */
    private static SkillPage trova(SkillTree tree, String id) {
        for (SkillPage p : tree.pages()) if (p.id().equals(id)) return p;
        return SkillPage.UNICA;
    }

    private int x0() { return (this.width - W) / 2; }
    private int y0() { return (this.height - H) / 2; }

    @Override
    protected void init() {
        int fx = x0() + 70;
        int fw = 160;
        // The responders write every keystroke back into the fields. init() reads them again, so
        // typed text survives rebuildWidgets() and the return from the icon picker.
        addRenderableWidget(campo(fx, y0() + 24, fw, idText, s -> idText = s));
        addRenderableWidget(campo(fx, y0() + 46, fw, titleText, s -> titleText = s));

        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.pick_icon"),
                b -> minecraft.setScreen(new ItemPickerScreen(this, id -> iconId = id.toString())))
                .bounds(fx, y0() + 68, 100, 20).build());

        // Cycles to the next background, then rebuilds so the button label shows the new name.
        addRenderableWidget(Button.builder(nomeSfondo(), b -> {
            sfondo = Sfondi.prossimo(sfondo);
            rebuildWidgets();
        }).bounds(fx, y0() + 92, 100, 20).build());

        // Done and Cancel each take W / 2 - 12 = 108 px. Cancel spans x0+8..x0+116 and Done spans
        // x0+124..x0+232, leaving an 8 px margin on both sides.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> salva())
                .bounds(x0() + W / 2 + 4, y0() + H - 26, W / 2 - 12, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0() + 8, y0() + H - 26, W / 2 - 12, 20).build());
    }

    private EditBox campo(int x, int y, int w, String valore, Consumer<String> dove) {
        EditBox box = new EditBox(font, x, y, w, 18, Component.empty());
        box.setMaxLength(64);
        box.setValue(valore);
        box.setResponder(dove);
        return box;
    }

    private void salva() {
        // The id is trimmed before the checks and the save, so " a " is stored as "a". The title
        // is saved as typed.
        String nuovo = idText.trim();
        if (nuovo.isBlank()) {
            error = "gui.rpgskilltree.skill.page_no_id";
            return;
        }
        SkillTree tree = ClientSkillState.tree();
        // Un id già usato da un'altra pagina non si accetta (resterebbe ambiguo).
        if (!nuovo.equals(originalId)) {
            for (SkillPage p : tree.pages()) {
                if (p.id().equals(nuovo)) {
                    error = "gui.rpgskilltree.skill.page_id_taken";
                    return;
                }
            }
        }
        // If the icon text does not parse, tryParse gives null and the page falls back to
        // ICONA_DEFAULT.
        ResourceLocation icona = ResourceLocation.tryParse(iconId);
        SkillPage vecchia = trova(tree, originalId);
        // Parent and decorations are copied from the old page, because this screen does not edit
        // them.
        SkillPage aggiornata = new SkillPage(nuovo, titleText,
                icona == null ? SkillPage.ICONA_DEFAULT : icona, vecchia.parent(), sfondo,
                vecchia.decorazioni());

        List<SkillPage> pagine = new ArrayList<>();
        // Only the edited page is swapped, and its sub-pages follow its new id like the nodes below.
        // The other pages keep their position and values.
        for (SkillPage p : tree.pages()) pagine.add(p.id().equals(originalId) ? aggiornata
                : p.figliaDi(originalId) ? p.conMadre(java.util.Optional.of(nuovo)) : p);

        // i nodi seguono l'id della pagina: vanno riancorati se l'id è cambiato.
        List<SkillNode> nodi = new ArrayList<>();
        for (SkillNode n : tree.nodes()) {
            nodi.add(n.page().equals(originalId) ? n.withPage(nuovo) : n);
        }
        // The tree is pushed to the parent first, then this screen closes back to it.
        parent.push(tree.withPages(pagine).conNodi(nodi));
        onClose();
    }

    /** Etichetta del tasto sfondo: il nome dello sfondo scelto. */
    private Component nomeSfondo() {
        return Component.literal(Sfondi.nome(sfondo));
    }

    /** Una piccola anteprima statica dello sfondo accanto al campo (il primo frame). */
    private void anteprimaSfondo(GuiGraphics g, int x, int y) {
        // With no background, a plain dark square stands in for the preview.
        if (Sfondi.niente(sfondo)) {
            g.fill(x, y, x + 16, y + 16, 0xFF1A1A22);
            return;
        }
        // The texture is treated as a vertical strip 16 px wide with one 16 px frame per step.
        // Drawing 16x16 at v=0 shows only the first frame. For example, 4 frames give a 16x64
        // texture and only the top 16 rows are drawn.
        g.blit(sfondo, x, y, 0.0F, 0.0F, 16, 16, 16, 16 * SkillTextures.fotogrammi(sfondo));
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, this.title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        g.drawString(font, Component.translatable("gui.rpgskilltree.skill.field_id"), x0() + 10, y0() + 29, 0xFFB8B8C4, false);
        g.drawString(font, Component.translatable("gui.rpgskilltree.skill.field_title"), x0() + 10, y0() + 51, 0xFFB8B8C4, false);
        g.drawString(font, Component.translatable("gui.rpgskilltree.skill.field_icon"), x0() + 10, y0() + 74, 0xFFB8B8C4, false);
        g.drawString(font, Component.translatable("gui.rpgskilltree.skill.field_background"), x0() + 10, y0() + 98, 0xFFB8B8C4, false);

        // anteprima: l'icona a destra del suo campo, lo sfondo statico accanto al tasto sfondo.
        anteprimaSfondo(g, x0() + W - 34, y0() + 92);
        ResourceLocation rl = ResourceLocation.tryParse(iconId);
        PremiGrafica.disegna(g, font, PremiGrafica.diId(rl), x0() + W - 34, y0() + 68);

        // Only salva() sets the error, and nothing clears it. It stays visible until the screen
        // closes.
        if (error != null) {
            g.drawString(font, Component.translatable(error), x0() + 10, y0() + H - 40, 0xFFE06060, false);
        }
    }
}
