/*
 * Edits, in place, the list of skill rewards given to the constructor: the top button row appends
 * a new reward (most through a picker screen handed a callback), clicking a row selects it, and
 * clicking its ✕ removes it. The selected index drives the lower controls, which init recreates
 * after each change: a number box for item count, XP amount or attribute value, and a toggle that
 * switches the reward's mode. The list is drawn in renderBackground so the widgets sit on top, and
 * renderBackground, mouseClicked and mouseScrolled share the same row geometry and scroll offset.
 * Done returns to the parent screen.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.skill.reward.Rewards;
import net.fendarix.rpgskilltree.skill.reward.SkillReward;

/** Editor delle ricompense di uno skill. */
@OnlyIn(Dist.CLIENT)
public class SkillRewardsScreen extends Screen {

    /**
     * Panel size in pixels; the panel is centred, and every widget and row is placed relative to
     * x0() and y0().
     */
    private static final int W = 340, H = 224;

    /**
     * Each row takes 24 px, 22 filled and 2 as a gap; six rows span y0()+24 to y0()+168, just
     * above the add buttons at y0()+172.
     */
    private static final int ROW_H = 24;
    private static final int ROWS = 6;

    private final Screen parent;
    /**
     * Edits go straight into this list and no copy is made here, so the caller sees every add,
     * change and removal.
     */
    private final List<SkillReward> rewards;

    /**
     * Index of the first visible row, kept between 0 and size minus ROWS, and never negative.
     */
    private int scroll = 0;

    /**
     * Index into rewards of the selected reward, or -1 for none; selezionato() also treats an
     * out-of-range index as none.
     */
    private int scelta = -1;

    private EditBox numero;

    public SkillRewardsScreen(Screen parent, List<SkillReward> rewards) {
        super(Component.translatable("gui.rpgskilltree.skill.rewards"));
        this.parent = parent;
        this.rewards = rewards;
    }

    private int x0() { return (this.width - W) / 2; }
    private int y0() { return (this.height - H) / 2; }
    private int listY() { return y0() + 24; }

