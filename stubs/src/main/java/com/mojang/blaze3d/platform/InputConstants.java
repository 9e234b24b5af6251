// Stand-in for Minecraft 1.21.1's InputConstants: only the key type and key codes the mod names.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_K = 75;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_F8 = 297;

    public enum Type { KEYSYM }
}
