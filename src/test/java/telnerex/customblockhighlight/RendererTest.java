/*
 * Runs the mixin handler against the game's outline renderer and checks, for several configs, what
 * reaches the game's buffers and what goes through the mod's own pass. Default settings keep the
 * primary as lines, and a screen outline keeps a fixed pixel width. Disabling everything hands the
 * outline back to the game, and own-pass layers show up as GPU passes.
 */
package telnerex.customblockhighlight;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.*;
import com.mojang.blaze3d.vertex.*;

import java.util.*;

import net.minecraft.client.renderer.feature.ShapeOutlineFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;

import org.junit.jupiter.api.Test;

import telnerex.customblockhighlight.config.BlockHighlightConfig;
import telnerex.customblockhighlight.util.*;

class RendererTest {
    /**
     * Shared across tests; its drawn list shows whether the game drew the outline itself.
     */
    static final ShapeOutlineFeatureRenderer GAME = new ShapeOutlineFeatureRenderer();
    static final AABB BLOCK = new AABB(0, 0, 0, 1, 1, 1);

    // The box, its block centred distance blocks in front of the camera.
    static ShapeOutlineFeatureRenderer.Submit at(float distance, AABB box) {
        PoseStack pose = new PoseStack();
        // Moving by (−0.5, −0.5, −distance − 0.5) puts the block's centre at (0, 0, −distance).
        pose.translate(-0.5f, -0.5f, -distance - 0.5f);
        return new ShapeOutlineFeatureRenderer.Submit(pose.last(), Shapes.create(box));
    }

    static Map<RenderType, BufferBuilder> outline(BlockHighlightConfig config, ShapeOutlineFeatureRenderer.Submit... submits) throws Exception {
        // Set globally before the handler runs, because the renderer reads the active instance.
        BlockHighlightConfig.setActive(config);
        return Host.buildGroup(GAME, List.of(submits)).buffers;
    }

    static List<float[]> primary(Map<RenderType, BufferBuilder> drawn, boolean lines) {
        // The primary's buffer under default depth and blend.
        return drawn.get(RenderBackend.outlineRenderType(DepthTestMode.NORMAL, lines, BlendMode.NORMAL, 0)).vertices;
    }

    @Test
    void mixinRestylesOrLeavesTheGameOutline() throws Exception {
        // A default config, with only the primary enabled, as lines.
        Map<RenderType, BufferBuilder> drawn = outline(new BlockHighlightConfig(), at(3, BLOCK), at(3, new AABB(0, 0, 0, 1, 0.5, 1)));
        assertEquals(1, drawn.size());
        // Two boxes, each with 12 edges of one uncut piece at 2 vertices per piece, give 48.
        assertEquals(48, primary(drawn, true).size());
        // The half box's top, 0.5 up, is level with the camera.
        assertEquals(0, primary(drawn, true).subList(24, 48).stream().mapToDouble(v -> v[1]).max().getAsDouble());
        // The restyled outline replaces the game's.
        assertTrue(GAME.drawn.isEmpty());

        BlockHighlightConfig screen = new BlockHighlightConfig();
        screen.primary.screenOutline.enabled = true;
        // The same block at 2 and at 8 blocks away.
        List<float[]> quads = primary(outline(screen, at(2, BLOCK), at(8, BLOCK)), false);
        // The same width in pixels: in blocks, four times as wide four times as far.
        float near = VertexerTest.thickness(quads.subList(0, 4));
        // Allows a tenth of the near width as slack.
        assertEquals(4 * near, VertexerTest.thickness(quads.subList(quads.size() - 4, quads.size())), near / 10);

        // With neither fill nor primary, the mod draws nothing and the game draws its own outline
        // once.
        screen.primary.enabled = false;
        assertTrue(outline(screen, at(3, BLOCK)).isEmpty());
        assertFalse(Renderer.restylesShapeOutlines());
        assertEquals(1, GAME.drawn.size());
    }

    @Test
    void ownPassDrawsLayersThatIgnoreTheWorldsDepth() throws Exception {
        BlockHighlightConfig config = new BlockHighlightConfig();
        // The fill keeps NORMAL depth and goes to the game's buffers, while HIDDEN_ONLY sends the
        // secondary through the own pass.
        config.fillEnabled = true;
        config.fillBlend = BlendMode.ADDITIVE;
        config.secondary.enabled = true;
        config.secondary.lineDepthTest = DepthTestMode.HIDDEN_ONLY;
        config.secondary.lineBlend = BlendMode.SCREEN;
        Map<RenderType, BufferBuilder> drawn = outline(config, at(3, BLOCK));
        assertEquals(List.of("cbh_world_fill_normal_additive", "cbh_outline_0_lines_normal_normal"), drawn.keySet().stream().map(RenderType::name).toList());
        // The fill's 6 faces of 4 vertices each.
        assertEquals(24, drawn.values().iterator().next().vertices.size());

        List<RenderPass> passes = RenderSystem.getDevice().passes;
        RenderPass.Draw draw = passes.get(0).draws.get(0);
        // One pass with one draw: the secondary's 24 line vertices make 12 segments, counted at 6
        // indices each, for 72.
        assertEquals("1 CBH pass 1 pipeline/evil-lines-hidden_only-screen " + 24 / 2 * 6,
            passes.size() + " " + passes.get(0).name + " " + passes.get(0).draws.size() + " " + draw.pipeline().location.path() + " " + draw.indexCount());
        // The sink is cleared once the draw ends.
        assertNull(RenderBackend.featureSink);
    }
}
