/*
 * Tags a render pipeline for the Iris shader mod, when that mod is present, so shader packs treat
 * it as line geometry or as plain geometry.
 */
package telnerex.customblockhighlight;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.api.v0.IrisProgram;

public final class IrisCompat {
    private IrisCompat() {
    }

    // Iris's classes are only loaded once this branch runs, so the mod runs without Iris.
    public static void assign(RenderPipeline pipeline, boolean lines) {
        if (FabricLoader.getInstance().isModLoaded("iris")) {
            // Any pipeline not marked as lines gets BASIC.
            IrisApi.getInstance().assignPipeline(pipeline, lines ? IrisProgram.LINES : IrisProgram.BASIC);
        }
    }
}
