/*
 * Holds the client's copy of the skill tree, player progress, edit-mode flag and advancement list
 * in static fields. ClientSkillHandler writes them and other code reads them through the getters.
 * clear puts the first three back to their EMPTY and false starting values.
 */
package net.fendarix.rpgskilltree.skill.client;

import net.fendarix.rpgskilltree.skill.PlayerSkillData;
import net.fendarix.rpgskilltree.skill.SkillTree;

/** Stato lato client dell'albero e dei progressi, tenuto aggiornato dai payload in arrivo. */
public class ClientSkillState {

    private ClientSkillState() {}

    private static SkillTree tree = SkillTree.EMPTY;
    private static PlayerSkillData data = PlayerSkillData.EMPTY;
    private static boolean editMode = false;

    public static SkillTree tree() {
        return tree;
    }

    public static void setTree(SkillTree value) {
        tree = value;
    }

    public static PlayerSkillData data() {
        return data;
    }

    public static void setData(PlayerSkillData value) {
        data = value;
    }

    public static boolean editMode() {
        return editMode;
    }

    public static void setEditMode(boolean value) {
        editMode = value;
    }

    /**
     * Leaves traguardi alone, so the last advancement list received survives a reset.
     */
    public static void clear() {
        tree = SkillTree.EMPTY;
        data = PlayerSkillData.EMPTY;
        editMode = false;
    }

    // --- Traguardi (advancement) ricevuti dal server ---

    private static java.util.List<net.fendarix.rpgskilltree.skill.net.AdvancementListPayload.Voce> traguardi = java.util.List.of();

    public static void setTraguardi(java.util.List<net.fendarix.rpgskilltree.skill.net.AdvancementListPayload.Voce> nuovi) {
        // List.copyOf stores an unmodifiable copy, so later changes to the payload's list do not
        // show through here. It throws on a null list or null elements.
        traguardi = java.util.List.copyOf(nuovi);
    }

    public static java.util.List<net.fendarix.rpgskilltree.skill.net.AdvancementListPayload.Voce> traguardi() {
        return traguardi;
    }
}
