// Stand-in for Minecraft's RenderPipelines: keeps the pipelines registered.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.*;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final List<RenderPipeline> REGISTERED = new ArrayList<>();
    public static final RenderPipeline.Snippet LINES_SNIPPET = new RenderPipeline.Snippet("lines"), DEBUG_FILLED_SNIPPET = new RenderPipeline.Snippet("debug_filled");
    /**
     * LINES is never added to REGISTERED here, unlike Minecraft, which registers it.
     */
    public static final RenderPipeline LINES = RenderPipeline.builder(LINES_SNIPPET).withLocation(new Identifier("minecraft", "pipeline/lines")).build();

    public static RenderPipeline register(RenderPipeline pipeline) {
        REGISTERED.add(pipeline);
        return pipeline;
    }
}
