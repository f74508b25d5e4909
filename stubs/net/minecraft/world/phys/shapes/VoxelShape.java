// Stand-in for Minecraft's VoxelShape: a shape made of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public record VoxelShape(List<AABB> toAabbs) {
    public VoxelShape move(double x, double y, double z) { return new VoxelShape(toAabbs.stream().map(b -> b.move(x, y, z)).toList()); }

    /**
     * An empty shape throws NoSuchElementException, unlike Minecraft's
     * UnsupportedOperationException.
     */
    public AABB bounds() {
        return toAabbs.stream().reduce((a, b) -> new AABB(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ),
            Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ))).orElseThrow();
    }
}
