// Stand-in for the game's filled or gradient rectangle.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.util.ARGB;

import org.joml.Matrix3x2f;

public record ColoredRectangleRenderState(Matrix3x2f pose, float x0, float y0, float x1, float y1, int col1, int col2,
                                          ScreenRectangle scissorArea) implements GuiElementRenderState {
    @Override
    public int color(final float u, final float v) {
        return col1 == col2 ? col1 : ARGB.lerp(v, col1, col2);
    }

    @Override
    public TextureSetup textureSetup() {
        // Always null in this stub, while the game's rectangle takes its texture setup as an
        // argument.
        return null;
    }
}
