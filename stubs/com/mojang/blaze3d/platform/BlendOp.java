// Stand-in for Minecraft's BlendOp.
package com.mojang.blaze3d.platform;

public enum BlendOp { ADD, REVERSE_SUBTRACT, MIN, MAX }
