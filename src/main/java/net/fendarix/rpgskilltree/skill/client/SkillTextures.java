/*
 * Drawing helpers for the skill screens: texture locations, a tiled background, a nine-slice panel
 * built from a 64 px card texture, a scrollbar with a matching mouse-to-row conversion, and text
 * cut to a width. The tiled background asks fotogrammi how many frames a texture stacks
 * vertically; that count is read once from the PNG header and kept in a static map until
 * scordaFotogrammi clears it. All methods are static and draw through the GuiGraphics passed in.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.fendarix.rpgskilltree.RSTConstants;

/** Texture dell'albero skill e utilita di disegno condivise dalle schermate. */
@OnlyIn(Dist.CLIENT)
public class SkillTextures {

    private SkillTextures() {
    }

    public static final ResourceLocation BACKGROUND =
            RSTConstants.id("textures/gui/skill_tree/background.png");

    public static final ResourceLocation CARD =
            RSTConstants.id("textures/gui/skill_tree/card.png");

    public static final ResourceLocation NODE_LOCKED =
            RSTConstants.id("textures/gui/skill_tree/node_locked.png");
    public static final ResourceLocation NODE_AVAILABLE =
            RSTConstants.id("textures/gui/skill_tree/node_available.png");
    public static final ResourceLocation NODE_UNLOCKED =
            RSTConstants.id("textures/gui/skill_tree/node_unlocked.png");

    public static final ResourceLocation NODE_SELECTED =
            RSTConstants.id("textures/gui/skill_tree/node_selected.png");
    public static final ResourceLocation NODE_LINKING =
            RSTConstants.id("textures/gui/skill_tree/node_linking.png");

    /**
     * Side of one background tile in pixels, used as the step when tiling BACKGROUND.
     */
    public static final int BACKGROUND_TILE = 32;

    /**
     * CARD is 64×64 with an 8 px border on each side, leaving a 48 px centre that card() tiles.
     */
    public static final int CARD_SIZE = 64;

    public static final int CARD_BORDER = 8;

    public static final int NODE_SIZE = 32;

    /**
     * When the text is wider than larghezza, it is cut so the remaining text plus ".." fits the
     * width.
     */
    public static void testoStretto(GuiGraphics g, Font font,
                                    String testo, int x, int y, int larghezza, int colore) {
        if (font.width(testo) > larghezza) {
            testo = font.plainSubstrByWidth(testo, larghezza - font.width("..")) + "..";
        }
        g.drawString(font, testo, x, y, colore, false);
    }

    public static void tiledBackground(GuiGraphics g, int x, int y, int w, int h, int offX, int offY) {
        tiledBackground(g, BACKGROUND, BACKGROUND_TILE, x, y, w, h, offX, offY);
    }

    public static void tiledBackground(GuiGraphics g, ResourceLocation texture, int passo,
                                       int x, int y, int w, int h, int offX, int offY) {
        // The texture is a vertical strip of frames; giving blit the full strip height keeps the
        // UVs in scale, and v = 0 draws only the top frame.
        int altezza = passo * fotogrammi(texture);
        g.enableScissor(x, y, x + w, y + h);
        // floorMod keeps the start within one tile before x even for negative offsets: offX = -5
        // with a 32 px step gives 27, so tiling starts at x - 27 and the scissor hides the
        // overhang.
        int startX = x - Math.floorMod(offX, passo);
        int startY = y - Math.floorMod(offY, passo);
        for (int px = startX; px < x + w; px += passo) {
            for (int py = startY; py < y + h; py += passo) {
                g.blit(texture, px, py, 0, 0, passo, passo, passo, altezza);
            }
        }
        g.disableScissor();
    }

    /**
     * Frame counts per texture; failed reads are stored as 1 as well, so each texture is read at
     * most once until cleared.
     */
    private static final Map<ResourceLocation, Integer> FOTOGRAMMI = new HashMap<>();

