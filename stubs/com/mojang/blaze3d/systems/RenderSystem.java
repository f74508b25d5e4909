// Stand-in for Minecraft's RenderSystem: one device, whose command encoder keeps the render
// passes it opens.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import java.util.*;
import java.util.function.Supplier;
import org.joml.*;

public final class RenderSystem {
    public static class Device {
        public final List<RenderPass> passes = new ArrayList<>();

        public Device createCommandEncoder() { return this; }
        /**
         * Returns an empty slice and ignores its arguments; the game writes them into a uniform
         * buffer.
         */
        public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f color, Vector3f offset, Matrix4f texture) { return new GpuBufferSlice(); }

        public RenderPass createRenderPass(Supplier<String> label, Object color, Optional<?> clearColor, Object depth, OptionalDouble clearDepth) {
            passes.add(new RenderPass(label.get()));
            return passes.get(passes.size() - 1);
        }
    }

    public enum Projection { PERSPECTIVE; public Object vertexSorting() { return this; } }

    private static final Device DEVICE = new Device();

    public static Device getDevice() { return DEVICE; }
    public static Device getDynamicUniforms() { return DEVICE; }
    public static Matrix4f getModelViewMatrixCopy() { return new Matrix4f(); }
    public static Projection getProjectionType() { return Projection.PERSPECTIVE; }
    public static void bindDefaultUniforms(RenderPass pass) {}
}
