// Stand-in for Minecraft's PoseStack: position and normal matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.*;
import org.joml.*;

public class PoseStack {
    public record Pose(Matrix4f pose, Matrix3f normal) {}

    private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(new Matrix4f(), new Matrix3f())));

    public Pose last() { return poses.getLast(); }
    public void pushPose() { poses.add(new Pose(new Matrix4f(last().pose()), new Matrix3f(last().normal()))); }
    public void popPose() { poses.removeLast(); }
    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }
    public void mulPose(Quaternionf q) { last().pose().rotate(q); last().normal().rotate(q); }
    /**
     * The normal matrix always gets the inverse factors here, even for a uniform scale, which
     * Minecraft leaves unscaled when positive.
     */
    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); last().normal().scale(1 / x, 1 / y, 1 / z); }
}
