package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.RecipeLock;
import net.fendarix.rpgskilltree.skill.SkillNode;
import net.fendarix.rpgskilltree.skill.reward.Rewards;

/**
 * Lista delle ricette bloccate dell'albero. Chiudersi salva
 * nell'albero dal vivo.
 *
 * <p>L'elenco unisce le ricette del gioco che nascono chiuse e le
 * chiusure scritte a mano. Sopra l'elenco: una casella che filtra per
 * id e un interruttore che mostra solo le ricette che nessun nodo
 * riapre, come in {@link LockedDimensionsScreen}.
 *
 * <p>{@code x} su una riga scritta a mano la toglie. «Fatto» scrive
 * nell'albero dal vivo e torna alla schermata precedente.
 */
@OnlyIn(Dist.CLIENT)
public class LockedRecipesScreen extends Screen {

    private static final int W = 340;
    private static final int H = 252;

    private static final int ROW_H = 24;
    private static final int RIGHE = 7;

    /**
     * Una riga dell'elenco.
     *
     * @param aMano    {@code true} se è una chiusura scritta a mano;
     *                 {@code false} se la ricetta nasce chiusa. Solo le
     *                 prime sono toglibili da qui.
     * @param aperta   {@code true} se almeno un nodo la riapre.
     */
    private record Voce(ResourceLocation ricetta, boolean aMano, boolean aperta) { }

    private final SkillTreeScreen parent;

    /** Solo le ricette aggiunte a mano. */
    private final List<ResourceLocation> aMano = new ArrayList<>();

    /** Ciò che si vede: ricette chiuse dal gioco e a mano, dopo i filtri. */
    private List<Voce> voci = List.of();
    private EditBox ricerca;

    private int scroll;
    private boolean trascinaBarra;

    /** {@code true} nasconde le voci che qualche nodo riapre. */
    private boolean soloOrfane;

    public LockedRecipesScreen(SkillTreeScreen parent) {
        super(Component.translatable("gui.rpgskilltree.skill.locked_title"));
        this.parent = parent;
        // Only the tree's hand locks are copied. Locked-at-start recipes are recomputed by
        // ricalcola.
        this.aMano.addAll(ClientSkillState.tree().lockedRecipes());
    }

    private int x0() { return (width - W) / 2; }
    private int y0() { return (height - H) / 2; }

    private int listY() { return y0() + 46; }

    /** Salta a un'altra scheda delle impostazioni senza perdere le chiusure a mano. */
    private void vaiA(Screen altra) {
        // Pushes the hand locks before switching tabs, so they reach the tree before this screen
        // is left.
        this.parent.push(ClientSkillState.tree().withLocked(List.copyOf(this.aMano)));
        minecraft.setScreen(altra);
    }

    @Override
    protected void init() {
        ricerca = new EditBox(font, x0() + 10, y0() + 22, W - 100, 18, Component.empty());
        // Any text change returns to the top, because the filtered list can be shorter than the
        // current offset.
        ricerca.setResponder(s -> { ricalcola(); scroll = 0; });
        addRenderableWidget(ricerca);

        // The label is read from soloOrfane only when init runs, so the toggle rebuilds the
        // widgets to refresh it. Rebuilding also creates a new, empty search box, which clears the
        // filter text.
        addRenderableWidget(Button.builder(Component.translatable(soloOrfane
                        ? "gui.rpgskilltree.skill.locked_only_orphans"
                        : "gui.rpgskilltree.skill.locked_all"),
                b -> { soloOrfane = !soloOrfane; scroll = 0; rebuildWidgets(); })
                .bounds(x0() + W - 86, y0() + 22, 76, 18).build());

        addRenderableWidget(Button.builder(
                        Component.translatable("gui.rpgskilltree.skill.add_recipe"), b ->
                                // Le ricette che nascono già chiuse non
                                // si aggiungono anche a mano.
                                minecraft.setScreen(new RecipePickerScreen(this, id -> {
                                    // A recipe is added by hand only if it is not already there
                                    // and does not start locked.
                                    if (!aMano.contains(id)
                                            && !RecipeLock.nasceChiusa(ClientSkillState.tree(), id)) aMano.add(id);
                                })))
                .bounds(x0() + 10, y0() + H - 26, 155, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                b -> onClose()).bounds(x0() + 170 + 5, y0() + H - 26, 155, 20).build());
        // Runs after the widgets exist, so every rebuild recomputes the list with the current
        // toggle and search box.
        ricalcola();
    }

    /** Ricostruisce l'elenco da chiusure a mano, ricette del gioco, filtri. */
    private void ricalcola() {
        // ricerca is null until the first init, and then no text filter applies.
        String q = ricerca == null ? "" : ricerca.getValue().trim().toLowerCase(Locale.ROOT);
        Set<ResourceLocation> aperte = ricetteApertaDaQualcuno();
        List<Voce> out = new ArrayList<>();
        Set<ResourceLocation> viste = new HashSet<>();
        // Without a level there is no recipe manager, so only the hand entries are listed.
        if (minecraft != null && minecraft.level != null) {
            for (RecipeHolder<?> holder : minecraft.level.getRecipeManager().getRecipes()) {
                ResourceLocation id = holder.id();
                // Game recipes fill viste first. A hand lock on a recipe that is also born locked
                // therefore appears once, as an automatic entry, with no x to remove it here.
                if (!RecipeLock.nasceChiusa(ClientSkillState.tree(), id) || !viste.add(id)) continue;
                out.add(new Voce(id, false, aperte.contains(id)));
            }
        }
        for (ResourceLocation id : aMano) {
            if (viste.add(id)) out.add(new Voce(id, true, aperte.contains(id)));
        }
        // A mano sopra, poi per id: l'ordine non dipende dal
        // `RecipeManager`.
        out.sort((a, b) -> a.aMano() != b.aMano()
                ? (a.aMano() ? -1 : 1)
                : a.ricetta().toString().compareTo(b.ricetta().toString()));
        // Filters run after sorting and never touch aMano. They only narrow what is shown.
        if (soloOrfane) out.removeIf(Voce::aperta);
        if (!q.isEmpty()) out.removeIf(v -> !v.ricetta().toString().toLowerCase(Locale.ROOT).contains(q));
        voci = out;
    }

