package net.fendarix.rpgskilltree;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identificativi di base del MOD: l'id, il logger e una fabbrichetta "id"
 * che mette "rpgskilltree:" davanti al nome dell'oggetto.
 */
public final class RSTConstants {

    public static final String MOD_ID = "rpgskilltree";

    /** Il logger del mod. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private RSTConstants() {
    }

    /**
     * Il "nome completo" di un oggetto di questo MOD, con i "%s" riempiti come
     * in String.format: rpgskilltree:nome.
     */
    public static ResourceLocation id(String format, Object... args) {
        // The format is applied before the path is checked, so the result must be a valid path, or
        // fromNamespaceAndPath throws. For example, id("order_%d", 3) gives rpgskilltree:order_3.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, String.format(format, args));
    }
}
