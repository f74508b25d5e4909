// Stand-in for Minecraft's GPU buffers and their slices: handles with no storage.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
    public GpuBufferSlice slice() { return this; }
}
