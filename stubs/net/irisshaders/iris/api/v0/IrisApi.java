// Stand-in for Iris's API: keeps the program each pipeline is assigned to.
package net.irisshaders.iris.api.v0;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.*;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    public final Map<RenderPipeline, IrisProgram> assigned = new HashMap<>();

    public static IrisApi getInstance() { return INSTANCE; }
    public void assignPipeline(RenderPipeline pipeline, IrisProgram program) { assigned.put(pipeline, program); }
}
