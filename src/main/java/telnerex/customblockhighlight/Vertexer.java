/*
 * Turns boxes into vertices for the highlight: filled faces, edge lines in the world, and outlines
 * traced on screen around a box's projected hull. Edges are cut into pieces by one shared rule.
 * Every vertex passes through vertex, which applies the pose, a bottom-to-top colour gradient and
 * the alpha folding chosen by the static blend. Because blend is shared by all calls, callers set
 * it before emitting and reset it afterwards.
 */
package telnerex.customblockhighlight;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.Pair;

import java.awt.Color;
import java.util.*;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import telnerex.customblockhighlight.config.BlockHighlightConfig;
import telnerex.customblockhighlight.util.BlendMode;

public final class Vertexer {
    private Vertexer() {
    }

    /**
     * Read by fold for every vertex; it keeps whatever value the caller last set.
     */
    public static BlendMode blend = BlendMode.NORMAL;

    // Corner i is at max x, y, z where bit 0, 1, 2 is set. Faces: DOWN, UP, NORTH, SOUTH, WEST, EAST.
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
    // The face at the min of x, y, z; the max one is next.
    private static final int[] AXIS_FACE = {4, 0, 2};

    // Each side moves out by blocks, then the box grows by percent.
    public static void applyExpansion(PoseStack pose, AABB box, float blocks, float percent) {
        // Worked example: a 1-wide box with blocks 0.05 and percent 10 scales by 1.1 × (1 + 0.1 /
        // 1) = 1.21, so it ends up 1.21 wide.
        float grow = 1 + percent / 100f;
        Vector3f center = center(box);
        // Scaling between the two translations keeps the box's centre fixed instead of the origin.
        pose.translate(center.x, center.y, center.z);
        pose.scale(grow * (1 + 2 * blocks / (float) (box.maxX - box.minX)), grow * (1 + 2 * blocks / (float) (box.maxY - box.minY)),
            grow * (1 + 2 * blocks / (float) (box.maxZ - box.minZ)));
        pose.translate(-center.x, -center.y, -center.z);
    }

    public static Vector3f center(AABB box) {
        return new Vector3f((float) (box.minX + box.maxX) / 2, (float) (box.minY + box.maxY) / 2, (float) (box.minZ + box.maxZ) / 2);
    }

    public static Vector3f[] corners(AABB box) {
        Vector3f[] corners = new Vector3f[8];
        for (int i = 0; i < 8; i++) {
            // For i = 5 (binary 101) this gives max x, min y, max z.
            corners[i] = new Vector3f((float) ((i & 1) == 0 ? box.minX : box.maxX),
                (float) ((i & 2) == 0 ? box.minY : box.maxY), (float) ((i & 4) == 0 ? box.minZ : box.maxZ));
        }
        return corners;
    }

    /**
     * Four vertices for each of the six faces, 24 in all, each face using its own entry of alphas.
     */
    public static void vertexBoxQuads(PoseStack.Pose pose, VertexConsumer vc, AABB box, Pair<Color, Color> colours, float[] alphas) {
        Vector3f[] corners = corners(box);
        for (int face = 0; face < 6; face++) {
            for (int corner : FACES[face]) {
                vertex(pose, vc, corners[corner], corners, colours, alphas[face]);
            }
        }
    }

