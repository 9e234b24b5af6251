// Stand-in for Minecraft 1.21.1's MobEffectTextureManager: each effect's icon sprite, by the effect's id.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        return new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath()));
    }
}
