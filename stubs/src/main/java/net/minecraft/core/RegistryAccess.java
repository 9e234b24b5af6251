// Stand-in for Minecraft 1.21.1's RegistryAccess: the registries of a level (the built-in ones here).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
