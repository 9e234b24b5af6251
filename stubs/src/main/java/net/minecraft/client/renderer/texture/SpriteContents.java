// Stand-in for Minecraft 1.21.1's SpriteContents: only the texture name the mod reads.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record SpriteContents(ResourceLocation name) {}
