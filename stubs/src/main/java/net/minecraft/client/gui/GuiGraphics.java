// Stand-in for Minecraft 1.21.1's GuiGraphics: records every text, item and texture drawn, at its screen position, so the host can print the screen.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * One thing drawn: its kind ("text", "item", "count", "blit", "sprite", "tooltip"), its screen position,
     * its text (the text, the item id, the texture or sprite id, the tooltip lines joined by " | ") and colour.
     */
    public record Draw(String kind, int x, int y, String text, int color) {}

    /** What was drawn, in order. Draws outside the active scissor area are left out, as they are not seen. */
    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public PoseStack pose() {
        return pose;
    }

    private void record(String kind, int x, int y, String text, int color) {
        if (text.isEmpty()) return;
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        int sx = Math.round(at.x);
        int sy = Math.round(at.y);
        int[] clip = scissors.peekLast();
        if (clip != null && (sx < clip[0] || sx >= clip[2] || sy < clip[1] || sy >= clip[3])) return;
        draws.add(new Draw(kind, sx, sy, text.replaceAll("\u00a7.", ""), color));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        int[] outer = scissors.peekLast();
        scissors.addLast(outer == null ? new int[]{x0, y0, x1, y1}
                : new int[]{Math.max(x0, outer[0]), Math.max(y0, outer[1]), Math.min(x1, outer[2]), Math.min(y1, outer[3])});
    }

    public void disableScissor() {
        scissors.removeLast();
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", x, y, text, color);
    }

    /** A component with a colour of its own is drawn in that colour. */
    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text instanceof MutableComponent m && m.getFormat() != null) color = 0xFF000000 | m.getFormat().getColor();
        record("text", x, y, text.getString(), color);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record("text", x, y, text.text(), color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", x, y, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 0);
    }

    /** The stack's count, when not 1, at the slot's lower right. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** The given text in place of the count. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty() || (text == null && stack.getCount() == 1)) return;
        String label = text == null ? String.valueOf(stack.getCount()) : text;
        record("count", x + 17 - font.width(label), y + 9, label, 0xFFFFFFFF);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record("blit", x, y, texture.toString(), 0);
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        record("sprite", x, y, sprite.contents().name().toString(), 0);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record("tooltip", mouseX, mouseY, text.getString(), 0);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        record("tooltip", mouseX, mouseY, String.join(" | ", lines.stream().map(Component::getString).toList()), 0);
    }
}
