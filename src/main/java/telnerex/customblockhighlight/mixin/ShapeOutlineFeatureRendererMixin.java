/*
 * Wraps ShapeOutlineFeatureRenderer.buildGroup. When Renderer.restylesShapeOutlines() is false,
 * the original method runs unchanged.
 */
package telnerex.customblockhighlight.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.feature.ShapeOutlineFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;

import telnerex.customblockhighlight.Renderer;

@Mixin(ShapeOutlineFeatureRenderer.class)
public abstract class ShapeOutlineFeatureRendererMixin extends RenderTypeFeatureRenderer<ShapeOutlineFeatureRenderer.Submit>
{

    @WrapMethod(method = "buildGroup")
    private void cbh$restyle(FeatureFrameContext context, List<ShapeOutlineFeatureRenderer.Submit> submits, Operation<Void> original)
    {
        if (!Renderer.restylesShapeOutlines()){
            original.call(context,submits);
            return;
        }

        // The original buildGroup is not called on this path. Instead, each submit's pose and
        // shape go to Renderer.drawShapeOutline, which gets its consumers from this renderer's
        // getVertexBuilder.
        for (ShapeOutlineFeatureRenderer.Submit submit : submits)
        {
            Renderer.drawShapeOutline(submit.pose(), submit.shape(), this::getVertexBuilder);
        }
    }
}
