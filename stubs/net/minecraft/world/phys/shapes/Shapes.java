// Stand-in for Minecraft's Shapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    public static VoxelShape create(AABB... boxes) { return new VoxelShape(java.util.List.of(boxes)); }
    /**
     * New each call; Minecraft's is shared.
     */
    public static VoxelShape block() { return create(new AABB(0, 0, 0, 1, 1, 1)); }
}