    public static void vertexBoxLines(PoseStack.Pose pose, VertexConsumer vc, AABB box, Pair<Color, Color> colours, float[] alphas,
                                      float lineWidth, float cutFromCenter, float cutFromCorner, float outerThicknessMult, float innerThicknessMult) {
        Vector3f[] corners = corners(box);
        List<float[]> pieces = pieces(cutFromCenter, cutFromCorner, outerThicknessMult, innerThicknessMult);
        // Only corners with the axis bit clear start an edge, four per axis, so each of the 12
        // edges is emitted once, from its min end a to its max end b.
        for (int from = 0; from < 8; from++) {
            for (int axis = 0; axis < 3; axis++) {
                if ((from >> axis & 1) != 0) continue;
                Vector3f a = corners[from], b = corners[from | 1 << axis];
                int u = (axis + 1) % 3, v = (axis + 2) % 3;
                // An edge takes the larger alpha of the two faces meeting there: for the x edge
                // from corner 2, u picks UP (0 + 1) and v picks NORTH (2 + 0).
                float alpha = Math.max(alphas[AXIS_FACE[u] + (from >> u & 1)], alphas[AXIS_FACE[v] + (from >> v & 1)]);
                // The edge's direction, turned by the pose's normal matrix, goes out as the line
                // normal; sub writes into a new vector, so the corner is left as it is.
                Vector3f normal = pose.normal().transform(b.sub(a, new Vector3f())).normalize();
                // Two vertices per piece, so an uncut edge gives 2 and a centre-cut edge gives 4;
                // each end's width is lineWidth times that end's factor.
                for (float[] piece : pieces) {
                    for (int end = 0; end < 4; end += 2) {
                        vertex(pose, vc, a.lerp(b, piece[end], new Vector3f()), corners, colours, alpha)
                            .setNormal(normal.x, normal.y, normal.z).setLineWidth(lineWidth * piece[end + 1]);
                    }
                }
            }
        }
    }

    // A quad for each side of the hull of each box's corners' x and y past the pose.
    public static void vertexGuiScreenBox(PoseStack.Pose pose, VertexConsumer vc, List<Vector3f[]> boxes, BlockHighlightConfig.ScreenOutline screenOutline,
                                          Pair<Color, Color> colours, float alpha, float lineWidth, float cutFromCenter, float cutFromCorner,
                                          float outerThicknessMult, float innerThicknessMult, float pixelsPerUnit) {
        // Points are worked out after the pose and then mapped back, because vertex applies the
        // pose again and takes its gradient from the pre-pose y.
        Matrix4f toPose = pose.pose().invert(new Matrix4f());
        // lineWidth pixels become units after the pose: for the preview, 2 pixels / 50 pixels per
        // unit × cbrt(50³) = 2.
        float width = lineWidth / pixelsPerUnit * (float) Math.cbrt(pose.pose().determinant3x3());
        List<float[]> pieces = pieces(cutFromCenter, cutFromCorner, outerThicknessMult, innerThicknessMult);
        for (Vector3f[] box : boxes) {
            List<Vector3f> hull = new ArrayList<>();
            // Each corner is copied through the pose; the hull then uses only x and y, and z is
            // carried along for each vertex.
            for (Vector3f corner : box) {
                hull.add(pose.pose().transformPosition(corner, new Vector3f()));
            }
            hull = hull(hull);
            for (int i = 0; i < hull.size(); i++) {
                Vector3f a = hull.get(i), b = hull.get((i + 1) % hull.size());
                // For the counter-clockwise hull, this perpendicular in the x-y plane points out
                // of the shape.
                Vector3f out = new Vector3f(b.y - a.y, a.x - b.x, 0).normalize();
                for (float[] piece : pieces) {
                    for (int k = 0; k < 4; k++) {
                        int end = k < 2 ? 0 : 2;
                        // k runs start-inner, start-outer, end-outer, end-inner, making a quad
                        // centred on the side with half its width on each side.
                        Vector3f at = a.lerp(b, piece[end], new Vector3f()).fma((k % 3 == 0 ? -0.5f : 0.5f) * width * piece[end + 1], out);
                        vertex(pose, vc, toPose.transformPosition(at), box, colours, alpha);
                    }
                }
            }
        }
    }

