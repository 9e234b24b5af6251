// Stand-in for NeoForge 21.1's KeyConflictContext: only the contexts the mod names.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
