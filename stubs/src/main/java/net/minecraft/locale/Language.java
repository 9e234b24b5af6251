// Stand-in for Minecraft 1.21.1's Language: the client's English (en_us) strings, from every namespace's lang file in the assets.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        for (Resource file : ResourceManager.fromClassPath("assets", List.of())
                .listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
            try (Reader reader = file.openAsReader()) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The text of a key, or the fallback when no lang file has it. */
    public String getOrDefault(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }
}
