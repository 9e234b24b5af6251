// Small working replacement of Wan Pack Config's WanRegistry: the handle of one registered pack property.
package net.fendarix.wan_pack_config.registry;

public final class WanRegistry<T> {
    private final T value;

    public WanRegistry(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
