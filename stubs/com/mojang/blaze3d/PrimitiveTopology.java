// Stand-in for Minecraft's PrimitiveTopology.
package com.mojang.blaze3d;

public enum PrimitiveTopology { LINES, QUADS }
