/*
 * Edits one skill node of the client's current tree and pushes the changed tree back to the
 * SkillTreeScreen. The constructor copies the node into plain fields and lists. The text-box
 * responders and the toggle buttons write only to those fields, so the node itself stays untouched
 * until save. Because init reads only from the fields, it can be rerun by rebuildWidgets after a
 * toggle, or when a sub-screen returns, without losing anything typed. save validates the id and
 * cost, builds a new SkillNode that keeps the old position, parents and page, and rewrites parent
 * references when the id changes.
 */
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
import net.fendarix.rpgskilltree.skill.PointType;
import net.fendarix.rpgskilltree.skill.SkillNode;
import net.fendarix.rpgskilltree.skill.SkillTree;
import net.fendarix.rpgskilltree.skill.gate.SkillRequirement;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/**
 * Editor di un nodo: campi testo, tipo punti, icona via ItemPicker,
 * requisiti e ricompense in schermate dedicate.
 */
@OnlyIn(Dist.CLIENT)
public class SkillNodeEditScreen extends Screen {

    private static final int W = 280, H = 230;

    private final SkillTreeScreen parent;
    /**
     * originalId is the key save uses to find the node again and to detect a rename.
     */
    private final String originalId;

    private String idText, titleText, descText, costText, iconId;
    private boolean requireAll;
    private String pointType = "a";
    private boolean hidden;
    private final List<SkillReward> rewards = new ArrayList<>();
    private final List<SkillRequirement> requisiti = new ArrayList<>();

    private EditBox idBox, titleBox, descBox, costBox;
    private String error;

    public SkillNodeEditScreen(SkillTreeScreen parent, String nodeId) {
        super(Component.translatable("gui.rpgskilltree.skill.edit_node"));
        this.parent = parent;
        this.originalId = nodeId;

        // When the id is missing from the tree, the form opens with defaults: cost 1, the default
        // icon and requireAll set to true.
        SkillNode n = ClientSkillState.tree().get(nodeId);
        if (n != null) {
            this.idText = n.id();
            this.titleText = n.title();
            this.descText = n.description();
            this.costText = String.valueOf(n.cost());
            this.iconId = n.icon().toString();
            this.requisiti.addAll(n.requirements());
            this.requireAll = n.requireAll();
            this.pointType = n.pointType();
            this.hidden = n.hidden();
            this.rewards.addAll(n.rewards());
        } else {
            this.idText = nodeId;
            this.titleText = "";
            this.descText = "";
            this.costText = "1";
            this.iconId = SkillNode.DEFAULT_ICON.toString();
            this.requireAll = true;
        }
    }

    private int x0() { return (this.width - W) / 2; }
    private int y0() { return (this.height - H) / 2; }

    @Override
    protected void init() {
        int x0 = x0(), y0 = y0();
        int fx = x0 + 84, fw = W - 94;

        // Each responder copies the box text into its field as the user types, so a later
        // rebuildWidgets recreates the box with the same value.
        idBox = addField(fx, y0 + 22, fw, idText, 64, s -> idText = s);
        titleBox = addField(fx, y0 + 44, fw, titleText, 64, s -> titleText = s);
        descBox = addField(fx, y0 + 66, fw, descText, 200, s -> descText = s);

        costBox = addField(fx, y0 + 88, 50, costText, 6, s -> costText = s);
        // The point-type button cycles to the next type and rebuilds the widgets so its label
        // shows the new type.
        addRenderableWidget(Button.builder(tipoCorrente().nome(), b -> {
            pointType = prossimoTipo();
            rebuildWidgets();
        }).bounds(fx + 56, y0 + 88, 80, 18).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.pick_icon"), b ->
                minecraft.setScreen(new ItemPickerScreen(this, id -> iconId = id.toString())))
                .bounds(fx, y0 + 110, 100, 20).build());

        addRenderableWidget(Button.builder(Component.translatable(requireAll
                        ? "gui.rpgskilltree.skill.needs_all" : "gui.rpgskilltree.skill.needs_any"), b -> {
            requireAll = !requireAll;
            rebuildWidgets();
        }).bounds(fx, y0 + 132, 100, 20).build());