    @Override
    protected void init() {
        // Add buttons are 60 px wide with 5 px gaps, at x0()+8, +73, +138, +203 and +268, so the
        // last ends at +328 inside the 340 px panel.
        int by = y0() + H - 52;
        int w = 60;
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.rpgskilltree.skill.add_recipe"),
                b -> minecraft.setScreen(new RecipePickerScreen(this,
                        id -> aggiungi(new Rewards.Recipe(id, true)))))
                .bounds(x0() + 8, by, w, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.rpgskilltree.skill.add_item"),
                b -> minecraft.setScreen(new ItemPickerScreen(this,
                        id -> aggiungi(new Rewards.Item_(id, 1)))))
                .bounds(x0() + 13 + w, by, w, 20).build());
        // XP needs no picker and no other screen opens, so rebuildWidgets is called here to switch
        // the number box and toggle to the new selection.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.rpgskilltree.skill.add_xp"),
                b -> { aggiungi(new Rewards.Xp(10, false)); rebuildWidgets(); })
                .bounds(x0() + 18 + w * 2, by, w, 20).build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.rpgskilltree.skill.add_dimension"),
                b -> minecraft.setScreen(new DimensionPickerScreen(this,
                        id -> aggiungi(new Rewards.Dimension_(id)))))
                .bounds(x0() + 23 + w * 3, by, w, 20).build());
        // New attribute rewards start at 0.1 with ADD_MULTIPLIED_BASE; the toggle can change the
        // operation afterwards.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.rpgskilltree.skill.add_stat"),
                b -> minecraft.setScreen(new AttributePickerScreen(this,
                        id -> aggiungi(new Rewards.Attributo(id, 0.1,
                                AttributeModifier.Operation.ADD_MULTIPLIED_BASE)))))
                .bounds(x0() + 28 + w * 4, by, w, 20).build());

        // The lower controls are recreated on each init, so they reflect whichever reward is
        // selected at that moment.
        SkillReward sel = selezionato();

        numero = new EditBox(this.font, x0() + 8, y0() + H - 25, 40, 18, Component.empty());
        // Six characters keep integer input at most 999999, so Integer.parseInt in cambiaNumero
        // cannot overflow.
        numero.setMaxLength(6);
        numero.setValue(sel instanceof Rewards.Item_ it ? String.valueOf(it.count())
                : sel instanceof Rewards.Xp xp ? String.valueOf(xp.amount())
                : sel instanceof Rewards.Attributo a ? numeroCorto(a.mostrato())
                : "");
        numero.setResponder(this::cambiaNumero);
        // Recipe and dimension rewards have no number, so for them, and with nothing selected, the
        // box is empty and inactive.
        numero.active = sel instanceof Rewards.Item_
                || sel instanceof Rewards.Xp
                || sel instanceof Rewards.Attributo;
        this.addRenderableWidget(numero);
        Button interruttore = Button.builder(etichettaInterruttore(sel), b -> { gira(); rebuildWidgets(); })
                .bounds(x0() + 54, y0() + H - 26, 90, 20).build();
        // Disabled when nothing is selected or the selection is an item or dimension reward, since
        // gira changes neither.
        interruttore.active = sel != null && !(sel instanceof Rewards.Item_)
                && !(sel instanceof Rewards.Dimension_);
        this.addRenderableWidget(interruttore);
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x0() + W - 58, y0() + H - 26, 50, 20).build());
    }

    /**
     * Labels the current mode of the selected reward; the attribute key is built from the
     * operation's serialized name, and any other case shows a dash.
     */
    private Component etichettaInterruttore(SkillReward sel) {
        if (sel instanceof Rewards.Recipe r) {
            return Component.translatable(r.unlocks() ? "gui.rpgskilltree.skill.reward_unlocks"
                    : "gui.rpgskilltree.skill.reward_shows");
        }
        if (sel instanceof Rewards.Xp xp) {
            return Component.translatable(xp.levels() ? "gui.rpgskilltree.skill.reward_xp_is_levels"
                    : "gui.rpgskilltree.skill.reward_xp_is_points");
        }
        if (sel instanceof Rewards.Attributo a) {
            return Component.translatable(
                    "gui.rpgskilltree.skill.reward_op_" + a.operation().getSerializedName());
        }
        return Component.literal("—");
    }

    private SkillReward selezionato() {
        return scelta >= 0 && scelta < rewards.size() ? rewards.get(scelta) : null;
    }

    /**
     * Selects the new reward and scrolls to the end so it is visible: with 8 rewards, scroll
     * becomes 2 and rows 2 to 7 are shown.
     */
    private void aggiungi(SkillReward premio) {
        rewards.add(premio);
        scelta = rewards.size() - 1;
        scroll = Math.max(0, rewards.size() - ROWS);
    }

    /**
     * Runs on every edit of the number box and writes a new reward object into the selected slot
     * rather than changing the old one.
     */
    private void cambiaNumero(String testo) {
        SkillReward sel = selezionato();
        if (sel == null) {
            return;
        }
        if (sel instanceof Rewards.Attributo a) {
            try {
                // Text that does not parse as a decimal, such as an empty box or a lone minus
                // sign, leaves the attribute as it was.
                rewards.set(scelta, a.conMostrato(Double.parseDouble(testo.trim())));
            } catch (NumberFormatException ignored) {
            }
            return;
        }
        int valore;
        try {
            // Item counts and XP amounts are at least 1: typing 0 or -5 stores 1, while the box
            // keeps the typed text.
            valore = Math.max(1, Integer.parseInt(testo.trim()));
        } catch (NumberFormatException e) {
            return;
        }
        if (sel instanceof Rewards.Item_ it) {
            rewards.set(scelta, new Rewards.Item_(it.item(), valore));
        } else if (sel instanceof Rewards.Xp xp) {
            rewards.set(scelta, new Rewards.Xp(valore, xp.levels()));
        }
    }

    /**
     * Whole values lose their decimal part, so the box shows 2 rather than 2.0, while 0.15 stays
     * 0.15.
     */
    private static String numeroCorto(double valore) {
        return valore == Math.floor(valore) ? String.valueOf((long) valore)
                : String.valueOf(valore);
    }

    /**
     * Switches the selected reward to its next mode; an item, a dimension or no selection leaves
     * the list untouched.
     */
    private void gira() {
        SkillReward sel = selezionato();
        if (sel instanceof Rewards.Recipe r) {
            rewards.set(scelta, r.flip());
        } else if (sel instanceof Rewards.Xp xp) {
            rewards.set(scelta, new Rewards.Xp(xp.amount(), !xp.levels()));
        } else if (sel instanceof Rewards.Attributo a) {

            // The shown value is read before the operation changes and applied again afterwards,
            // so the number in the box survives the switch.
            double visto = a.mostrato();
            rewards.set(scelta, a.prossimaOperazione().conMostrato(visto));
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC0000000);
        SkillTextures.card(g, x0(), y0(), W, H);
        g.drawString(font, title, x0() + 10, y0() + 8, 0xFFE0C070, true);

        // Clamped every frame because removals can shrink the list below the current offset.
        scroll = Math.clamp(scroll, 0, Math.max(0, rewards.size() - ROWS));

        if (rewards.isEmpty()) {
            g.drawString(font, Component.translatable("gui.rpgskilltree.skill.no_rewards"),
                    x0() + 10, listY() + 6, 0xFF707080, false);
        }
        for (int i = 0; i < ROWS; i++) {
            int index = scroll + i;
            if (index >= rewards.size()) {
                break;
            }
            SkillReward premio = rewards.get(index);
            int ry = listY() + i * ROW_H;
            boolean sopra = sullaRiga(mouseX, mouseY, ry);
            // The selected row gets the gold tint; otherwise hovering brightens the row.
            g.fill(x0() + 8, ry, x0() + W - 18, ry + ROW_H - 2,
                    index == scelta ? 0x50E0C070
                            : (sopra ? 0x40FFFFFF : 0x30000000));
            // The description is cut to 294 px so it stops before the ✕.
            SkillTextures.testoStretto(g, font, premio.descrizione().getString(), x0() + 12, ry + 3, 294, 0xFFB8B8C4);
            g.drawString(font, premio.tipo(), x0() + 12, ry + 13, 0xFF8A8A9A, false);

            g.drawString(font, "✕", x0() + W - 30, ry + 8,
                    sopraLaX(mouseX, mouseY, ry) ? 0xFFE06060 : 0xFF8A5050, false);
        }
        // The maximum offset is size minus ROWS, or 0 when everything fits, matching the clamp
        // above.
        SkillTextures.scrollbar(g, x0() + W - 14, listY(), 8, ROWS * ROW_H, scroll, Math.max(0, rewards.size() - ROWS), ROWS);
    }

    private boolean sullaRiga(double mx, double my, int ry) {
        return mx >= x0() + 8 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    /**
     * The ✕ hot spot is the rightmost 16 px of a row, inside sullaRiga's area, which is why
     * mouseClicked tests it only after the row test.
     */
    private boolean sopraLaX(double mx, double my, int ry) {
        return mx >= x0() + W - 34 && mx < x0() + W - 18 && my >= ry && my < ry + ROW_H - 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so pressing a button never also selects a row.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        for (int i = 0; i < ROWS; i++) {
            int index = scroll + i;
            if (index >= rewards.size()) {
                break;
            }
            int ry = listY() + i * ROW_H;
            if (!sullaRiga(mouseX, mouseY, ry)) {
                continue;
            }
            if (sopraLaX(mouseX, mouseY, ry)) {

                // Worked case: with scelta 4, removing row 2 makes scelta 3, and removing row 4
                // itself sets it to -1.
                rewards.remove(index);
                // The selection follows its reward, and is reset when that reward is removed.
                if (scelta == index) {
                    scelta = -1;
                } else if (scelta > index) {
                    scelta--;
                }
            } else {
                scelta = index;
            }
            rebuildWidgets();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up (positive scrollY) lowers the offset; the delta is truncated to int, so a
        // fractional delta below 1 moves nothing.
        scroll = Math.clamp(scroll - (int) scrollY, 0, Math.max(0, rewards.size() - ROWS));
        return true;
    }
}
