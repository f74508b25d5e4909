/*
 * Checks that Iris is touched only when it is loaded, and that every pipeline gets the matching
 * Iris program.
 */
package telnerex.customblockhighlight;

import static org.junit.jupiter.api.Assertions.*;

import net.irisshaders.iris.api.v0.*;
import net.minecraft.client.renderer.RenderPipelines;

import org.junit.jupiter.api.Test;

class IrisTest {
    @Test
    void pipelinesAreAssignedOnlyWithIris() throws Exception {
        // Without iris among the loaded mods, assign must not even load IrisApi; findLoadedClass,
        // reached by reflection, shows whether it did.
        IrisCompat.assign(RenderPipelines.LINES, true);
        var loaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        loaded.setAccessible(true);
        assertNull(loaded.invoke(getClass().getClassLoader(), "net.irisshaders.iris.api.v0.IrisApi"));

        // Once iris is marked as loaded, loading RenderBackend assigns all 48 registered
        // pipelines: those using the lines snippet as LINES, all others as BASIC.
        System.setProperty("fabric.mods", "iris");
        Class.forName(RenderBackend.class.getName());
        assertEquals(48, RenderPipelines.REGISTERED.size());
        RenderPipelines.REGISTERED.forEach(pipeline -> assertEquals(pipeline.snippet == RenderPipelines.LINES_SNIPPET
            ? IrisProgram.LINES : IrisProgram.BASIC, IrisApi.getInstance().assigned.get(pipeline)));
    }
}
