// Stand-in for Minecraft 1.21.1's Font: a fixed-width font (6 px a character, 9 px a line) that measures and wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.replaceAll("\u00a7.", "").length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = 0;
        while (n < text.length() && width(text.substring(0, n + 1)) <= maxWidth) n++;
        return text.substring(0, n);
    }

    /** The text wrapped into lines no wider than the width: breaks at spaces, and inside words too long for a line. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        if (text.getString().isEmpty()) return lines;
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) add(lines, line);
                while (width(word) > maxWidth && word.length() > 1) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    add(lines, head);
                    word = word.substring(head.length());
                }
                line = word;
            }
            add(lines, line);
        }
        return lines;
    }

    private static void add(List<FormattedCharSequence> lines, String line) {
        lines.add(() -> line);
    }
}
