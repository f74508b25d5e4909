// Stand-in for Minecraft's BlendFunction: its factors and equations.
package com.mojang.blaze3d.pipeline;

import static com.mojang.blaze3d.platform.BlendFactor.*;

public record BlendFunction(Object... factorsAndOps) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction(SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ONE_MINUS_SRC_ALPHA);
}
