// Stand-in for Minecraft 1.21.1's ModelBlockRenderer: rendering a model draws nothing; it records the model and the pose it got.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ModelBlockRenderer {
    /** What was drawn since the host last cleared it. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** A model (named by its sprite), where the pose puts its centre, its turn about the vertical in degrees, and its scale. */
    public record Drawn(ResourceLocation model, Vector3f centre, float turn, float scale) {}

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                            float red, float green, float blue, int light, int overlay, ModelData data, RenderType type) {
        Matrix4f m = pose.pose();
        float turn = (float) Math.toDegrees(m.getNormalizedRotation(new Quaternionf()).getEulerAnglesYXZ(new Vector3f()).y);
        drawn.add(new Drawn(model.getParticleIcon(data).contents().name(), m.transformPosition(new Vector3f(0.5F, 0.5F, 0.5F)),
                turn, m.getScale(new Vector3f()).x));
    }
}
