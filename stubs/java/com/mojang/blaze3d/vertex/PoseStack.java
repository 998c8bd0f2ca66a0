// Stand-in for the game's pose stack: the transforms (JOML matrices) applied to what is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(new Matrix4f())));

    public void pushPose() {
        poses.addLast(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public void translate(final float x, final float y, final float z) {
        last().pose().translate(x, y, z);
    }

    public void scale(final float x, final float y, final float z) {
        last().pose().scale(x, y, z);
    }

    public void mulPose(final Quaternionfc rotation) {
        last().pose().rotate(rotation);
    }

    /**
     * Holds only the position matrix, unlike the game's pose, which also keeps a normal matrix.
     */
    public record Pose(Matrix4f pose) {
    }
}
