// Stand-in for Minecraft 1.21.1's VertexConsumer: vertices are never drawn, so it has no members.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
