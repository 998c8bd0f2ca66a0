// Stand-in for the game's one glyph of prepared text.
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2f;

public record GlyphRenderState(Matrix3x2f pose, BakedSheetGlyph.GlyphInstance renderable, ScreenRectangle scissorArea)
        implements GuiElementRenderState {
    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.singleTextureWithLightmap(renderable.textureView(),
                RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
    }

    @Override
    public float x0() {
        return renderable.x() + renderable.glyph().left();
    }

    @Override
    public float x1() {
        return renderable.x() + renderable.glyph().right();
    }

    @Override
    public float y0() {
        return renderable.y() + renderable.glyph().up();
    }

    @Override
    public float y1() {
        return renderable.y() + renderable.glyph().down();
    }

    @Override
    public float u0() {
        return renderable.glyph().u0();
    }

    @Override
    public float u1() {
        return renderable.glyph().u1();
    }

    @Override
    public float v0() {
        return renderable.glyph().v0();
    }

    @Override
    public float v1() {
        return renderable.glyph().v1();
    }

    @Override
    public int color(final float u, final float v) {
        return renderable.color();
    }
}
