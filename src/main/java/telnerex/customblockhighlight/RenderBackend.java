/*
 * Builds and registers the render pipelines and render types used to draw block highlights as
 * lines or filled quads, for every mix of blend mode, depth-test mode and primitive. Pipelines are
 * created eagerly in static initializers and addressed through pipelineIndex, while render types
 * are built lazily into index-addressed arrays via cached. Drawing takes one of two paths: with
 * featureSink set, startDrawing returns a consumer for the matching world render type; otherwise
 * it appends a draw to the shared staged buffer, finishDraw queues that draw with its pipeline,
 * and flushDraws uploads the buffer and replays the queue in a single pass over the main render
 * target.
 */
package telnerex.customblockhighlight;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.platform.BlendOp;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

public final class RenderBackend {
    /**
     * Only static members; never instantiated.
     */
    private RenderBackend() {
    }

    // Pipelines for the NORMAL blend mode: lines write depth, fills don't.
  
    public static final RenderPipeline LINE_NO_DEPTH = evilPipeline(RenderPipelines.LINES_SNIPPET, "pipeline/evil-lines", DepthTestMode.ALWAYS_PASS, true, BlendFunction.TRANSLUCENT);
    /**
     * Depth compare always passes and depth is not written, so fills show through all geometry
     * without occluding later draws.
     */
    public static final RenderPipeline FILL_NO_DEPTH = evilPipeline(RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill", DepthTestMode.ALWAYS_PASS, false, BlendFunction.TRANSLUCENT);


    /**
     * HIDDEN_ONLY maps to a LESS_THAN compare in withDepth; the line variant writes depth, the
     * fill variant does not.
     */
    public static final RenderPipeline LINES_CONCEALED_ONLY = evilPipeline(RenderPipelines.LINES_SNIPPET, "pipeline/eviler-lines", DepthTestMode.HIDDEN_ONLY, true, BlendFunction.TRANSLUCENT);
    public static final RenderPipeline FILL_CONCEALED_ONLY = evilPipeline(RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/eviler-fill", DepthTestMode.HIDDEN_ONLY, false, BlendFunction.TRANSLUCENT);
    /**
     * Private because callers reach it only through getPipeline; NORMAL-depth lines use the stock
     * RenderPipelines.LINES instead of a pipeline built here.
     */
    private static final RenderPipeline FILL_NORMAL = evilPipeline(RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill-normal", DepthTestMode.NORMAL, false, BlendFunction.TRANSLUCENT);

    static {
        // Every pipeline built in this class is handed to IrisCompat.assign with true for line
        // pipelines and false for fills; the blended ones, FILL_NORMAL and the screen-depth
        // pipeline get the same call in the later static blocks.
        IrisCompat.assign(LINE_NO_DEPTH, true);
        IrisCompat.assign(LINES_CONCEALED_ONLY, true);
        IrisCompat.assign(FILL_NO_DEPTH, false);
        IrisCompat.assign(FILL_CONCEALED_ONLY, false);
    }

    /**
     * Color is src*srcAlpha + dst; alpha is srcAlpha + dstAlpha*(1-srcAlpha).
     */
    private static final BlendFunction ADDITIVE_BLEND = new BlendFunction(
        BlendFactor.SRC_ALPHA, BlendFactor.ONE, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
    /**
     * Color is dst*srcColor, so white leaves the scene unchanged and darker colors darken it;
     * destination alpha is kept.
     */
    private static final BlendFunction MULTIPLY_BLEND = new BlendFunction(
        BlendFactor.ZERO, BlendFactor.SRC_COLOR, BlendFactor.ZERO, BlendFactor.ONE);
    /**
     * Color is src + dst*(1-src), which can only brighten.
     */
    private static final BlendFunction SCREEN_BLEND = new BlendFunction(
        BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_COLOR, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
    // Fixed-function invert: src*(1-dst) + dst*(1-src).
    private static final BlendFunction INVERT_BLEND = new BlendFunction(
        BlendFactor.ONE_MINUS_DST_COLOR, BlendFactor.ONE_MINUS_SRC_COLOR, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
    /**
     * REVERSE_SUBTRACT gives dst - src*srcAlpha per channel, clamped at zero; destination alpha is
     * kept.
     */
    private static final BlendFunction SUBTRACT_BLEND = new BlendFunction(
        BlendFactor.SRC_ALPHA, BlendFactor.ONE, BlendOp.REVERSE_SUBTRACT, BlendFactor.ZERO, BlendFactor.ONE, BlendOp.ADD);
    /**
     * MAX keeps the brighter of source and destination per channel.
     */
    private static final BlendFunction LIGHTEN_BLEND = new BlendFunction(
        BlendFactor.ONE, BlendFactor.ONE, BlendOp.MAX, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA, BlendOp.ADD);
    /**
     * MIN keeps the darker of source and destination per channel; destination alpha is kept.
     */
    private static final BlendFunction DARKEN_BLEND = new BlendFunction(
        BlendFactor.ONE, BlendFactor.ONE, BlendOp.MIN, BlendFactor.ZERO, BlendFactor.ONE, BlendOp.ADD);

    // One pipeline per (non-NORMAL blend mode, depth-test mode, primitive type).
    private static final RenderPipeline[] BLENDED_PIPELINES = blendedPipelines();

    static {
        for (int i = 0; i < BLENDED_PIPELINES.length; i++) {
            // Slots for the NORMAL blend mode are never filled, so they are skipped here.
            if (BLENDED_PIPELINES[i] != null) {
                // odd indices are line pipelines
                IrisCompat.assign(BLENDED_PIPELINES[i], i % 2 == 1);
            }
        }
        IrisCompat.assign(FILL_NORMAL, false);
    }

    /**
     * Shared by every staged draw in a frame; flushDraws uploads it and then calls endFrame.
     */
    public static final StagedVertexBuffer stagedOutlineBuffer = new StagedVertexBuffer(() -> " CBH outline", 786432);
    /**
     * Set by startDrawing and read by finishDraw, so each startDrawing must be followed by its
     * finishDraw before the next startDrawing.
     */
    private static StagedVertexBuffer.Draw currentDraw;

    /**
     * When set, startDrawing routes through these consumers instead of the staged buffer.
     * Null means the staged buffer is used.
     */
    static Function<RenderType, VertexConsumer> featureSink;

    // All RenderTypes are built on first use and fetched by index.
    private static final RenderType[] worldRenderTypes = new RenderType[BLENDED_PIPELINES.length];
    /**
     * Only odd slots are used, since lookups always pass lines=true.
     */
    private static final RenderType[] previewLineTypes = new RenderType[BLENDED_PIPELINES.length];
    /**
     * Only even slots are used, since lookups always pass lines=false.
     */
    private static final RenderType[] screenRenderTypes = new RenderType[BLENDED_PIPELINES.length];
    /** Outline shapes need separate RenderTypes: world draws sort, outline draws don't. */
    private static final RenderType[] outlineRenderTypes = new RenderType[BLENDED_PIPELINES.length * 3];

    /** Depth-only type: its blend leaves color untouched while depth is written. */
    private static final RenderPipeline SCREEN_DEPTH_PIPELINE = evilPipeline(
            RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-screen-depth",
            DepthTestMode.NORMAL, true,
            new BlendFunction(BlendFactor.ZERO, BlendFactor.ONE,
                BlendFactor.ZERO, BlendFactor.ONE));
    /**
     * Built eagerly, unlike the other render types, which go through cached.
     */
    static final RenderType SCREEN_DEPTH = RenderType.create(
        "cbh_screen_depth",
        RenderSetup.builder(SCREEN_DEPTH_PIPELINE)
            .createRenderSetup());

    static {
        IrisCompat.assign(SCREEN_DEPTH_PIPELINE, false);
    }
    /**
     * Filled by finishDraw in call order and emptied by flushDraws, so draws replay in the order
     * they were finished.
     */
    private static final java.util.List<PendingDraw> pendingDraws = new java.util.ArrayList<>();

    /**
     * Lays the index out as blend, then depth mode, then primitive, with lines on odd slots; with
     * three depth modes, blend ordinal 2, depth ordinal 1 and lines gives ((2*3+1)*2)+1 = 15.
     */
    public static int pipelineIndex(DepthTestMode mode, boolean lines, BlendMode blend) {
        return ((blend.ordinal() * DepthTestMode.values().length + mode.ordinal()) * 2)
            + (lines ? 1 : 0);
    }

    private static RenderPipeline[] blendedPipelines() {
        // Eight blend modes times three depth modes times two primitives gives 48 slots, matching
        // the range of pipelineIndex.
        RenderPipeline[] pipelines = new RenderPipeline[BlendMode.values().length * DepthTestMode.values().length * 2];
        for (BlendMode mode : BlendMode.values()) {
            // NORMAL is served by the fixed pipelines above, so its slots stay null.
            if (mode == BlendMode.NORMAL) continue;
            BlendFunction blend = switch (mode) {
                case NORMAL -> BlendFunction.TRANSLUCENT;
                case ADDITIVE -> ADDITIVE_BLEND;
                case MULTIPLY -> MULTIPLY_BLEND;
                case SCREEN -> SCREEN_BLEND;
                case INVERT -> INVERT_BLEND;
                case SUBTRACT -> SUBTRACT_BLEND;
                case LIGHTEN -> LIGHTEN_BLEND;
                case DARKEN -> DARKEN_BLEND;
            };
            String modeName = mode.name().toLowerCase(Locale.ROOT);
            for (DepthTestMode depthMode : DepthTestMode.values()) {
                // Folds both mode names into the pipeline location so each of the registered
                // pipelines gets a distinct identifier.
                String depthModeName = depthMode.name().toLowerCase(Locale.ROOT) + "-" + modeName;
                pipelines[pipelineIndex(depthMode, true, mode)] = evilPipeline(
                    RenderPipelines.LINES_SNIPPET, "pipeline/evil-lines-" + depthModeName,
                    depthMode, true, blend);
                pipelines[pipelineIndex(depthMode, false, mode)] = evilPipeline(
                    RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill-" + depthModeName,
                    depthMode, false, blend);
            }
        }
        return pipelines;
    }

    //build and register a pipeline from a snippet
    private static RenderPipeline evilPipeline(
        RenderPipeline.Snippet snippet, String name, DepthTestMode depthTestMode, boolean drawingLines, BlendFunction blendFunction) {
        // All pipelines share the custom-block-highlight namespace and disable face culling, so
        // quads render whichever way they face.
        RenderPipeline.Builder builder = RenderPipeline.builder(snippet)
            .withLocation(Identifier.fromNamespaceAndPath("custom-block-highlight", name))
            .withColorTargetState(new ColorTargetState(blendFunction))
            .withCull(false);
        // The depth compare and depth write come from withDepth; the built pipeline is registered
        // before being returned.
        return RenderPipelines.register(withDepth(builder, depthTestMode, drawingLines).build());
    }

    public static RenderPipeline getPipeline(DepthTestMode mode, boolean line, BlendMode blend) {
        // NORMAL never indexes the blended array, where its slots are null.
        return blend == BlendMode.NORMAL
            ? getPipeline(mode, line)
            : BLENDED_PIPELINES[pipelineIndex(mode, line, blend)];
    }

    public static RenderPipeline getPipeline(DepthTestMode mode,  boolean drawingLines) {
        return switch (mode) {
            case ALWAYS_PASS -> drawingLines ? LINE_NO_DEPTH : FILL_NO_DEPTH;
            case HIDDEN_ONLY -> drawingLines ? LINES_CONCEALED_ONLY : FILL_CONCEALED_ONLY;
            case NORMAL -> drawingLines ? RenderPipelines.LINES : FILL_NORMAL;
        };
    }

    // DepthTestMode describes where the highlight is visible: ALWAYS_PASS ignores depth,
    // HIDDEN_ONLY uses LESS_THAN, everything else GREATER_THAN_OR_EQUAL.
    private static RenderPipeline.Builder withDepth(
        RenderPipeline.Builder builder , DepthTestMode depthTestMode, boolean doWriteDepth) {

        CompareOp compareOp =
            depthTestMode == DepthTestMode.ALWAYS_PASS
                ? CompareOp.ALWAYS_PASS
            : depthTestMode == DepthTestMode.HIDDEN_ONLY
                ? CompareOp.LESS_THAN
            : CompareOp.GREATER_THAN_OR_EQUAL;
        // Callers pass true for line pipelines and false for fills, so only lines (and the
        // screen-depth pipeline) update the depth buffer.
        return builder.withDepthStencilState(new DepthStencilState(compareOp, doWriteDepth));
    }

    private static com.mojang.blaze3d.vertex.VertexFormat lineFormat() {
        return DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH;
    }

    private static com.mojang.blaze3d.buffers.GpuBufferSlice transformUniform() {
        // Writes a per-pass transform from a copy of the current model-view matrix, a white
        // vector, a zero vector and an identity matrix; flushDraws shares this one slice across
        // all queued draws.
        return RenderSystem.getDynamicUniforms().writeTransform(
           RenderSystem.getModelViewMatrixCopy(),
            new org.joml.Vector4f(1.0F, 1.0F, 1.0F, 1.0F),
            new org.joml.Vector3f(),
            new org.joml.Matrix4f()
        );
    }

    //returns the cached entry, creating it on first use
    public static <T> T cached(T[] cache, int index, Supplier<T> builder) {
        // A builder that returns null leaves the slot empty, so it would run again on the next
        // lookup.
        if (cache[index] == null) {
            cache[index] = builder.get();
        }
        return cache[index];
    }

    public static String typeName(String base, DepthTestMode depth, BlendMode blend) {
        // For example, base "cbh_screen_", HIDDEN_ONLY and ADDITIVE give
        // "cbh_screen_hidden_only_additive".
        return base + depth.name().toLowerCase(Locale.ROOT) + "_" + blend.name().toLowerCase(Locale.ROOT);
    }

    public static RenderType worldRenderType(DepthTestMode depthTestModeOption, boolean line, BlendMode blendMode) {
        // Fill types sort on upload so translucent quads are ordered; line types skip sorting.
        return cached(worldRenderTypes, pipelineIndex(depthTestModeOption, line, blendMode), () -> {
            RenderPipeline pipeline = getPipeline(depthTestModeOption, line, blendMode);
            return RenderType.create(
                typeName(line ? "cbh_world_lines_" : "cbh_world_fill_", depthTestModeOption, blendMode),
                line ? RenderSetup.builder(pipeline).createRenderSetup()
                    : RenderSetup.builder(pipeline).sortOnUpload().createRenderSetup());
        });
    }
    public static RenderType previewLineType(DepthTestMode mode, BlendMode blend) {
        // Adds view-offset Z layering and the item-entity output target on top of the line
        // pipeline.
        return cached(previewLineTypes, pipelineIndex(mode, true, blend), () -> {
            return RenderType.create(
                typeName("cbh_preview_lines_", mode, blend), RenderSetup.builder(getPipeline(mode, true, blend))
                .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
                .setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET)
                .createRenderSetup());
        });
    }
    public static RenderType screenRenderType(DepthTestMode mode, BlendMode blend) {
        return cached(screenRenderTypes, pipelineIndex(mode, false, blend), () -> {
            return RenderType.create(typeName("cbh_screen_", mode, blend),
            RenderSetup.builder(getPipeline(mode, false, blend)).createRenderSetup());
        });
    }
    /**
     * Cached separately per layer; {@code layer} is 0..2.
     */
    static RenderType outlineRenderType(DepthTestMode mode, boolean line, BlendMode blend, int layer) {
        // Each layer takes its own block of 48 slots; layer 2 with pipeline index 15 lands at
        // 2*48+15 = 111, and a layer outside 0..2 overruns the array.
        int index = layer * BLENDED_PIPELINES.length + pipelineIndex(mode, line, blend);
        return cached(outlineRenderTypes, index, () -> {
            RenderPipeline pipeline = getPipeline(mode, line, blend);
            return RenderType.create(
                typeName("cbh_outline_" + layer + (line ? "_lines_" : "_screen_"), mode, blend),
                RenderSetup.builder(pipeline).createRenderSetup());
        });
    }
    //starts a draw through featureSink if set, otherwise into the staged buffer
    public static VertexConsumer startDrawing(boolean linesMode, DepthTestMode depthTestModeOption, BlendMode blendMode) {
        // On the feature path nothing is staged and currentDraw is left untouched.
        if (featureSink != null){
            return featureSink.apply(worldRenderType(depthTestModeOption, linesMode, blendMode));
        }
        else{
            if (linesMode) {
                // Lines use the line-width vertex format with LINES topology and no vertex
                // sorting.
                currentDraw = stagedOutlineBuffer.appendDraw(
                    lineFormat(),
                    PrimitiveTopology.LINES);
            } else {
                // Fills use position-color quads sorted by the current projection type's vertex
                // sorting.
                currentDraw = stagedOutlineBuffer.appendDraw(
                    DefaultVertexFormat.POSITION_COLOR,
                    PrimitiveTopology.QUADS,
                    RenderSystem.getProjectionType().vertexSorting());
            }
            // The returned builder writes into the draw just appended, which finishDraw later
            // queues.
            return stagedOutlineBuffer.getVertexBuilder(currentDraw);
        }
    }

    private record PendingDraw(StagedVertexBuffer.Draw draw, RenderPipeline pipeline) {}

    static void finishDraw(boolean linesMode, DepthTestMode depthTestModeOption, BlendMode blendMode) {
        // The consumer from startDrawing has already received the vertices, so nothing is queued.
        if (featureSink != null) return; // feature path: consumer already fed
        // Pairs the last appended draw with the pipeline for these settings, which must match the
        // arguments given to startDrawing.
        pendingDraws.add(new PendingDraw(currentDraw, getPipeline(depthTestModeOption, linesMode, blendMode)));
    }

    /** Uploads staged geometry and replays the queued draws in one fresh main-target pass. */
    static void flushDraws() {
        // With nothing queued, the buffer is neither uploaded nor ended for the frame.
        if (pendingDraws.isEmpty()) return;
        try {
            // Uploads all staged geometry at once before any draw is replayed.
            stagedOutlineBuffer.upload();

            var renderTarget = Renderer.mc.gameRenderer.mainRenderTarget();
            var colorTexture = renderTarget.getColorTextureView();
            // Returning here still runs the finally block, so the queue is dropped and the frame
            // is ended without drawing.
            if (colorTexture == null) return;
            var depthTexture = renderTarget.getDepthTextureView();
            var dynamicTransforms = transformUniform();

            // No clear values are passed, so the pass draws over the existing color and depth of
            // the main target.
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "CBH pass", colorTexture, java.util.Optional.empty(), depthTexture, java.util.OptionalDouble.empty())) {
                for (PendingDraw pending : pendingDraws) {
                    StagedVertexBuffer.ExecuteInfo info = stagedOutlineBuffer.getExecuteInfo(pending.draw());
                    // Draws for which the buffer returns no execute info are skipped.
                    if (info == null) continue;
                    pass.setPipeline(pending.pipeline());
                    // Uniforms are rebound after each pipeline switch so every draw sees the
                    // defaults plus the shared transform.
                    RenderSystem.bindDefaultUniforms(pass);
                    pass.setUniform("DynamicTransforms", dynamicTransforms);
                    pass.setVertexBuffer(0, info.vertexBuffer().slice());
                    pass.setIndexBuffer(info.indexBuffer(), info.indexType());
                    pass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
                }
            }
        } finally {
            // Runs even if drawing throws, so a failed frame never replays its draws in the next
            // flush.
            pendingDraws.clear();
            stagedOutlineBuffer.endFrame();
        }
    }
}
