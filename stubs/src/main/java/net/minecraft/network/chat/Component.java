// Stand-in for Minecraft 1.21.1's Component: chat/GUI text, literal or translatable.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown: literal text, or the translation (the key and its arguments when there is none), then the appended parts. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