    /** Le ricette che almeno un nodo sblocca. */
    private Set<ResourceLocation> ricetteApertaDaQualcuno() {
        Set<ResourceLocation> out = new HashSet<>();
        for (SkillNode node : ClientSkillState.tree().nodes()) {
            // Only rewards whose unlocks() is true count as reopening a recipe.
            for (Rewards.Recipe premio : node.ricetteAperte()) {
                if (premio.unlocks()) out.add(premio.recipe());
            }
        }
        return out;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(this.font, this.title, x0() + 10, y0() + 8, 0xFFE0C070, true);
        SchedeImpostazioni.disegna(g, this.font, x0(), y0(), SchedeImpostazioni.Scheda.RICETTE, mouseX, mouseY);

        if (voci.isEmpty()) {
            g.drawString(this.font, Component.translatable(
                    "gui.rpgskilltree.skill.locked_empty"),
                    x0() + 10, listY() + 4, 0xFF707080, false);
        }
        for (int i = 0; i < RIGHE; i++) {
            int indice = scroll + i;
            if (indice >= voci.size()) break;
            Voce v = voci.get(indice);
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            g.fill(x0() + 8, ry, x0() + W - 18, ry + ROW_H - 2,
                    sopra ? 0x40FFFFFF : 0x30000000);
            // Riga in due fasce: in alto l'id, sotto la fonte della
            // chiusura e lo stato.
            SkillTextures.testoStretto(g, this.font, v.ricetta().toString(),
                    x0() + 12, ry + 3, 294, 0xFFB8B8C4);
            Component fonte = Component.translatable(v.aMano()
                    ? "gui.rpgskilltree.skill.locked_hand"
                    : "gui.rpgskilltree.skill.locked_auto");
            g.drawString(this.font, fonte, x0() + 12, ry + 13,
                    v.aMano() ? 0xFFC9A54F : 0xFF6A6A80, false);
            // Stato accanto alla fonte; solo le voci a mano hanno la x.
            g.drawString(this.font, Component.translatable(v.aperta()
                            ? "gui.rpgskilltree.skill.locked_granted"
                            : "gui.rpgskilltree.skill.locked_orphan"),
                    x0() + 16 + this.font.width(fonte.getString()), ry + 13,
                    v.aperta() ? 0xFF60C870 : 0xFFC06060, false);
            if (v.aMano()) {
                g.drawString(this.font, "x", x0() + W - 28, ry + 8,
                        sopra ? 0xFFFF6060 : 0xFF806060, false);
            }
        }
        SkillTextures.scrollbar(g, x0() + W - 16, listY(), 8,
                RIGHE * ROW_H, scroll, maxScroll(), RIGHE);

        // Shows the entry count after filters next to the number of hand locks.
        g.drawString(this.font, Component.translatable(
                        "gui.rpgskilltree.skill.locked_count", voci.size(), aMano.size()),
                x0() + 10, listY() + RIGHE * ROW_H + 4, 0xFF9090A0, false);
    }

    /**
     * With 10 visible entries maxScroll is 3, so the last view shows indices 3 to 9.
     */
    private int maxScroll() { return Math.max(0, voci.size() - RIGHE); }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (SchedeImpostazioni.click(mouseX, mouseY, x0(), y0(), SchedeImpostazioni.Scheda.RICETTE,
                parent, this::vaiA)) return true;
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // The scrollbar strip (W - 16 to W - 8) lies right of the rows, which end at W - 18. It is
        // tested first, and pressing it starts a drag.
        if (mouseX >= x0() + W - 16 && mouseX < x0() + W - 8 && mouseY >= listY()
                && mouseY < listY() + RIGHE * ROW_H) {
            trascinaBarra = true;
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }
        for (int i = 0; i < RIGHE; i++) {
            int indice = scroll + i;
            if (indice >= voci.size()) break;
            Voce v = voci.get(indice);
            // Automatic entries have no x, so clicks on them do nothing.
            if (!v.aMano()) continue;
            if (!sullaRiga(mouseX, mouseY, listY() + i * ROW_H)) continue;
            // The x zone starts at W - 32. Removal is by id, and the list is then rebuilt.
            if (mouseX >= x0() + W - 32) {
                aMano.remove(v.ricetta());
                ricalcola();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (trascinaBarra) {
            scroll = SkillTextures.rigaDaScrollbar(mouseY, listY(), RIGHE * ROW_H, maxScroll());
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends a drag, even one started elsewhere.
        trascinaBarra = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per wheel notch whatever the delta's size, clamped to 0..maxScroll.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public void onClose() {
        // Scrive nell'albero dal vivo.
        parent.push(ClientSkillState.tree().withLocked(List.copyOf(aMano)));
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
