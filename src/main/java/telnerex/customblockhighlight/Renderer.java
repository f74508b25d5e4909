/*
 * Draws the block highlight from a BlockHighlightConfig, both in the world and as previews on the
 * presets screen. In the world, drawShapeOutline draws the optional fill first and then the line
 * layers from outermost to primary. Each part is drawn inside its own pushed pose, so its
 * expansion stays local. Its depth test mode decides whether it writes into the game's buffers or
 * goes through RenderBackend's own pass. Vertexer makes every vertex and reads its static blend,
 * which this class sets before each part and resets afterwards.
 */
package telnerex.customblockhighlight;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import it.unimi.dsi.fastutil.Pair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import telnerex.customblockhighlight.config.BlockHighlightConfig;
import telnerex.customblockhighlight.config.screenrenderbullshit.PreviewOutline;
import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

public final class Renderer {
    /**
     * Fetched once when the class loads; it supplies the window height and field of view for
     * screen outlines.
     */
    public static final Minecraft mc = Minecraft.getInstance();

    private Renderer() {
    }

    /**
     * True when the mod has something to draw in place of the game's outline: the fill, or the
     * primary line layer, which also gates the other two layers.
     */
    public static boolean restylesShapeOutlines() {
        return BlockHighlightConfig.ACTIVE_INSTANCE.fillEnabled || BlockHighlightConfig.ACTIVE_INSTANCE.primary.enabled;
    }

    // Parts with NORMAL depth go to the game's buffers, the others through the mod's own pass.
    public static void drawShapeOutline(PoseStack.Pose pose, VoxelShape shape, Function<RenderType, VertexConsumer> vertexBuilder) {
        // Read once into a local, so every part of this draw uses the same settings even if
        // setActive swaps the instance.
        BlockHighlightConfig cfg = BlockHighlightConfig.ACTIVE_INSTANCE;
        AABB box = shape.bounds();
        // A private stack seeded with the caller's matrix and normal, so the expansions pushed
        // below never alter the caller's pose.
        PoseStack stack = new PoseStack();
        stack.last().pose().set(pose.pose());
        stack.last().normal().set(pose.normal());
        // One alpha per face, in FACES order; every entry gets the same value here, so all faces
        // and edges share one alpha.
        float[] alphas = new float[6];
        try {
            if (cfg.fillEnabled) {
                Arrays.fill(alphas, cfg.fillCol.alpha);
                // The game's buffer lookup is exposed through featureSink only while a
                // NORMAL-depth fill is drawn, and it is cleared right after.
                RenderBackend.featureSink = cfg.fillDepthTest == DepthTestMode.NORMAL ? vertexBuilder : null;
                stack.pushPose();
                Vertexer.applyExpansion(stack, box, cfg.fillExpandBlocks, cfg.fillExpandPercent);
                // Set before any vertex is written, because Vertexer.fold reads it for every
                // colour channel.
                Vertexer.blend = cfg.fillBlend;
                Vertexer.vertexBoxQuads(stack.last(), RenderBackend.startDrawing(false, cfg.fillDepthTest, cfg.fillBlend),
                    box, cfg.fillCol.getColors(false, Color.WHITE), alphas);
                RenderBackend.finishDraw(false, cfg.fillDepthTest, cfg.fillBlend);
                RenderBackend.featureSink = null;
                stack.popPose();
            }

            // Outermost line layer first
            for (int layer = 2; layer >= 0 && cfg.primary.enabled; layer--) {
                BlockHighlightConfig.LineConfig lc = cfg.getLineConfig(layer);
                if (!lc.enabled) continue;
                // A layer with a screen outline is drawn as flat quads instead of lines, and any
                // depth mode other than NORMAL needs the mod's own pass.
                boolean lines = !lc.screenOutline.enabled, ownPass = lc.lineDepthTest != DepthTestMode.NORMAL;
                // Own-pass layers get their consumer from startDrawing; the others ask the game's
                // lookup for the render type matching depth, lines, blend and layer index.
                VertexConsumer vc = ownPass ? RenderBackend.startDrawing(lines, lc.lineDepthTest, lc.lineBlend)
                    : vertexBuilder.apply(RenderBackend.outlineRenderType(lc.lineDepthTest, lines, lc.lineBlend, layer));
                Arrays.fill(alphas, lc.color.alpha);
                Pair<Color, Color> cols = lc.color.getColors(false, Color.WHITE);
                stack.pushPose();
                Vertexer.applyExpansion(stack, box, lc.lineExpandBlocks, lc.lineExpandPercentage);
                Vertexer.blend = lc.lineBlend;
                if (lines) {
                    Vertexer.vertexBoxLines(stack.last(), vc, box, cols, alphas, lc.lineWidth,
                        lc.cutFromCenter, lc.cutFromCorner, lc.outerThicknessMult, lc.innerThicknessMult);
                } else {
                    // The camera sits at the pose's origin.
                    float distance = pose.pose().transformPosition(Vertexer.center(box)).length();
                    // Pixels per block at that distance, from the vertical field of view: for a
                    // 1080-pixel window, 70 degrees and 3 blocks, 1080 / (2 × 3 × tan 35°) ≈ 257.
                    float pixelsPerUnit = (float) (mc.getWindow().getHeight() / (2 * distance * Math.tan(Math.toRadians(mc.options.fov().get()) / 2)));
                    // Each box of the shape gets its own outline, while the expansion and the
                    // distance use the shape's overall bounds.
                    Vertexer.vertexGuiScreenBox(stack.last(), vc, shape.toAabbs().stream().map(Vertexer::corners).toList(),
                        lc.screenOutline, cols, lc.color.alpha, lc.lineWidth,
                        lc.cutFromCenter, lc.cutFromCorner, lc.outerThicknessMult, lc.innerThicknessMult, pixelsPerUnit);
                }
                stack.popPose();
                // Only own-pass layers are finished here, with the same depth and blend they were
                // started with.
                if (ownPass) RenderBackend.finishDraw(lines, lc.lineDepthTest, lc.lineBlend);
            }
            // Runs once after all parts are queued; an exception before it skips it, but the
            // finally still resets the shared state.
            RenderBackend.flushDraws();
        } finally {
            // Both statics are reset even when drawing throws, so a later call never writes into
            // this frame's buffers or folds colours with a stale blend.
            RenderBackend.featureSink = null;
            Vertexer.blend = BlendMode.NORMAL;
        }
    }

