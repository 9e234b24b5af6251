/*
 * Edits one point type of the tree held by ClientSkillState and hands the result to the
 * SkillTreeScreen through push. The constructor copies the stored type, or a fresh one when the id
 * is not in the tree, into plain string fields. The edit boxes write each keystroke back into
 * those strings, so rebuildWidgets keeps what was typed. salva checks the id, colour and seconds
 * and rebuilds the type list. On a rename it also repoints dependent types and nodes, then pushes
 * the new tree, or it only sets error. Done and the pool button leave only when error stays null.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.SkillNode;
import net.fendarix.rpgskilltree.skill.SkillTree;

/**
 * Editor di un tipo di punto: id, titolo, colore, tempo di viaggio, icona e
 * tipo padre che lo sblocca. La pool di item si modifica in una schermata
 * dedicata.
 *
 * <p>Se l'id non esiste ancora nell'albero si parte da un tipo nuovo
 * ({@link PointType#fresh}).</p>
 */
@OnlyIn(Dist.CLIENT)
public class PointTypeEditScreen extends Screen {

    /**
     * Panel size; x0 and y0 centre it on the screen, and every widget and label is placed relative
     * to that corner.
     */
    private static final int W = 280;
    private static final int H = 190;

    /**
     * albero receives each saved tree via push, while parent is the screen that onClose returns
     * to.
     */
    private final SkillTreeScreen albero;
    private final Screen parent;
    /**
     * Id the screen was opened with; salva uses it to find the type to replace and to detect a
     * rename, whatever idText now holds.
     */
    private final String originalId;

    private String idText;
    private String titleText;
    private String colorText;
    private String iconId;
    /** {@code ""} = nessun tipo padre; altrimenti l'{@code id} del tipo padre. */
    private String unlockedBy;
    private String secondiText;
    /**
     * Translation key of the last failed check, reset to null at the start of every salva and
     * drawn above the buttons.
     */
    private String error;

    public PointTypeEditScreen(SkillTreeScreen albero, Screen parent, String typeId) {
        super(Component.translatable("gui.rpgskilltree.skill.point_title"));
        this.albero = albero;
        this.parent = parent;
        this.originalId = typeId;
        PointType t = trova(typeId);
        idText = t.id();
        titleText = t.title();
        // An opaque colour shows six digits; a translucent one shows all eight, so saving keeps its
        // alpha.
        colorText = (t.color() >>> 24) == 0xFF ? String.format("#%06X", t.color() & 0x00FFFFFF)
                : String.format("#%08X", t.color());
        iconId = t.icon().toString();
        unlockedBy = t.unlockedBy().orElse("");
        // Mostriamo i secondi, non i tick.
        secondiText = String.valueOf(t.travelTicks() / 20);
    }

    private SkillTree tree() {
        return ClientSkillState.tree();
    }

    private PointType trova(String id) {
        // Falling back to PointType.fresh means a missing id yields a new, unsaved type instead of
        // an empty result.
        return PointType.trova(tree().pointTypes(), id).orElseGet(() -> PointType.fresh(id));
    }

    private int x0() {
        return (width - W) / 2;
    }

    private int y0() {
        return (height - H) / 2;
    }

