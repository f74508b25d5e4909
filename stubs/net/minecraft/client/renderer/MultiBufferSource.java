// Stand-in for Minecraft's MultiBufferSource: a recording buffer a render type; ending a batch
// moves it, vertices and all, to the batches drawn, in order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new HashMap<>();
        public final List<Map.Entry<RenderType, BufferBuilder>> drawn = new ArrayList<>();

        public VertexConsumer getBuffer(RenderType type) { return open.computeIfAbsent(type, t -> new BufferBuilder()); }

        public void endBatch(RenderType type) {
            if (open.containsKey(type)) drawn.add(Map.entry(type, open.remove(type)));
        }
    }
}