    // An edge's drawn pieces, as {from, width, to, width} along it: each half, corner to middle, less
    // the cuts at either end, its width from outer to inner.
    private static List<float[]> pieces(float cutFromCenter, float cutFromCorner, float outer, float inner) {
        // Cuts that together cover the whole half leave nothing, so the edge is not drawn.
        if (cutFromCenter + cutFromCorner >= 1) return List.of();
        // Cuts are fractions of a half, which is 0.5 of the edge, hence the halving.
        float start = cutFromCorner / 2, end = (1 - cutFromCenter) / 2;
        // With no centre cut and one width, a single piece spans the edge between the corner cuts.
        if (cutFromCenter == 0 && outer == inner) return List.<float[]>of(new float[] {start, outer, 1 - start, outer});
        // Widths are interpolated from outer at the corner to inner at the middle, taken at the
        // cut points; corner cut 0.2, centre cut 0.4, outer 1 and inner 0.5 give {0.1, 0.9, 0.3,
        // 0.7} and {0.9, 0.9, 0.7, 0.7}.
        float startWidth = outer + (inner - outer) * cutFromCorner, endWidth = outer + (inner - outer) * (1 - cutFromCenter);
        return List.of(new float[] {start, startWidth, end, endWidth}, new float[] {1 - start, startWidth, 1 - end, endWidth});
    }

    // Andrew's monotone chain: the counter-clockwise hull of the points' x and y.
    private static List<Vector3f> hull(List<Vector3f> points) {
        // Sorts the given list in place by x, then y; vertexGuiScreenBox passes a list of its own.
        points.sort(Comparator.<Vector3f>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
        List<Vector3f> hull = new ArrayList<>();
        // Pass 0 builds the lower chain over the sorted points, and pass 1 builds the upper chain
        // over them reversed.
        for (int pass = 0; pass < 2; pass++) {
            // start stops the upper pass from popping points of the lower chain.
            int start = hull.size();
            for (Vector3f p : points) {
                // Turns that are clockwise or straight (cross ≤ 0) are dropped, so collinear
                // points never become hull corners.
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            // Each chain's last point starts the next chain, so it is removed to keep every corner
            // once.
            hull.remove(hull.size() - 1);
            Collections.reverse(points);
        }
        return hull;
    }

    private static float cross(Vector3f o, Vector3f a, Vector3f b) {
        // The z of (a − o) × (b − o), positive when o, a, b turn counter-clockwise.
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    private static VertexConsumer vertex(PoseStack.Pose pose, VertexConsumer vc, Vector3f p, Vector3f[] box, Pair<Color, Color> colours, float alpha) {
        Vector3f at = pose.pose().transformPosition(p, new Vector3f());
        // box[0] and box[7] are the min and max corners, so this is the box's height before the
        // pose.
        float height = box[7].y - box[0].y;
        // t runs from 0 at the bottom to 1 at the top, clamped for points pushed outside; a flat
        // box uses the bottom colour.
        float t = height > 0 ? Math.max(0, Math.min(1, (p.y - box[0].y) / height)) : 0;
        float[] bottom = colours.first().getRGBColorComponents(null), top = colours.second().getRGBColorComponents(null);
        // Returns the consumer so callers can add a normal and a line width to this vertex.
        return vc.addVertex(at.x, at.y, at.z).setColor(fold(bottom[0] + (top[0] - bottom[0]) * t, alpha),
            fold(bottom[1] + (top[1] - bottom[1]) * t, alpha), fold(bottom[2] + (top[2] - bottom[2]) * t, alpha), alpha);
    }

    // Alpha folded into the colour for the blends that ignore source alpha.
    private static float fold(float channel, float alpha) {
        return switch (blend) {
            // For MULTIPLY with channel 0.2 and alpha 0.4: 1 − 0.4 × 0.8 = 0.68. At alpha 0 this
            // group gives 1 and the next group gives 0.
            case MULTIPLY, DARKEN -> 1 - alpha * (1 - channel);
            case SCREEN, INVERT, LIGHTEN -> channel * alpha;
            default -> channel;
        };
    }
}
