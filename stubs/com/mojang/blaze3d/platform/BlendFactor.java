// Stand-in for Minecraft's BlendFactor.
package com.mojang.blaze3d.platform;

public enum BlendFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, SRC_COLOR, ONE_MINUS_SRC_COLOR, ONE_MINUS_DST_COLOR }
