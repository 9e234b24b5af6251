// Stand-in for Minecraft 1.21.1's PreparableReloadListener: something rebuilt from the resources at each (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
