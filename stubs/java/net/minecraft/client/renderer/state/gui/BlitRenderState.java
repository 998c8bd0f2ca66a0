// Stand-in for the game's textured quad.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2f;

/**
 * Carries no render pipeline in this stub, unlike the game's blit state, which holds one.
 */
public record BlitRenderState(TextureSetup textureSetup, Matrix3x2f pose, float x0, float y0, float x1, float y1,
                              float u0, float u1, float v0, float v1, int col, ScreenRectangle scissorArea)
        implements GuiElementRenderState {
    @Override
    public int color(final float u, final float v) {
        return col;
    }
}
