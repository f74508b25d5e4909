// Stand-in for Minecraft's RenderSetup: a pipeline; its own builder.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public record RenderSetup(RenderPipeline pipeline) {
    public static RenderSetup builder(RenderPipeline pipeline) { return new RenderSetup(pipeline); }
    /**
     * These setters drop their argument and keep nothing, where Minecraft's builder stores each
     * setting.
     */
    public RenderSetup sortOnUpload() { return this; }
    public RenderSetup setLayeringTransform(LayeringTransform transform) { return this; }
    public RenderSetup setOutputTarget(OutputTarget target) { return this; }
    public RenderSetup createRenderSetup() { return this; }
}
