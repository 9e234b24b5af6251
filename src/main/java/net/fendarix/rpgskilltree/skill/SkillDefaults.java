package net.fendarix.rpgskilltree.skill;

import java.util.ArrayList;
import java.util.List;

/**
 * I tipi di punto di default, registrati dall'esterno.
 */
public final class SkillDefaults {

    private SkillDefaults() {}

    /**
     * Each registraTipi call appends to this list; duplicates are kept.
     */
    private static final List<PointType> TIPI = new ArrayList<>();

    /** Aggiunge tipi ai default. */
    public static void registraTipi(List<PointType> tipi) {
        TIPI.addAll(tipi);
    }

    public static List<PointType> tipi() {
        // Returns an immutable snapshot that later registrations do not change.
        return List.copyOf(TIPI);
    }
}
