// Stand-in for Minecraft 1.21.1's TextureAtlasSprite: a named sprite, no pixels.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation name) {
        this.contents = new SpriteContents(name);
    }

    public SpriteContents contents() {
        return contents;
    }
}
