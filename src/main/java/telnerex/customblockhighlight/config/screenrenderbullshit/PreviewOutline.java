/*
 * Builds the config screen's preview cube and its view rotation: rotation turns two angle inputs
 * into a quaternion, and draw renders the fill and then up to three line layers into a PoseStack
 * through Vertexer. Each layer gets its vertex consumer from the caller's Layers.begin and is
 * flushed by a matching end call with the same depth test, line flag and blend. Vertexer.blend is
 * a shared static that draw sets before each layer and puts back to NORMAL when it finishes.
 */
package telnerex.customblockhighlight.config.screenrenderbullshit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.Pair;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;

import org.joml.Quaternionf;

import telnerex.customblockhighlight.Vertexer;
import telnerex.customblockhighlight.config.BlockHighlightConfig;
import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

/**
 * Draws the preview box: a unit cube centered on the origin, rendered with the
 * config's fill and line settings.
 */
public final class PreviewOutline
{
    /** Scale of 256/255 applied to the outlines so they sit slightly outside the fill. */
    private static final float UNDO_VIEW_SHRINK = 1.0039216f;

    private PreviewOutline() {}

    /**
     * Shapes.block() spans 0 to 1 on each axis, so moving it by -0.5 gives a box from -0.5 to 0.5,
     * and rotation and scaling pivot on its center.
     */
    private static final AABB CUBE = Shapes.block().move(-0.5, -0.5, -0.5).bounds();

    /**
     * Flipped around Z, then pitched by {@code yAngle} and turned by
     * {@code xAngle}, 30° per unit each.
     */
    public static Quaternionf rotation(float xAngle, float yAngle)
    {
        // 0.017453292 converts degrees to radians, so one unit of either angle is 30°; for
        // example, a yAngle of 1.5 gives a 45° pitch about X. rotateLocalY pre-multiplies, so a
        // vector is pitched first, then yawed, and the final mul applies the Z flip last.
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf xRotation = new Quaternionf().rotateX(yAngle * 30f * 0.017453292f);
        xRotation.rotateLocalY(-xAngle * 30f * 0.017453292f);
        return rotation.mul(xRotation);
    }

    /**
     * Draws the fill, then each enabled line layer.
     */
    public static void draw(PoseStack pose, BlockHighlightConfig cfg, float pixelsPerUnit, Layers layers)
    {
        // A disabled fill is still drawn, but with all six face alphas set to 0.
        float[] fillAlphas = new float[6];
        Arrays.fill(fillAlphas, cfg.fillEnabled ? cfg.fillCol.alpha : 0f);

        // The push and pop keep the fill's expansion out of the transforms used by the line
        // layers.
        pose.pushPose();

        Vertexer.applyExpansion(pose, CUBE, cfg.fillExpandBlocks, cfg.fillExpandPercent);

        Vertexer.blend = cfg.fillBlend;
        Vertexer.vertexBoxQuads(pose.last(),
                layers.begin(cfg.fillDepthTest, false, false, cfg.fillBlend),
                CUBE.inflate(0.0001), cfg.fillCol.getColors(false, Color.WHITE), fillAlphas);
        layers.end(cfg.fillDepthTest, false, cfg.fillBlend, 1f);

        pose.popPose();

        // Outermost line layer first
        for (int layer = 2; layer >= 0 && cfg.primary.enabled; layer--)
        {
            // Layers are drawn in the order 2, 1, 0, and none are drawn when cfg.primary.enabled
            // is false, whatever each layer's own flag says.
            BlockHighlightConfig.LineConfig lc = cfg.getLineConfig(layer);
            if (!lc.enabled)
            {
                continue;
            }

            float[] alphas = new float[6];
            Arrays.fill(alphas, lc.color.alpha);
            Pair<Color, Color> cols = lc.color.getColors(false, Color.WHITE);

            pose.pushPose();
            // Slightly enlarge the outlines (see UNDO_VIEW_SHRINK)
            pose.last().pose().scaleLocal(UNDO_VIEW_SHRINK);
            Vertexer.applyExpansion(pose, CUBE, lc.lineExpandBlocks, lc.lineExpandPercentage);

            Vertexer.blend = lc.lineBlend;
            // Screen outlines take the non-line path with screenOutline set and flush with width
            // 1, using lineWidth and pixelsPerUnit directly; plain box edges take the line path
            // and pass lineWidth to end.
            if (lc.screenOutline.enabled)
            {
                Vertexer.vertexGuiScreenBox(pose.last(), layers.begin(lc.lineDepthTest, false, true, lc.lineBlend),
                        Collections.singletonList(Vertexer.corners(CUBE)), lc.screenOutline, cols, lc.color.alpha,
                        lc.lineWidth, lc.cutFromCenter, lc.cutFromCorner,
                        lc.outerThicknessMult, lc.innerThicknessMult, pixelsPerUnit);
                layers.end(lc.lineDepthTest, false, lc.lineBlend, 1f);
            }
            else
            {
                Vertexer.vertexBoxLines(pose.last(), layers.begin(lc.lineDepthTest, true, false, lc.lineBlend),
                        CUBE, cols, alphas, lc.lineWidth, lc.cutFromCenter, lc.cutFromCorner,
                        lc.outerThicknessMult, lc.innerThicknessMult);
                layers.end(lc.lineDepthTest, true, lc.lineBlend, lc.lineWidth);
            }

            pose.popPose();
        }

        // Without this reset, later Vertexer calls outside the preview would use the last layer's
        // blend.
        Vertexer.blend = BlendMode.NORMAL;
    }

    /**
     * Supplies and flushes the vertex consumers for each preview layer.
     */
    public interface Layers
    {
        /**
         * lines selects line geometry instead of quads, and screenOutline marks the screen-space
         * outline path.
         */
        VertexConsumer begin(DepthTestMode depthTest, boolean lines, boolean screenOutline, BlendMode blend);

        /**
         * lineWidth is the layer's configured width for line layers and 1 for the fill and for
         * screen outlines.
         */
        void end(DepthTestMode depthTest, boolean lines, BlendMode blend, float lineWidth);
    }
}
