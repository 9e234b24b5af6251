// Small working replacement of Wan Pack Config's Pack: the current pack is a folder; properties are its JSON files.
package net.fendarix.wan_pack_config.pack;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fendarix.wan_pack_config.pack.property.JsonFileProperty;
import net.fendarix.wan_pack_config.registry.WanRegistry;

import org.slf4j.LoggerFactory;

public final class Pack {
    private static Pack current;

    private final Path folder;

    private Pack(Path folder) {
        this.folder = folder;
    }

    /** The pack in use, or null when there is none. */
    public static Pack current() {
        return current;
    }

    /** Host: uses this folder as the current pack (null: no pack). */
    public static void setCurrent(Path folder) {
        current = folder == null ? null : new Pack(folder);
    }

    /** The property read from its file in the pack, or its default when the file is missing or unreadable. */
    public <T> T get(WanRegistry<? extends JsonFileProperty<T>> registry) {
        JsonFileProperty<T> property = registry.get();
        Path file = folder.resolve(property.file());
        if (!Files.isRegularFile(file)) return property.getDefault();
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement json = JsonParser.parseReader(reader);
            return property.read(json);
        } catch (IOException | RuntimeException e) {
            LoggerFactory.getLogger("wan_pack_config").error("Cannot read {}", file, e);
            return property.getDefault();
        }
    }
}
