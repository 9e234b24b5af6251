// Stand-in for Minecraft 1.21.1's SimpleJsonResourceReloadListener: reads every JSON file under one data folder, then applies them.
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Each data/<ns>/<directory>/<path>.json, parsed, by id <ns>:<path>; unreadable files are logged and left out. */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        manager.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) out.put(id, json);
                else LOGGER.error("Couldn't parse data file {} from {}: empty file", id, file);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return out;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler);

    /**
     * This runs prepare and apply right away on the calling thread, where the game prepares on a
     * background executor and applies afterwards on the main thread; the profiler here records
     * nothing.
     */
    @Override
    public void reload(ResourceManager manager) {
        ProfilerFiller profiler = new ProfilerFiller() {
        };
        apply(prepare(manager, profiler), manager, profiler);
    }
}
