// Stand-in for Minecraft's FeatureFrameContext.
package net.minecraft.client.renderer.feature;

public class FeatureFrameContext {}