    /** Numero di fotogrammi di una texture animata, letto dall'intestazione PNG (altezza / larghezza). */
    public static int fotogrammi(ResourceLocation texture) {
        return FOTOGRAMMI.computeIfAbsent(texture, rl -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.getResourceManager() == null) {
                return 1;
            }
            Optional<Resource> risorsa = mc.getResourceManager().getResource(rl);
            if (risorsa.isEmpty()) {
                return 1;
            }
            try (InputStream flusso = risorsa.get().open()) {
                // A PNG begins with an 8-byte signature and the IHDR chunk's length and type, so
                // width and height are the big-endian ints at bytes 16 and 20; a 32×128 strip
                // gives 4 frames.
                byte[] testa = flusso.readNBytes(24);
                if (testa.length < 24) {
                    return 1;
                }
                int larga = leggiIntero(testa, 16);
                int alta = leggiIntero(testa, 20);
                // A zero or negative size falls back to one frame, as do a missing resource, a
                // short header and any exception.
                if (larga <= 0 || alta <= 0) {
                    return 1;
                }
                return Math.max(1, alta / larga);
            } catch (Exception e) {
                return 1;
            }
        });
    }

    /**
     * Big-endian: the byte at da is the most significant.
     */
    private static int leggiIntero(byte[] dati, int da) {
        return (dati[da] & 0xFF) << 24 | (dati[da + 1] & 0xFF) << 16
                | (dati[da + 2] & 0xFF) << 8 | (dati[da + 3] & 0xFF);
    }

    /**
     * Empties the cache so the next fotogrammi call reads each texture again.
     */
    public static void scordaFotogrammi() {
        FOTOGRAMMI.clear();
    }

    public static void card(GuiGraphics g, int x, int y, int w, int h) {
        final int b = CARD_BORDER;
        final int t = CARD_SIZE;
        final int inner = t - 2 * b;
        // Sizes below twice the border are raised to 16 px so the corners never overlap.
        w = Math.max(w, 2 * b);
        h = Math.max(h, 2 * b);

        // Centre: 48 px tiles from the middle of the texture, clipped at the inner edge; a 340 px
        // wide card needs 7 columns, the seventh cut to 36 px.
        g.enableScissor(x + b, y + b, x + w - b, y + h - b);
        for (int px = x + b; px < x + w - b; px += inner) {
            for (int py = y + b; py < y + h - b; py += inner) {
                g.blit(CARD, px, py, b, b, inner, inner, t, t);
            }
        }
        g.disableScissor();

        // Top and bottom edges repeat the texture's 8 px edge strips horizontally, clipped the
        // same way.
        g.enableScissor(x + b, y, x + w - b, y + h);
        for (int px = x + b; px < x + w - b; px += inner) {
            g.blit(CARD, px, y, b, 0f, inner, b, t, t);
            g.blit(CARD, px, y + h - b, b, t - b, inner, b, t, t);
        }
        g.disableScissor();

        g.enableScissor(x, y + b, x + w, y + h - b);
        for (int py = y + b; py < y + h - b; py += inner) {
            g.blit(CARD, x, py, 0f, b, b, inner, t, t);
            g.blit(CARD, x + w - b, py, t - b, b, b, inner, t, t);
        }
        g.disableScissor();

        // Corners are drawn last and unclipped, at their full 8 px.
        g.blit(CARD, x, y, 0f, 0f, b, b, t, t);
        g.blit(CARD, x + w - b, y, t - b, 0f, b, b, t, t);
        g.blit(CARD, x, y + h - b, 0f, t - b, b, b, t, t);
        g.blit(CARD, x + w - b, y + h - b, t - b, t - b, b, b, t, t);
    }

    public static void scrollbar(GuiGraphics g, int x, int y, int w, int h,
                                 int riga, int righeMax, int visibili) {
        g.fill(x, y, x + w, y + h, 0xFF14141C);
        g.fill(x, y, x + w, y + 1, 0xFF0E0E14);
        // The thumb height follows the visible share of all rows, at least 12 px: with h = 144, 6
        // visible and righeMax 4 it is 144·6/10 = 86 px, and at riga 2 it sits (144 − 86)·2/4 = 29
        // px down.
        int totale = Math.max(1, righeMax + visibili);
        int altezza = Math.max(12, h * visibili / totale);
        // With nothing to scroll, totale equals visibili, so the thumb fills the track and sits at
        // the top.
        int scorsa = righeMax <= 0 ? 0 : (h - altezza) * riga / righeMax;
        int cy = y + scorsa;
        g.fill(x + 1, cy, x + w - 1, cy + altezza, 0xFF6A6A80);
        g.fill(x + 1, cy, x + w - 1, cy + 1, 0xFF9A9AB0);
        g.fill(x + 1, cy + altezza - 1, x + w - 1, cy + altezza, 0xFF3A3A48);
    }

    /**
     * Reverses the thumb placement: the mouse's fraction down the track times righeMax, rounded
     * and clamped to 0..righeMax; halfway down with righeMax 4 gives row 2.
     */
    public static int rigaDaScrollbar(double mouseY, int y, int h, int righeMax) {
        if (righeMax <= 0) {
            return 0;
        }
        double frazione = (mouseY - y) / Math.max(1, h);
        return Math.max(0, Math.min(righeMax, (int) Math.round(frazione * righeMax)));
    }

    /**
     * Draws the whole 32 px texture at its natural size.
     */
    public static void node(GuiGraphics g, ResourceLocation texture, int x, int y) {
        g.blit(texture, x, y, 0, 0, NODE_SIZE, NODE_SIZE, NODE_SIZE, NODE_SIZE);
    }
}
