// Stand-in for the game's collector of what the world frame submits to be drawn: flat quads placed by
// a pose in window pixels, filled into the frame after the level pass.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Holds only flat filled quads; the game's collector also takes models, text and other
 * submissions, each drawn by its own renderer.
 */
public class SubmitNodeCollector {
    private record Quad(Vector3f[] corners, int color) {
    }

    private final List<Quad> quads = new ArrayList<>();

    /** The rectangle x0..x1, y0..y1 of the pose's space, filled with the colour. */
    public void submitQuad(final PoseStack pose, final float x0, final float y0, final float x1, final float y1, final int color) {
        final Matrix4f m = pose.last().pose();
        quads.add(new Quad(new Vector3f[] {m.transformPosition(x0, y0, 0f, new Vector3f()), m.transformPosition(x1, y0, 0f, new Vector3f()),
            m.transformPosition(x1, y1, 0f, new Vector3f()), m.transformPosition(x0, y1, 0f, new Vector3f())}, color));
    }

    /** Fills each quad a row of window pixels at a time (where the row's middle crosses it), then forgets them. */
    public void draw(final GuiGraphicsExtractor g, final int scale) {
        g.pose().pushMatrix();
        g.pose().scale(1f / scale);
        for (final Quad q : quads) {
            float top = Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;
            for (final Vector3f c : q.corners()) {
                top = Math.min(top, c.y);
                bottom = Math.max(bottom, c.y);
            }
            for (int row = Math.max(0, (int) top); row < Math.min(g.guiHeight() * scale, bottom); row++) {
                final float y = row + 0.5f;
                float left = Float.MAX_VALUE;
                float right = -Float.MAX_VALUE;
                for (int i = 0; i < 4; i++) {
                    final Vector3f a = q.corners()[i];
                    final Vector3f b = q.corners()[(i + 1) % 4];
                    if (a.y <= y == b.y <= y) continue;
                    final float x = a.x + (y - a.y) / (b.y - a.y) * (b.x - a.x);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
                if (left < right) g.fill(Math.round(left), row, Math.round(right), row + 1, q.color());
            }
        }
        g.pose().popMatrix();
        quads.clear();
    }
}
