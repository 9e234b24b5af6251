// Stand-in for Minecraft 1.21.1's AbstractContainerScreen: a centred panel showing a menu's slots; clicks on slots go to the menu (Shift-click moves the stack across).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected abstract void renderLabels(GuiGraphics g, int mouseX, int mouseY);

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
    }

    /** Background and widgets, then, relative to the panel, the slots' items, the labels and the carried stack. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        // The hovered slot gets no highlight here, unlike the real screen, which draws a
        // translucent square over it.
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            g.renderItem(slot.getItem(), slot.x, slot.y);
            g.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
        }
        renderLabels(g, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        g.renderItem(carried, mouseX - leftPos - 8, mouseY - topPos - 8);
        g.renderItemDecorations(font, carried, mouseX - leftPos - 8, mouseY - topPos - 8);
        g.pose().popPose();
    }

    /** The name of the item under the cursor, when nothing is carried. */
    protected void renderTooltip(GuiGraphics g, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            // Only the hover name is shown, unlike the real screen, which shows the item's full
            // tooltip lines and image.
            g.renderTooltip(font, hoveredSlot.getItem().getHoverName(), x, y);
        }
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    /**
     * Widgets first; then a click on a slot picks up, places or swaps (Shift: moves the stack across), and a
     * click outside the panel drops the carried stack.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Only left and right clicks act, each at once; the real screen also handles middle-click
        // cloning, double-click collecting and drag-spreading.
        if (button != 0 && button != 1) return false;
        Slot slot = slotAt(mouseX, mouseY);
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        int slotId = slot != null ? menu.slots.indexOf(slot) : outside ? -999 : -1;
        if (slotId == -1) return false;
        slotClicked(slot, slotId, button, slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
