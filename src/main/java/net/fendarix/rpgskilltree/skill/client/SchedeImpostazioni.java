/*
 * Draws and handles a strip of three tabs that sits on top of a settings panel, one tab for each
 * Scheda constant. disegna and click share the same geometry through tabX, ALTEZZA and LARGA. Each
 * tab is LARGA wide, the tabs are 2 pixels apart, and the strip occupies the ALTEZZA pixels
 * directly above the panel's y. A click on an inactive tab builds that tab's screen through apri
 * and hands it to the caller's consumer, for which vai is a ready-made target.
 */
package net.fendarix.rpgskilltree.skill.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tre schede delle impostazioni: Ricette, Mondi, Punti.
 */
@OnlyIn(Dist.CLIENT)
public final class SchedeImpostazioni {

    public static final int ALTEZZA = 15;
    private static final int LARGA = 78;

    private SchedeImpostazioni() {}

    public enum Scheda {
        RICETTE("locked_title"), MONDI("dimensions_title"), PUNTI("points_title");

        /**
         * chiave is the suffix of the translation key, so RICETTE shows
         * "gui.rpgskilltree.skill.locked_title".
         */
        final String chiave;
        Scheda(String chiave) { this.chiave = chiave; }
        Component nome() { return Component.translatable("gui.rpgskilltree.skill." + chiave); }
    }

    /**
     * Tab i starts 6 pixels in and steps by LARGA + 2. Tab 2 therefore starts at x + 166.
     */
    private static int tabX(int x, int i) { return x + 6 + i * (LARGA + 2); }

    public static void disegna(GuiGraphics g, Font font, int x, int y, Scheda attiva, int mouseX, int mouseY) {
        Scheda[] tutte = Scheda.values();
        for (int i = 0; i < tutte.length; i++) {
            int tx = tabX(x, i);
            int ty = y - ALTEZZA;
            boolean scelta = tutte[i] == attiva;
            boolean sopra = mouseX >= tx && mouseX < tx + LARGA && mouseY >= ty && mouseY < ty + ALTEZZA;
            // The selected tab is drawn 2 pixels taller so it covers the panel's top edge and
            // appears joined to it.
            g.fill(tx, ty, tx + LARGA, ty + ALTEZZA + (scelta ? 2 : 0),
                    scelta ? 0xFF2A2A36 : sopra ? 0xFF20202A : 0xFF16161E);
            g.fill(tx, ty, tx + LARGA, ty + 1, scelta ? 0xFFE0C070 : 0xFF3A3A48);
            SkillTextures.testoStretto(g, font, tutte[i].nome().getString(), tx + 5, ty + 4,
                    LARGA - 10, scelta ? 0xFFE0C070 : sopra ? 0xFFD8D8E4 : 0xFF8A8A98);
        }
    }

    public static boolean click(double mouseX, double mouseY, int x, int y, Scheda attiva,
                                SkillTreeScreen albero, Consumer<Screen> vaiA) {
        Scheda[] tutte = Scheda.values();
        int ty = y - ALTEZZA;
        // The vertical band is checked once, before the per-tab horizontal test.
        if (mouseY < ty || mouseY >= ty + ALTEZZA) return false;
        for (int i = 0; i < tutte.length; i++) {
            int tx = tabX(x, i);
            if (mouseX < tx || mouseX >= tx + LARGA) continue;
            // Clicking the tab that is already active consumes the click without reopening its
            // screen.
            if (tutte[i] == attiva) return true;
            vaiA.accept(apri(tutte[i], albero));
            return true;
        }
        // A click in the gaps between tabs, or beyond the last tab, is left for the caller to
        // handle.
        return false;
    }

    public static Screen apri(Scheda scheda, SkillTreeScreen albero) {
        // This switch expression has no default, so adding a Scheda constant will not compile
        // until it gets a case here.
        return switch (scheda) {
            case RICETTE -> new LockedRecipesScreen(albero);
            case MONDI -> new LockedDimensionsScreen(albero);
            case PUNTI -> new PointTypesScreen(albero);
        };
    }

    public static void vai(Screen nuova) {
        Minecraft.getInstance().setScreen(nuova);
    }
}
