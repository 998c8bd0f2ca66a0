// Stand-in for the game's GUI renderer: draws a frame's GUI state into a software ARGB image
// (pose, scissor, alpha blending, nearest or linear sampling as the sampler says) instead of through the GPU.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.OversizedItemRenderer;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.util.ARGB;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public class GuiRenderer implements AutoCloseable {
    private final GuiRenderState renderState;
    /** Items drawn larger than their slot, each into its own texture: the stand-in's GUI draws none. */
    private final Map<Object, OversizedItemRenderer> oversizedItemRenderers = new HashMap<>();

    public GuiRenderer(final GuiRenderState renderState) {
        this.renderState = renderState;
    }

    /** Draws the state over the frame, whose pixels are window pixels; GUI units are scaled up. */
    public void render(final int[] frame, final int width, final int height, final float guiScale) {
        renderState.forEachElement(e -> draw(e, frame, width, height, guiScale));
    }

    private static void draw(final GuiElementRenderState e, final int[] frame, final int width, final int height, final float scale) {
        final Matrix3x2f m = new Matrix3x2f().scale(scale).mul(e.pose());
        final float x0 = Math.min(e.x0(), e.x1());
        final float x1 = Math.max(e.x0(), e.x1());
        final float y0 = Math.min(e.y0(), e.y1());
        final float y1 = Math.max(e.y0(), e.y1());
        if (x1 <= x0 || y1 <= y0) return;
        // The pixel bounds of the transformed quad, cut by the window and the scissor.
        final Vector2f[] corners = {
            m.transformPosition(x0, y0, new Vector2f()), m.transformPosition(x1, y0, new Vector2f()),
            m.transformPosition(x0, y1, new Vector2f()), m.transformPosition(x1, y1, new Vector2f()),
        };
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (final Vector2f c : corners) {
            minX = Math.min(minX, c.x);
            minY = Math.min(minY, c.y);
            maxX = Math.max(maxX, c.x);
            maxY = Math.max(maxY, c.y);
        }
        int px0 = Math.max(0, Math.round(minX));
        int py0 = Math.max(0, Math.round(minY));
        int px1 = Math.min(width, Math.round(maxX));
        int py1 = Math.min(height, Math.round(maxY));
        final ScreenRectangle s = e.scissorArea();
        if (s != null) {
            px0 = Math.max(px0, Math.round(s.left() * scale));
            py0 = Math.max(py0, Math.round(s.top() * scale));
            px1 = Math.min(px1, Math.round(s.right() * scale));
            py1 = Math.min(py1, Math.round(s.bottom() * scale));
        }
        if (px1 <= px0 || py1 <= py0) return;
        final Matrix3x2f inv = m.invert(new Matrix3x2f());
        final TextureSetup setup = e.textureSetup();
        final GpuTexture tex = setup == null || setup.texure0() == null ? null : setup.texure0().texture();
        if (setup != null && (tex == null || tex.isClosed())) return;
        final boolean linear = setup != null && setup.sampler0() != null && setup.sampler0().filter() == FilterMode.LINEAR;
        final boolean clamp = setup != null && setup.sampler0() != null && setup.sampler0().clampToEdge();
        final Vector2f p = new Vector2f();
        for (int py = py0; py < py1; py++) {
            for (int px = px0; px < px1; px++) {
                inv.transformPosition(px + 0.5f, py + 0.5f, p);
                if (p.x < x0 || p.x >= x1 || p.y < y0 || p.y >= y1) continue;
                final float fu = (p.x - e.x0()) / (e.x1() - e.x0());
                final float fv = (p.y - e.y0()) / (e.y1() - e.y0());
                int c = e.color(fu, fv);
                if (tex != null) {
                    final float u = e.u0() + fu * (e.u1() - e.u0());
                    final float v = e.v0() + fv * (e.v1() - e.v0());
                    final int tw = tex.getWidth(0);
                    final int th = tex.getHeight(0);
                    // Nearest sampling always wraps with floorMod and ignores clampToEdge, which
                    // only the linear path reads; a GPU sampler set to clamp to edge clamps in
                    // nearest mode too.
                    final int texel = linear ? bilinear(tex.pixels, tw, th, u * tw - 0.5f, v * th - 0.5f, clamp)
                            : tex.pixels[Math.floorMod((int) Math.floor(v * th), th) * tw + Math.floorMod((int) Math.floor(u * tw), tw)];
                    c = ARGB.multiply(texel, c);
                }
                final int i = py * width + px;
                frame[i] = blend(frame[i], c);
            }
        }
    }

    /** The four texels around x, y, weighted by nearness, as a linear sampler reads them (alpha-weighted colour). */
    private static int bilinear(final int[] px, final int w, final int h, final float x, final float y, final boolean clamp) {
        final int x0 = (int) Math.floor(x);
        final int y0 = (int) Math.floor(y);
        final float ax = x - x0;
        final float ay = y - y0;
        float a = 0;
        float r = 0;
        float g = 0;
        float b = 0;
        for (int i = 0; i < 4; i++) {
            final int c = texel(px, w, h, x0 + (i & 1), y0 + (i >> 1), clamp);
            // Each texel's colour is weighted by its alpha as well as by nearness, so clear texels
            // add no colour; a GPU linear sampler averages every channel alike, without that alpha
            // weighting.
            final float k = ((i & 1) == 0 ? 1 - ax : ax) * ((i >> 1) == 0 ? 1 - ay : ay) * ARGB.alpha(c);
            a += k;
            r += k * ARGB.red(c);
            g += k * ARGB.green(c);
            b += k * ARGB.blue(c);
        }
        return a <= 0 ? 0 : ARGB.color(Math.round(a), Math.round(r / a), Math.round(g / a), Math.round(b / a));
    }

    private static int texel(final int[] px, final int w, final int h, final int x, final int y, final boolean clamp) {
        final int tx = clamp ? Math.min(Math.max(x, 0), w - 1) : Math.floorMod(x, w);
        final int ty = clamp ? Math.min(Math.max(y, 0), h - 1) : Math.floorMod(y, h);
        return px[ty * w + tx];
    }

    /** Drops the atlas that GUI items are rendered into once; the stand-in's GUI draws no items, so it keeps none. */
    private void invalidateItemAtlas() {
    }

    private static int blend(final int dst, final int src) {
        final int a = src >>> 24;
        if (a == 255) return src;
        if (a == 0) return dst;
        final int da = dst >>> 24;
        final int outA = a + da * (255 - a) / 255;
        final int r = (ARGB.red(src) * a + ARGB.red(dst) * (255 - a)) / 255;
        final int g = (ARGB.green(src) * a + ARGB.green(dst) * (255 - a)) / 255;
        final int b = (ARGB.blue(src) * a + ARGB.blue(dst) * (255 - a)) / 255;
        return ARGB.color(outA, r, g, b);
    }

    /**
     * Frees nothing here; the game's renderer releases its GPU resources when closed.
     */
    @Override
    public void close() {
    }
}
