/*
 * Checks the geometry Vertexer emits by drawing a unit cube under an identity pose into a
 * recording BufferBuilder and reading back the raw vertex arrays. Each array holds position at
 * indexes 0 to 2, colour at 3 to 6, normal at 7 to 9 and line width at 10. The line test picks out
 * one edge to check cuts and taper, and the quad tests check per-face alpha, the height gradient
 * and how the static Vertexer.blend field changes colour. The last two tests check the pose
 * expansion about the box centre and the screen-space hull outline.
 */
package telnerex.customblockhighlight;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.*;

import it.unimi.dsi.fastutil.Pair;

import java.awt.Color;
import java.util.*;

import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import telnerex.customblockhighlight.util.BlendMode;

class VertexerTest {
    /**
     * Unit cube from the origin, so its centre is (0.5, 0.5, 0.5) and its height is 1, which makes
     * the colour gradient equal to y.
     */
    static final AABB BOX = new AABB(0, 0, 0, 1, 1, 1);
    static final PoseStack.Pose IDENTITY = new PoseStack().last();
    /**
     * Both ends are red, so colour never varies with height; the gradient test shows the first
     * colour of a pair sits at the bottom and the second at the top.
     */
    static final Pair<Color, Color> RED = Pair.of(Color.RED, Color.RED);

    // "x width" of each vertex on the edge from (0, 0, 0) to (1, 0, 0).
    static String edge(float cutFromCenter, float cutFromCorner, float outer, float inner) {
        BufferBuilder out = new BufferBuilder();
        // Line width 2 and all six face alphas 0; every asserted width is this 2 times outer at a
        // corner or times inner at the centre.
        Vertexer.vertexBoxLines(IDENTITY, out, BOX, RED, new float[6], 2, cutFromCenter, cutFromCorner, outer, inner);
        // Keeps only vertices on the bottom-north edge (y = 0, z = 0) whose normal is +x, and
        // prints each as its x then its line width.
        return out.vertices.stream().filter(v -> v[1] == 0 && v[2] == 0 && v[7] == 1).map(v -> v[0] + " " + v[10]).toList().toString();
    }

    @Test
    void linesAreCutAndTapered() {
        assertEquals("[0.0 2.0, 1.0 2.0]", edge(0, 0, 1, 1));
        // A quarter cut at each end of each half: the half from 0 keeps 0.125 to 0.375, and the
        // half from 1 runs back from 0.875 to 0.625.
        assertEquals("[0.125 2.0, 0.375 2.0, 0.875 2.0, 0.625 2.0]", edge(0.25f, 0.25f, 1, 1));
        // Cuts of half a half from both ends leave nothing of the edge.
        assertEquals("[]", edge(0.5f, 0.5f, 1, 1));
        // Tapered: width 2 × 2 = 4 at each corner and 2 × 0.5 = 1 at x = 0.5, where the two halves
        // meet.
        assertEquals("[0.0 4.0, 0.5 1.0, 1.0 4.0, 0.5 1.0]", edge(0, 0, 2, 0.5f));
    }

