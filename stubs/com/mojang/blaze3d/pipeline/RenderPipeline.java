// Stand-in for Minecraft's RenderPipeline: keeps its snippet and location.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    public record Snippet(String name) {}

    public final Snippet snippet;
    public Identifier location;

    RenderPipeline(Snippet snippet) { this.snippet = snippet; }

    public static Builder builder(Snippet snippet) { return new Builder(new RenderPipeline(snippet)); }

    public record Builder(RenderPipeline built) {
        public Builder withLocation(Identifier location) { built.location = location; return this; }
        /**
         * These drop their argument; the game's builder keeps each in the pipeline.
         */
        public Builder withColorTargetState(ColorTargetState state) { return this; }
        public Builder withDepthStencilState(DepthStencilState state) { return this; }
        public Builder withCull(boolean cull) { return this; }
        public RenderPipeline build() { return built; }
    }
}
