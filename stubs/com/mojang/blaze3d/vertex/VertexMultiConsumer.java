// Stand-in for Minecraft's VertexMultiConsumer: one consumer feeding two.
package com.mojang.blaze3d.vertex;

public final class VertexMultiConsumer {
    /**
     * Passing one consumer as both arguments makes it get every call twice here, where Minecraft
     * throws instead.
     */
    public static VertexConsumer create(VertexConsumer a, VertexConsumer b) {
        return new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { a.addVertex(x, y, z); b.addVertex(x, y, z); return this; }
            public VertexConsumer setColor(float r, float g, float bl, float al) { a.setColor(r, g, bl, al); b.setColor(r, g, bl, al); return this; }
            public VertexConsumer setNormal(float x, float y, float z) { a.setNormal(x, y, z); b.setNormal(x, y, z); return this; }
            public VertexConsumer setLineWidth(float w) { a.setLineWidth(w); b.setLineWidth(w); return this; }
        };
    }
}
