// Stand-in for Minecraft 1.21.1's BakedModel: a model with no quads, known by its particle sprite.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BakedModel {
    private final TextureAtlasSprite particle;

    public BakedModel(TextureAtlasSprite particle) {
        this.particle = particle;
    }

    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        return List.of();
    }

    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return particle;
    }
}
