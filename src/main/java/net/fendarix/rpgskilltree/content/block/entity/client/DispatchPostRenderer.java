/*
 * Draws the dispatch post as three separate baked models (base, lid and head), moved only by the
 * block entity's interpolated opening and presence values. The whole block is scaled about its
 * centre by presence and turned to face FACING. Only the lid gets its own nested transform, which
 * lifts it and spins it as the post opens.
 */
package net.fendarix.rpgskilltree.content.block.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.fendarix.rpgskilltree.RSTConstants;
import net.fendarix.rpgskilltree.content.block.DispatchPostBlock;
import net.fendarix.rpgskilltree.content.block.entity.DispatchPostBlockEntity;

/**
 * Disegna il blocco a pezzi: i pezzi restano modelli JSON,
 * e questo renderer prende solo il movimento, cioè coperchio che sale e gira e scala di comparsa.
 */
@OnlyIn(Dist.CLIENT)
public class DispatchPostRenderer implements BlockEntityRenderer<DispatchPostBlockEntity> {

    /**
     * Each constant resolves to a standalone model at block/<name> under the mod's id, fetched
     * from the model manager on every draw.
     */
    public static final ModelResourceLocation BASE = modello("dispatch_post_base");
    public static final ModelResourceLocation COPERCHIO = modello("dispatch_post_lid");
    public static final ModelResourceLocation TESTA = modello("dispatch_post_head");

    private static ModelResourceLocation modello(String nome) {
        return ModelResourceLocation.standalone(RSTConstants.id("block/" + nome));
    }

    public DispatchPostRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(DispatchPostBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        float apertura = be.apertura(partialTick);
        float presenza = be.presenza(partialTick);
        // Skips drawing when the block is nearly invisible, since at this scale the model would
        // collapse to a point anyway.
        if (presenza <= 0.01F) return;

        BlockState state = be.getBlockState();
        Direction verso = state.getValue(DispatchPostBlock.FACING);

        pose.pushPose();
        // Scale and rotation are applied about the block centre, so the post grows in place. Yaw
        // is -(toYRot+180): NORTH (180) gives -360, no turn, and SOUTH (0) gives -180.
        pose.translate(0.5F, 0.5F, 0.5F);
        pose.scale(presenza, presenza, presenza);
        pose.mulPose(Axis.YP.rotationDegrees(-(verso.toYRot() + 180.0F)));
        pose.translate(-0.5F, -0.5F, -0.5F);

        disegna(BASE, pose, buffers, state, packedLight, packedOverlay);

        // The lid gets its own push, so its lift and spin do not carry over to the head drawn
        // after it.
        pose.pushPose();
        // Il coperchio sale e gira attorno all'asse verticale al centro del blocco man mano che si apre.
        pose.translate(0.0F, apertura * 0.5F, 0.0F);
        // Spin pivots on the block's vertical centre line. At apertura 0.5 the lid is 0.25 blocks
        // up and turned 135 degrees; fully open, 0.5 and 270.
        pose.translate(0.5F, 0.0F, 0.5F);
        pose.mulPose(Axis.YP.rotationDegrees(270.0F * apertura));
        pose.translate(-0.5F, 0.0F, -0.5F);
        disegna(COPERCHIO, pose, buffers, state, packedLight, packedOverlay);
        pose.popPose();

        // The head uses the outer pose, so it scales and faces like the base but ignores the lid's
        // movement.
        disegna(TESTA, pose, buffers, state, packedLight, packedOverlay);
        pose.popPose();
    }

    private void disegna(ModelResourceLocation quale, PoseStack pose, MultiBufferSource buffers, BlockState state,
                         int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        BakedModel modello = mc.getModelManager().getModel(quale);
        // Cutout geometry goes through the entity variant of the render type, drawn with an
        // untinted white colour (1,1,1).
        RenderType tipo = RenderTypeHelper.getEntityRenderType(RenderType.cutout(), false);
        VertexConsumer vertici = buffers.getBuffer(tipo);
        mc.getBlockRenderer().getModelRenderer()
                .renderModel(pose.last(), vertici, state, modello, 1.0F, 1.0F, 1.0F, light, overlay,
                        ModelData.EMPTY, tipo);
    }
}
