// Stand-in for the game's GUI element: a quad in GUI units under a pose, clipped by a scissor.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2f;

public interface GuiElementRenderState {
    Matrix3x2f pose();

    float x0();

    float y0();

    float x1();

    float y1();

    /** The ARGB colour at a point of the quad, u and v from 0 to 1 across it. */
    int color(float u, float v);

    /** The texture, or null for a plain fill. */
    TextureSetup textureSetup();

    /** Texture coordinates at the quad's corners. */
    default float u0() {
        return 0;
    }

    default float u1() {
        return 1;
    }

    default float v0() {
        return 0;
    }

    default float v1() {
        return 1;
    }

    ScreenRectangle scissorArea();
}
