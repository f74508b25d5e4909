// Stand-in for Minecraft's RenderPass: keeps its name and draws.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.*;

public class RenderPass implements AutoCloseable {
    public record Draw(RenderPipeline pipeline, int indexCount, int baseVertex) {}

    public final String name;
    public final List<Draw> draws = new ArrayList<>();
    private RenderPipeline pipeline;

    RenderPass(String name) { this.name = name; }

    public void setPipeline(RenderPipeline pipeline) { this.pipeline = pipeline; }
    /**
     * These keep nothing here, while the game's pass binds them for its draws.
     */
    public void setUniform(String name, GpuBufferSlice value) {}
    public void setVertexBuffer(int slot, GpuBufferSlice vertices) {}
    public void setIndexBuffer(GpuBufferSlice indices, Object type) {}
    public void drawIndexed(int indexCount, int instances, int firstIndex, int baseVertex, int firstInstance) { draws.add(new Draw(pipeline, indexCount, baseVertex)); }
    public void close() {}
}
