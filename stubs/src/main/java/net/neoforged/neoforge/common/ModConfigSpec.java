// Stand-in for NeoForge's ModConfigSpec: typed config values, loaded from a tiny "key = value" TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<BooleanValue> values;
    private boolean loaded;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Host: reads the values from the file, writing it with the defaults first when it does not exist. */
    public void load(Path file) {
        try {
            if (!Files.exists(file)) {
                StringBuilder out = new StringBuilder();
                for (BooleanValue v : values) {
                    for (String line : v.comment) out.append("#").append(line).append('\n');
                    out.append(v.key).append(" = ").append(v.defaultValue).append("\n\n");
                }
                Files.createDirectories(file.getParent());
                Files.writeString(file, out);
            }
            Map<String, String> read = new HashMap<>();
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                if (line.isBlank() || line.strip().startsWith("#") || eq < 0) continue;
                read.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
            }
            for (BooleanValue v : values) {
                String s = read.get(v.key);
                // A value other than true or false keeps the default and the file stays as
                // written; NeoForge corrects such an entry in the file.
                v.value = "true".equals(s) || (!"false".equals(s) && v.defaultValue);
            }
            loaded = true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            BooleanValue v = new BooleanValue(key, defaultValue, comment);
            comment = new String[0];
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class BooleanValue implements Supplier<Boolean> {
        private final String key;
        private final boolean defaultValue;
        private final String[] comment;
        private boolean value;

        BooleanValue(String key, boolean defaultValue, String[] comment) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        /**
         * Before load this gives the default, whereas NeoForge throws when the config is not
         * loaded yet.
         */
        @Override
        public Boolean get() {
            return value;
        }
    }
}
