// Stand-in for Minecraft 1.21.1's Advancement: its parent and display (criteria and rewards are left out).
package net.minecraft.advancements;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display) {
}
