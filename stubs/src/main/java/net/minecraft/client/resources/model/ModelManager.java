// Stand-in for Minecraft 1.21.1's ModelManager: the extra models registered by mods, each a plain BakedModel.
package net.minecraft.client.resources.model;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    /** Filled by ModelEvent.RegisterAdditional. */
    public final Set<ModelResourceLocation> additional = new HashSet<>();
    private final BakedModel missing = new BakedModel(new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno")));

    public BakedModel getModel(ModelResourceLocation id) {
        return additional.contains(id) ? new BakedModel(new TextureAtlasSprite(id.id())) : missing;
    }
}
