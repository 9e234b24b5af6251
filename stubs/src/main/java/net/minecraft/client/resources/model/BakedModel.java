// Stand-in for Minecraft 1.21.1's BakedModel: a particle sprite and, for block cubes, one quad per face (no vertices).
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BakedModel {
    private final TextureAtlasSprite particle;
    private final Map<Direction, List<BakedQuad>> quads;

    public BakedModel(TextureAtlasSprite particle) {
        this(particle, Map.of());
    }

    public BakedModel(TextureAtlasSprite particle, Map<Direction, List<BakedQuad>> quads) {
        this.particle = particle;
        this.quads = quads;
    }

    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        // A null side always gives no quads here, unlike real models, which return their unculled
        // quads.
        return side == null ? List.of() : quads.getOrDefault(side, List.of());
    }

    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return particle;
    }
}
