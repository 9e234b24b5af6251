// Stand-in for Minecraft 1.21.1's Registry: id -> value entries in registration order, with tags; a defaulted one answers unknown ids with its default.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A class here; the game's Registry is an interface implemented by MappedRegistry and
 * DefaultedMappedRegistry.
 */
public class Registry<T> implements Iterable<T> {
    private static boolean booted;
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    /** defaultKey: the id whose value unknown ids give (null: unknown ids give null). */
    public Registry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : ResourceLocation.withDefaultNamespace(defaultKey);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    /**
     * No freeze check: this stub accepts registrations at any time, while the game throws once its
     * registries are frozen after bootstrap.
     */
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        return holder;
    }

    /** The vanilla entries are registered before the first look-up. */
    private static void boot() {
        if (!booted) {
            booted = true;
            net.minecraft.core.registries.BuiltInRegistries.bootstrap();
        }
    }

    public T get(ResourceLocation id) {
        boot();
        Holder.Reference<T> h = byId.get(id);
        if (h == null && defaultKey != null) h = byId.get(defaultKey);
        return h == null ? null : h.value();
    }

    public ResourceLocation getKey(T value) {
        boot();
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h.key().location() : defaultKey;
    }

    public boolean containsKey(ResourceLocation id) {
        boot();
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        boot();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<T> stream() {
        boot();
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return stream().iterator();
    }

    public Stream<Holder.Reference<T>> holders() {
        boot();
        return byId.values().stream();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        boot();
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        boot();
        return Optional.ofNullable(tags.get(tag));
    }

    /** Puts registered values into a tag (the game reads tags from data packs). */
    public void bindTag(TagKey<T> tag, List<T> values) {
        HolderSet.Named<T> set = tags.computeIfAbsent(tag, HolderSet.Named::new);
        for (T v : values) set.contents.add(byValue.get(v));
    }
}