    @Test
    void facesHaveTheirAlphaEdgesTheLargerAndColourRunsByHeight() {
        BufferBuilder quads = new BufferBuilder(), lines = new BufferBuilder();
        float[] alphas = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f};
        Vertexer.vertexBoxQuads(IDENTITY, quads, BOX, Pair.of(Color.RED, Color.BLUE), alphas);
        // Six faces of four vertices, in the order of the alphas array.
        assertEquals(24, quads.vertices.size());
        for (int i = 0; i < 24; i++) {
            float[] v = quads.vertices.get(i);
            // With red at the bottom and blue at the top of a box 1 high, a vertex at height y
            // gets (1 − y, 0, y); vertex i belongs to face i / 4 and takes alphas[i / 4].
            assertArrayEquals(new float[] {1 - v[1], 0, v[1], alphas[i / 4]}, Arrays.copyOfRange(v, 3, 7));
        }
        // The edge from (0, 0, 0) to (1, 0, 0) joins DOWN and NORTH.
        Vertexer.vertexBoxLines(IDENTITY, lines, BOX, RED, alphas, 1, 0, 0, 1, 1);
        // DOWN and NORTH are Direction ordinals 0 and 2, with alphas 0.1 and 0.3; the shared edge
        // takes the larger, 0.3.
        assertEquals(0.3f, lines.vertices.get(0)[6]);
    }

    static float[] colour(BlendMode blend, float alpha) {
        BufferBuilder out = new BufferBuilder();
        Vertexer.blend = blend;
        // Only the first face gets the alpha under test, and vertex 0 belongs to that face.
        Vertexer.vertexBoxQuads(IDENTITY, out, BOX, RED, new float[] {alpha, 0, 0, 0, 0, 0});
        // Put back because the field is static, so later draws use the default blend.
        Vertexer.blend = BlendMode.NORMAL;
        return Arrays.copyOfRange(out.vertices.get(0), 3, 7);
    }

    @Test
    void alphaIsFoldedIntoBlendsThatIgnoreIt() {
        // SCREEN ignores alpha, so alpha is multiplied into the colour: red 1 × 0.5 = 0.5.
        assertArrayEquals(new float[] {0.5f, 0, 0, 0.5f}, colour(BlendMode.SCREEN, 0.5f));
        // MULTIPLY at alpha 0 fades every channel to 1, and multiplying by white leaves the scene
        // unchanged.
        assertArrayEquals(new float[] {1, 1, 1, 0}, colour(BlendMode.MULTIPLY, 0));
        // NORMAL blends by alpha itself, so the colour is left as is.
        assertArrayEquals(new float[] {1, 0, 0, 0.5f}, colour(BlendMode.NORMAL, 0.5f));
    }

    static Vector3f expanded(float blocks, float percent) {
        PoseStack pose = new PoseStack();
        Vertexer.applyExpansion(pose, BOX, blocks, percent);
        // Transforms the corner (1, 1, 1), so the result shows the scale about the centre 0.5.
        return pose.last().pose().transformPosition(new Vector3f(1));
    }

    @Test
    void expansionScalesAboutTheCentre() {
        // Adding 0.5 blocks a side and adding 100 percent both double the half-size from 0.5 to 1,
        // which moves the corner to 1.5; −0.25 blocks shrinks the half-size to 0.25 and moves the
        // corner to 0.75.
        assertEquals(List.of(new Vector3f(1.5f), new Vector3f(1.5f), new Vector3f(0.75f)), List.of(expanded(0.5f, 0), expanded(0, 100), expanded(-0.25f, 0)));
    }

    static float extent(List<float[]> quad, int axis) {
        DoubleSummaryStatistics range = quad.stream().mapToDouble(v -> v[axis]).summaryStatistics();
        return (float) (range.getMax() - range.getMin());
    }

    static float thickness(List<float[]> quad) {
        // A strip's thickness is its smaller screen extent, and its length is the larger one.
        return Math.min(extent(quad, 0), extent(quad, 1));
    }

    @Test
    void screenOutlineIsAQuadASideOfTheHull() {
        BufferBuilder out = new BufferBuilder();
        // Under the identity pose the cube's eight corners fall on the unit square in x and y,
        // whose hull has four sides of length 1.
        Vertexer.vertexGuiScreenBox(IDENTITY, out, List.<Vector3f[]>of(Vertexer.corners(BOX)), null, RED, 1, 4, 0, 0, 1, 1, 100);
        assertEquals(16, out.vertices.size());
        for (int quad = 0; quad < 16; quad += 4) {
            List<float[]> vertices = out.vertices.subList(quad, quad + 4);
            assertEquals(0.04f, thickness(vertices), 1e-6f);
            // The two extents minus the thickness give the larger extent, the side's length of 1,
            // so each strip covers exactly one hull side.
            assertEquals(1, extent(vertices, 0) + extent(vertices, 1) - 0.04f, 1e-6f);
        }
    }
}
