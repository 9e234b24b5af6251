// Stand-in for Minecraft 1.21.1's BakedQuad: only the sprite the mod reads.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record BakedQuad(TextureAtlasSprite getSprite) {}