        addRenderableWidget(Button.builder(Component.translatable(hidden
                        ? "gui.rpgskilltree.skill.hidden_yes" : "gui.rpgskilltree.skill.hidden_no"), b -> {
            hidden = !hidden;
            rebuildWidgets();
        }).bounds(fx + 106, y0 + 132, 80, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.requirements_n",
                        requisiti.size()), b -> minecraft.setScreen(new SkillRequirementsScreen(this, requisiti)))
                .bounds(x0 + 10, y0 + 154, (W - 30) / 2, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.rpgskilltree.skill.rewards_n",
                        rewards.size()), b -> minecraft.setScreen(new SkillRewardsScreen(this, rewards)))
                .bounds(x0 + W / 2 + 5, y0 + 154, (W - 30) / 2, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> save())
                .bounds(x0 + 10, y0 + H - 26, (W - 30) / 2, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x0 + W / 2 + 5, y0 + H - 26, (W - 30) / 2, 20).build());
    }

    private EditBox addField(int x, int y, int w, String value, int maxLength, Consumer<String> versa) {
        EditBox box = new EditBox(font, x, y, w, 18, Component.empty());
        box.setMaxLength(maxLength);
        box.setValue(value);
        box.setResponder(versa);
        return addRenderableWidget(box);
    }

    /**
     * Looks up pointType in the current tree, so the label reflects the tree's own type list.
     */
    private PointType tipoCorrente() { return ClientSkillState.tree().pointType(pointType); }

    /**
     * The type advances cyclically: with types a, b, c and current c, index 2 gives (2 + 1) % 3 =
     * 0, so the result is a. An unknown current id falls back to the first type, and an empty list
     * keeps it unchanged.
     */
    private String prossimoTipo() {
        List<PointType> tipi = ClientSkillState.tree().pointTypes();
        if (tipi.isEmpty()) return pointType;
        for (int i = 0; i < tipi.size(); i++) {
            if (tipi.get(i).id().equals(pointType)) return tipi.get((i + 1) % tipi.size()).id();
        }
        return tipi.get(0).id();
    }

    private void save() {
        SkillTree tree = ClientSkillState.tree();
        SkillNode old = tree.get(originalId);
        // If the node is no longer in the tree, the screen closes without saving.
        if (old == null) { onClose(); return; }

        String newId = idText.trim();
        // A blank id field keeps the original id instead of failing.
        if (newId.isEmpty()) newId = originalId;
        // A rename onto an existing id sets an error that renderBackground shows, and the screen
        // stays open.
        if (!newId.equals(originalId) && tree.has(newId)) {
            error = "gui.rpgskilltree.skill.id_taken";
            return;
        }
        int cost;
        try {
            // Negative costs clamp to 0, so "-5" becomes 0. Non-numeric text such as "abc" is
            // rejected with an error.
            cost = Math.max(0, Integer.parseInt(costText.trim()));
        } catch (NumberFormatException e) {
            error = "gui.rpgskilltree.skill.bad_cost";
            return;
        }
        // An icon id that does not parse falls back to the default icon without any error.
        ResourceLocation icon = ResourceLocation.tryParse(iconId);
        if (icon == null) icon = SkillNode.DEFAULT_ICON;

        SkillNode updated = new SkillNode(newId, titleText, descText, icon, old.x(), old.y(),
                cost, pointType, old.parents(), requireAll, hidden, old.page(),
                List.copyOf(rewards), List.copyOf(requisiti));

        SkillTree result;
        if (newId.equals(originalId)) {
            result = tree.with(updated);
        } else {
            List<SkillNode> nodes = new ArrayList<>();
            for (SkillNode n : tree.nodes()) {
                if (n.id().equals(originalId)) { nodes.add(updated); continue; }
                if (n.parents().contains(originalId)) {
                    List<String> parents = new ArrayList<>(n.parents());
                    parents.replaceAll(p -> p.equals(originalId) ? updated.id() : p);
                    nodes.add(n.withParents(parents));
                } else {
                    nodes.add(n);
                }
            }
            result = tree.conNodi(nodes);
        }
        // The new tree is pushed to the parent before it is shown again, so it reopens with the
        // edit applied.
        parent.push(result);
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        int x0 = x0(), y0 = y0();
        SkillTextures.card(g, x0, y0, W, H);
        g.drawString(this.font, this.title, x0 + 10, y0 + 8, 0xFFE0C070, true);

        int lx = x0 + 10;
        // Each label sits 5 pixels below its field's top so it lines up with the 18-pixel text
        // boxes.
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.field_id"), lx, y0 + 27, 0xFFB0B0C0, false);
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.field_title"), lx, y0 + 49, 0xFFB0B0C0, false);
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.field_desc"), lx, y0 + 71, 0xFFB0B0C0, false);
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.field_cost"), lx, y0 + 93, 0xFFB0B0C0, false);
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.field_icon"), lx, y0 + 115, 0xFFB0B0C0, false);
        g.drawString(this.font, Component.translatable("gui.rpgskilltree.skill.field_gate"), lx, y0 + 137, 0xFFB0B0C0, false);

        // The preview is skipped while iconId does not parse.
        ResourceLocation icon = ResourceLocation.tryParse(iconId);
        if (icon != null) {
            PremiGrafica.disegna(g, font, PremiGrafica.diId(icon), x0 + W - 90, y0 + 112);
        }

        // The error line sits just above the Done/Cancel row and shows whichever validation failed
        // last.
        if (error != null) g.drawString(this.font, Component.translatable(error), x0 + 10, y0 + H - 40, 0xFFFF6060, false);
    }

    private static String nomeCorto(String id) {
        int i = id.indexOf(':');
        return i < 0 ? id : id.substring(i + 1);
    }

    @Override
    public void onClose() {
        // Cancel and Escape both return to the tree without pushing anything, which discards every
        // edit made on this screen.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