    // The fill also goes into the depth-only type; end ends what begin opened.
    public static void drawPreview(PoseStack pose, BlockHighlightConfig cfg, float pixelsPerUnit, MultiBufferSource.BufferSource buffers) {
        // Render types opened by the current begin, in order; end flushes and empties it, so begin
        // and end must alternate for indices 0 and 1 to be right.
        List<RenderType> opened = new ArrayList<>();
        PreviewOutline.draw(pose, cfg, pixelsPerUnit, new PreviewOutline.Layers() {
            @Override
            public VertexConsumer begin(DepthTestMode depthTest, boolean lines, boolean screenOutline, BlendMode blend) {
                // The first entry is always the type matching the layer's kind.
                opened.add(lines ? RenderBackend.previewLineType(depthTest, blend) : RenderBackend.screenRenderType(depthTest, blend));
                if (!lines && !screenOutline) {
                    opened.add(RenderBackend.SCREEN_DEPTH);
                    return VertexMultiConsumer.create(buffers.getBuffer(opened.get(0)), buffers.getBuffer(opened.get(1)));
                }
                return buffers.getBuffer(opened.get(0));
            }

            @Override
            public void end(DepthTestMode depthTest, boolean lines, BlendMode blend, float lineWidth) {
                // end ignores its arguments and flushes exactly what the matching begin opened.
                opened.forEach(buffers::endBatch);
                opened.clear();
            }
        });
    }
}
