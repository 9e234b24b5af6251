package net.fendarix.rpgskilltree.skill.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Interruttore solo lato client: uno stato acceso/spento, nessun dato salvato o mandato in rete.
 * Si cambia col tasto {@link #TASTO}, se non si sta scrivendo.
 */
@OnlyIn(Dist.CLIENT)
public final class Brainrot {
    private Brainrot() {}

    /** Scorciatoia per andare e tornare (F8). */
    public static final int TASTO = InputConstants.KEY_F8;

    private static boolean acceso;

    public static boolean acceso() { return acceso; }

    public static void gira() { acceso = !acceso; }

    /** Chiamata dal gancio nello screen. {@code true} se ha servito lui il tasto. */
    public static boolean premuto(int keyCode, boolean scrivendo) {
        // While typing, the key is left to the text field; any other key is left to the caller.
        if (keyCode != TASTO || scrivendo) return false;
        gira();
        // true tells the caller the key was consumed.
        return true;
    }
}
