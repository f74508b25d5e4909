// Stand-in for Minecraft's StagedVertexBuffer: keeps its draws and their vertices; a draw's
// execute info comes from them (six indices a line or a quad).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.vertex.*;
import java.util.*;
import java.util.function.Supplier;

public class StagedVertexBuffer {
    public record Draw(PrimitiveTopology topology, BufferBuilder vertices) {}
    public record ExecuteInfo(GpuBufferSlice vertexBuffer, GpuBufferSlice indexBuffer, Object indexType, int indexCount, int firstIndex, int baseVertex) {}

    public final List<Draw> draws = new ArrayList<>();

    public StagedVertexBuffer(Supplier<String> label, int size) {}

    public Draw appendDraw(VertexFormat format, PrimitiveTopology topology, Object... sorting) {
        draws.add(new Draw(topology, new BufferBuilder()));
        return draws.get(draws.size() - 1);
    }

    public VertexConsumer getVertexBuilder(Draw draw) { return draw.vertices(); }
    public void upload() {}
    public void endFrame() { draws.clear(); }

    public ExecuteInfo getExecuteInfo(Draw draw) {
        int count = draw.vertices().vertices.size(), base = 0;
        for (Draw d : draws.subList(0, draws.indexOf(draw))) base += d.vertices().vertices.size();
        return count == 0 ? null : new ExecuteInfo(new GpuBufferSlice(), new GpuBufferSlice(), "int", count * 6 / (draw.topology() == PrimitiveTopology.LINES ? 2 : 4), 0, base);
    }
}
