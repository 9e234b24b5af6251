// Stand-in for Minecraft 1.21.1's FormattedCharSequence: one laid-out line of text (here just its plain text).
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
