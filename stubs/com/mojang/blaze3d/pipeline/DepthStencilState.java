// Stand-in for Minecraft's DepthStencilState.
package com.mojang.blaze3d.pipeline;

public record DepthStencilState(com.mojang.blaze3d.platform.CompareOp depthTest, boolean writeDepth) {}
