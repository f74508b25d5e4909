// Stand-in for Minecraft's BufferBuilder: keeps each vertex as
// {x, y, z, red, green, blue, alpha, normal x, normal y, normal z, line width}.
package com.mojang.blaze3d.vertex;

import java.util.*;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();

    private VertexConsumer set(int at, float... values) {
        System.arraycopy(values, 0, vertices.get(vertices.size() - 1), at, values.length);
        return this;
    }

    /**
     * Unset attributes stay 0 here; the game's builder rejects a vertex missing elements.
     */
    public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new float[11]); return set(0, x, y, z); }
    public VertexConsumer setColor(float r, float g, float b, float a) { return set(3, r, g, b, a); }
    public VertexConsumer setNormal(float x, float y, float z) { return set(7, x, y, z); }
    public VertexConsumer setLineWidth(float width) { return set(10, width); }
}
