// Stand-in for the game's screen rectangle, in GUI units.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    public boolean containsPoint(final int x, final int y) {
        return x >= left && x < right() && y >= top && y < bottom();
    }

    /** The overlap with another rectangle, or null when they do not meet. */
    public ScreenRectangle intersection(final ScreenRectangle o) {
        final int l = Math.max(left, o.left);
        final int t = Math.max(top, o.top);
        final int r = Math.min(right(), o.right());
        final int b = Math.min(bottom(), o.bottom());
        return l < r && t < b ? new ScreenRectangle(l, t, r - l, b - t) : null;
    }

    /** The bounds of this rectangle moved through a pose. */
    public ScreenRectangle transformMaxBounds(final Matrix3x2fc pose) {
        final Vector2f a = pose.transformPosition(left, top, new Vector2f());
        final Vector2f b = pose.transformPosition(right(), bottom(), new Vector2f());
        final int l = (int) Math.floor(Math.min(a.x, b.x));
        final int t = (int) Math.floor(Math.min(a.y, b.y));
        return new ScreenRectangle(l, t, (int) Math.ceil(Math.max(a.x, b.x)) - l, (int) Math.ceil(Math.max(a.y, b.y)) - t);
    }
}
