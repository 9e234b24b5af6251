// Stand-in for Minecraft 1.21.1's BlockRenderDispatcher: block models as cubes wearing the block's textures (top, bottom, sides).
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    /** Vanilla cubes whose faces differ: top, bottom, sides; any other block wears its own texture all round. */
    private static final Map<String, List<String>> FACES = Map.of("grass_block", List.of("grass_block_top", "dirt", "grass_block_side"));

    public BakedModel getBlockModel(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        List<String> f = FACES.getOrDefault(id.getPath(), List.of(id.getPath(), id.getPath(), id.getPath()));
        Map<Direction, List<BakedQuad>> quads = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) {
            String face = f.get(d == Direction.UP ? 0 : d == Direction.DOWN ? 1 : 2);
            quads.put(d, List.of(new BakedQuad(new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + face)))));
        }
        return new BakedModel(quads.get(Direction.NORTH).get(0).getSprite(), quads);
    }
}
