// Stand-in for FML's ModConfig: a config spec registered by a mod, with its type and file name.
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    /** The file name the loader uses, e.g. rpgskilltree-server.toml. */
    public String fileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }
}