    @Override
    protected void init() {
        int fx = x0() + 92;
        int fw = 178;
        // Each responder assigns to its string field, and campo seeds the box from that field, so
        // rebuildWidgets recreates the boxes with the current text.
        addRenderableWidget(campo(fx, y0() + 24, fw, idText, s -> idText = s));
        addRenderableWidget(campo(fx, y0() + 46, fw, titleText, s -> titleText = s));
        addRenderableWidget(campo(fx, y0() + 68, 70, colorText, s -> colorText = s));
        addRenderableWidget(campo(fx, y0() + 90, 50, secondiText, s -> secondiText = s));

        // The picker callback only stores the chosen id as text; salva and renderBackground parse
        // it later.
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.pick_icon"),
                b -> minecraft.setScreen(new ItemPickerScreen(this, id -> iconId = id.toString())))
                .bounds(fx, y0() + 112, 100, 20).build());

        // The label shows the current parent id, or a dash for none; clicking advances it with
        // prossimoPadre and rebuilds so the label follows.
        addRenderableWidget(Button.builder(Component.literal(unlockedBy.isBlank() ? "—" : unlockedBy),
                b -> {
                    unlockedBy = prossimoPadre();
                    rebuildWidgets();
                }).bounds(fx + 106, y0() + 112, 80, 20).build());

        // La pool si apre su una schermata dedicata, dopo aver salvato il tipo.
        addRenderableWidget(Button.builder(
                Component.translatable("gui.rpgskilltree.skill.point_pool", trova(originalId).pool().size()),
                b -> {
                    salva();
                    if (error == null) {
                        // The type is saved first, and the pool screen gets the trimmed new id
                        // because salva may just have renamed it; it is given parent, not this
                        // screen.
                        minecraft.setScreen(new PointPoolScreen(albero, parent, idText.trim()));
                    }
                }).bounds(x0() + 8, y0() + H - 26, 110, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> {
            salva();
            // On a failed check the screen stays open and renderBackground shows the error key.
            if (error == null) onClose();
        }).bounds(x0() + W - 118, y0() + H - 26, 50, 20).build());
        // Cancel skips salva, so text edited since the last save is not pushed.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0() + W - 62, y0() + H - 26, 54, 20).build());
    }

    private EditBox campo(int x, int y, int w, String valore, Consumer<String> dove) {
        EditBox box = new EditBox(font, x, y, w, 18, Component.empty());
        // The 64-character cap applies to all four text fields.
        box.setMaxLength(64);
        box.setValue(valore);
        box.setResponder(dove);
        return box;
    }

    /** Prossimo padre nella ciclica: nessuno → ogni altro tipo → nessuno. */
    private String prossimoPadre() {
        // The cycle list is "" followed by every other type id in tree order. Editing b among a,
        // b, c gives ["", "a", "c"]: "a" goes to "c", "c" wraps to "". An id not in the list gives
        // indexOf -1 and so returns "".
        List<String> giro = new ArrayList<>();
        giro.add("");
        for (PointType t : tree().pointTypes()) {
            if (!t.id().equals(originalId)) {
                giro.add(t.id());
            }
        }
        int i = giro.indexOf(unlockedBy);
        return giro.get((i + 1) % giro.size());
    }

    private void salva() {
        error = null;
        // Checks run in order: blank id, taken id, colour, seconds. The first failure sets error
        // and returns before anything is pushed.
        String nuovo = idText.trim();
        if (nuovo.isBlank()) {
            error = "gui.rpgskilltree.skill.point_no_id";
            return;
        }
        // Keeping the original id is allowed; only a different id that already belongs to another
        // type is rejected.
        if (!nuovo.equals(originalId) && PointType.trova(tree().pointTypes(), nuovo).isPresent()) {
            error = "gui.rpgskilltree.skill.point_id_taken";
            return;
        }
        long v;
        try {
            // "#3080C0" becomes "3080C0", six digits, so alpha 0xFF is added to give 0xFF3080C0.
            // "803080C0" keeps its 0x80 alpha, and a short text such as "F" becomes 0xFF00000F.
            String pulito = colorText.trim().replace("#", "");
            v = Long.parseLong(pulito, 16);
            if (pulito.length() <= 6) v |= 0xFF000000L; // niente alpha nel testo → opaco
        } catch (NumberFormatException e) {
            error = "gui.rpgskilltree.skill.point_bad_color";
            return;
        }
        int colore;
        int secondi;
        try {
            colore = (int) v;
            // Values below 1 are raised to 1, so "0" saves as 20 ticks; non-numeric text reports
            // bad_time.
            secondi = Math.max(1, Integer.parseInt(secondiText.trim()));
        } catch (NumberFormatException e) {
            error = "gui.rpgskilltree.skill.point_bad_time";
            return;
        }

        // An unparseable icon id saves ICONA_DEFAULT, and the pool is copied unchanged from the
        // stored type.
        ResourceLocation icona = ResourceLocation.tryParse(iconId);
        PointType vecchio = trova(originalId);
        PointType aggiornato = new PointType(nuovo, titleText, colore,
                icona == null ? PointType.ICONA_DEFAULT : icona,
                unlockedBy.isBlank() ? Optional.empty() : Optional.of(unlockedBy),
                secondi * 20, vecchio.pool());

        // Types are rebuilt in their current order, and the edited type takes the place of the
        // original id. A type not yet in the tree is added at the end.
        List<PointType> tipi = new ArrayList<>();
        // The edited type replaces the original in place. On a rename from x to y, any type whose
        // unlockedBy is x is copied with unlockedBy y, and all others are kept as they are.
        for (PointType t : tree().pointTypes()) {
            if (t.id().equals(originalId)) {
                tipi.add(aggiornato);
            } else if (!nuovo.equals(originalId) && t.unlockedBy().filter(originalId::equals).isPresent()) {
                // Con l'id rinominato, i tipi sbloccati dal vecchio id puntano al nuovo.
                tipi.add(new PointType(t.id(), t.title(), t.color(), t.icon(), Optional.of(nuovo),
                        t.travelTicks(), t.pool()));
            } else {
                tipi.add(t);
            }
        }
        // A fresh type, whose original id was never in the tree, has no slot to replace and is
        // appended.
        if (PointType.trova(tree().pointTypes(), originalId).isEmpty()) tipi.add(aggiornato);
        SkillTree nuovoAlbero = tree().withPointTypes(tipi);
        // Rinominare l'id rompe il riferimento di ogni nodo che lo usa.
        if (!nuovo.equals(originalId)) {
            // Only nodes whose pointType equals the old id are copied with the new id; the rest
            // are reused.
            List<SkillNode> nodi = new ArrayList<>();
            for (SkillNode n : nuovoAlbero.nodes()) {
                nodi.add(n.pointType().equals(originalId) ? conTipo(n, nuovo) : n);
            }
            nuovoAlbero = nuovoAlbero.conNodi(nodi);
        }
        // Reached only after every check passes, so error is still null here.
        albero.push(nuovoAlbero);
    }

    /**
     * Copies every node field unchanged except pointType.
     */
    private static SkillNode conTipo(SkillNode n, String tipo) {
        return new SkillNode(n.id(), n.title(), n.description(),
                n.icon(), n.x(), n.y(), n.cost(), tipo, n.parents(), n.requireAll(), n.hidden(),
                n.page(), n.rewards(), n.requirements());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A translucent black overlay dims the screen behind the card.
        g.fill(0, 0, width, height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        // Each label sits 5 px below its field's top so the text lines up with the box.
        etichetta(g, "gui.rpgskilltree.skill.field_id", y0() + 29);
        etichetta(g, "gui.rpgskilltree.skill.field_title", y0() + 51);
        etichetta(g, "gui.rpgskilltree.skill.point_color", y0() + 73);
        etichetta(g, "gui.rpgskilltree.skill.point_travel", y0() + 95);
        etichetta(g, "gui.rpgskilltree.skill.field_icon", y0() + 118);

        // Anteprima del colore, a destra del campo.
        try {
            // Same parsing as salva, so the swatch shows exactly the colour a save would store;
            // text that does not parse simply draws no swatch.
            String pulito = colorText.trim().replace("#", "");
            long v = Long.parseLong(pulito, 16);
            if (pulito.length() <= 6) v |= 0xFF000000L;
            g.fill(x0() + 168, y0() + 70, x0() + 182, y0() + 84, (int) v);
        } catch (NumberFormatException ignored) {
            // campo non ancora valido: niente anteprima, nessun errore
        }

        ResourceLocation rl = ResourceLocation.tryParse(iconId);
        // The icon is drawn only when the id parses and the registry lookup returns a non-null
        // item.
        Item item = rl == null ? null : BuiltInRegistries.ITEM.get(rl);
        if (item != null) {
            g.renderItem(new ItemStack(item), x0() + W - 30, y0() + 112);
        }

        g.drawString(font, Component.translatable("gui.rpgskilltree.skill.point_unlocked_by"),
                x0() + 92 + 106, y0() + 103, 0xFF8A8A9A, false);

        if (error != null) {
            g.drawString(font, Component.translatable(error), x0() + 10, y0() + H - 38, 0xFFE06060, false);
        }
    }

    private void etichetta(GuiGraphics g, String chiave, int y) {
        g.drawString(font, Component.translatable(chiave), x0() + 10, y, 0xFFB8B8C4, false);
    }
}
