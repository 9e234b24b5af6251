// Stand-in for FML's ModList: which mod ids are loaded (the host adds the optional ones).
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>(Set.of("rpgskilltree"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host: marks a mod as present (e.g. "ftbteams", "wan_pack_config") or absent. */
    public void setLoaded(String modId, boolean present) {
        if (present) loaded.add(modId);
        else loaded.remove(modId);
    }
}
