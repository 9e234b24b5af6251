// Stand-in for Minecraft 1.21.1's KeyMapping: a named key binding counting presses; the host presses it.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final int key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.key = keyCode;
        ALL.put(name, this);
    }

    /** A press of this key code reaches every mapping bound to it. */
    public static void click(int keyCode) {
        for (KeyMapping m : ALL.values()) if (m.key == keyCode) m.clickCount++;
    }

    /** A press of the mapping with this name. */
    public static void click(String name) {
        KeyMapping m = ALL.get(name);
        if (m == null) throw new IllegalArgumentException("Unknown key " + name);
        m.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
