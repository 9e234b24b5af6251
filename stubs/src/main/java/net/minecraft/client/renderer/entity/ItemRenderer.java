// Stand-in for Minecraft 1.21.1's ItemRenderer: item models named after the item's texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Level, entity and seed are ignored, unlike the real renderer, which uses them to resolve
        // model overrides.
        return new BakedModel(new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath())));
    }
}
