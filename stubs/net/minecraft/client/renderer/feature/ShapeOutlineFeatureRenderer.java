// Stand-in for Minecraft's ShapeOutlineFeatureRenderer: buildGroup keeps what it would draw.
package net.minecraft.client.renderer.feature;

import java.util.*;

public class ShapeOutlineFeatureRenderer extends RenderTypeFeatureRenderer<ShapeOutlineFeatureRenderer.Submit> {
    public record Submit(com.mojang.blaze3d.vertex.PoseStack.Pose pose, net.minecraft.world.phys.shapes.VoxelShape shape) {}

    public final List<Submit> drawn = new ArrayList<>();

    public void buildGroup(FeatureFrameContext context, List<Submit> submits) { drawn.addAll(submits); }
}
