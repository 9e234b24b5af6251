// Stand-in for Minecraft 1.21.1's RenderType: named render layers, nothing is drawn.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType CUTOUT = new RenderType("cutout");

    public static RenderType cutout() {
        return CUTOUT;
    }
}
