// Stand-in for Minecraft's RenderTypeFeatureRenderer: a recording buffer a render type.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.client.renderer.rendertype.RenderType;

public abstract class RenderTypeFeatureRenderer<T> {
    public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

    protected VertexConsumer getVertexBuilder(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }
}
