// Small working replacement of Wan Pack Config's WpcPackProperties: the register of pack properties.
package net.fendarix.wan_pack_config.init;

import net.fendarix.wan_pack_config.pack.property.JsonFileProperty;
import net.fendarix.wan_pack_config.registry.WanRegistry;
import net.minecraft.resources.ResourceLocation;

public final class WpcPackProperties {
    public static final Register REGISTER = new Register();

    private WpcPackProperties() {}

    public static final class Register {
        public <P extends JsonFileProperty<?>> WanRegistry<P> register(ResourceLocation id, P property) {
            return new WanRegistry<>(property);
        }
    }
}
