// Stand-in for the game's GUI drawing API: each call submits quads or text to the frame's
// GuiRenderState under the current pose and scissor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final Identifier TOOLTIP_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("tooltip/background");
    private static final Identifier TOOLTIP_FRAME_SPRITE = Identifier.withDefaultNamespace("tooltip/frame");
    private final Minecraft minecraft;
    private final GuiRenderState guiRenderState;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** The scissors in effect, innermost on top (the text audit reads its peek()). */
    private final Deque<ScreenRectangle> scissorStack = new ArrayDeque<>();
    public final int mouseX;
    public final int mouseY;
    private Runnable deferredTooltip;

    public GuiGraphicsExtractor(final Minecraft minecraft, final GuiRenderState guiRenderState, final int mouseX, final int mouseY) {
        this.minecraft = minecraft;
        this.guiRenderState = guiRenderState;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
        guiRenderState.nextStratum();
    }

    private ScreenRectangle scissor() {
        return scissorStack.peek();
    }

    public void enableScissor(final int x0, final int y0, final int x1, final int y1) {
        ScreenRectangle r = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformMaxBounds(pose);
        final ScreenRectangle outer = scissorStack.peek();
        if (outer != null) {
            r = outer.intersection(r);
            if (r == null) r = new ScreenRectangle(0, 0, 0, 0);
        }
        scissorStack.push(r);
    }

    public void disableScissor() {
        // An empty stack throws NoSuchElementException from ArrayDeque here, where the game throws
        // IllegalStateException for a scissor stack underflow.
        scissorStack.pop();
    }

    public boolean containsPointInScissor(final int x, final int y) {
        final ScreenRectangle s = scissorStack.peek();
        return s == null || s.containsPoint(x, y);
    }

    public void fill(final int x0, final int y0, final int x1, final int y1, final int color) {
        fill(RenderPipelines.GUI, x0, y0, x1, y1, color);
    }

    public void fill(final RenderPipeline pipeline, final int x0, final int y0, final int x1, final int y1, final int color) {
        // The pipeline argument is ignored and every rectangle is submitted alike, unlike the
        // game, which draws it with the given pipeline.
        submitRect(x0, y0, x1, y1, color, color);
    }

    public void fillGradient(final int x0, final int y0, final int x1, final int y1, final int top, final int bottom) {
        submitRect(x0, y0, x1, y1, top, bottom);
    }

    private void submitRect(final int x0, final int y0, final int x1, final int y1, final int c1, final int c2) {
        guiRenderState.addGuiElement(new ColoredRectangleRenderState(new Matrix3x2f(pose),
                Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), c1, c2, scissor()));
    }

    public void hLine(final int x0, final int x1, final int y, final int color) {
        fill(Math.min(x0, x1), y, Math.max(x0, x1) + 1, y + 1, color);
    }

    public void vLine(final int x, final int y0, final int y1, final int color) {
        fill(x, Math.min(y0, y1) + 1, x + 1, Math.max(y0, y1), color);
    }

    public void text(final Font font, final String text, final int x, final int y, final int color, final boolean shadow) {
        if (text != null) text(font, FormattedCharSequence.forward(text, net.minecraft.network.chat.Style.EMPTY), x, y, color, shadow);
    }

    public void text(final Font font, final Component text, final int x, final int y, final int color, final boolean shadow) {
        if (text != null) text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public void text(final Font font, final FormattedCharSequence text, final int x, final int y, final int color, final boolean shadow) {
        // Fully transparent text is not drawn, as in the game.
        if ((color >>> 24) == 0) return;
        guiRenderState.addText(new GuiTextRenderState(font, text, new Matrix3x2f(pose), x, y, color, shadow, scissor()));
    }

    public void text(final Font font, final String text, final int x, final int y, final int color) {
        text(font, text, x, y, color, true);
    }

    public void text(final Font font, final Component text, final int x, final int y, final int color) {
        text(font, text, x, y, color, true);
    }

    public void centeredText(final Font font, final String text, final int x, final int y, final int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(final Font font, final Component text, final int x, final int y, final int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void textWithWordWrap(final Font font, final FormattedText text, final int x, final int y, final int width, final int color) {
        textWithWordWrap(font, text, x, y, width, color, true);
    }

    public void textWithWordWrap(final Font font, final FormattedText text, final int x, int y, final int width, final int color, final boolean shadow) {
        for (final FormattedCharSequence line : font.split(text, width)) {
            text(font, line, x, y, color, shadow);
            y += font.lineHeight;
        }
    }

    public void blit(final RenderPipeline pipeline, final Identifier id, final int x, final int y, final float u, final float v,
                     final int w, final int h, final int texW, final int texH) {
        blit(pipeline, id, x, y, u, v, w, h, w, h, texW, texH, -1);
    }

    public void blit(final RenderPipeline pipeline, final Identifier id, final int x, final int y, final float u, final float v,
                     final int w, final int h, final int texW, final int texH, final int color) {
        blit(pipeline, id, x, y, u, v, w, h, w, h, texW, texH, color);
    }

    public void blit(final RenderPipeline pipeline, final Identifier id, final int x, final int y, final float u, final float v,
                     final int w, final int h, final int uw, final int vh, final int texW, final int texH) {
        blit(pipeline, id, x, y, u, v, w, h, uw, vh, texW, texH, -1);
    }

    /** Draws the region u, v, uw x vh of a texture of texW x texH stretched over w x h at x, y. */
    public void blit(final RenderPipeline pipeline, final Identifier id, final int x, final int y, final float u, final float v,
                     final int w, final int h, final int uw, final int vh, final int texW, final int texH, final int color) {
        final AbstractTexture texture = minecraft.getTextureManager().getTexture(id);
        // The pipeline is ignored here too, unlike the game, where it decides how the textured
        // quad is drawn.
        submitBlit(texture, x, y, x + w, y + h, u / texW, (u + uw) / texW, v / texH, (v + vh) / texH, color);
    }

    /** Draws a sprite of the GUI atlas (textures/gui/sprites/ in the packs), stretched over the area. */
    public void blitSprite(final RenderPipeline pipeline, final Identifier sprite, final int x, final int y, final int w, final int h) {
        blitSprite(pipeline, sprite, x, y, w, h, -1);
    }

    public void blitSprite(final RenderPipeline pipeline, final Identifier sprite, final int x, final int y, final int w, final int h, final int color) {
        blitSprite(pipeline, minecraft.getAtlasManager().getAtlasOrThrow(AtlasIds.GUI).getSprite(sprite), x, y, w, h, color);
    }

    public void blitSprite(final RenderPipeline pipeline, final TextureAtlasSprite sprite, final int x, final int y, final int w, final int h) {
        blitSprite(pipeline, sprite, x, y, w, h, -1);
    }

    /** Draws the sprite's region of its atlas, stretched over the area; nothing before the atlases first load. */
    public void blitSprite(final RenderPipeline pipeline, final TextureAtlasSprite sprite, final int x, final int y, final int w, final int h, final int color) {
        if (sprite == null) return;
        // The sprite is always stretched and the pipeline ignored, unlike the game, which follows
        // the sprite's GUI scaling metadata to tile or nine-slice it.
        submitBlit(minecraft.getTextureManager().getTexture(sprite.atlasLocation()), x, y, x + w, y + h,
                sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(), color);
    }

    private void submitBlit(final AbstractTexture texture, final int x0, final int y0, final int x1, final int y1,
                            final float u0, final float u1, final float v0, final float v1, final int color) {
        if (texture == null || texture.getTextureView() == null) return;
        guiRenderState.addGuiElement(new BlitRenderState(TextureSetup.singleTexture(texture.getTextureView(), texture.getSampler()),
                new Matrix3x2f(pose), x0, y0, x1, y1, u0, u1, v0, v1, color, scissor()));
    }

    public void setTooltipForNextFrame(final Font font, final Component text, final int x, final int y) {
        setTooltipForNextFrame(font, font.split(text, Math.max(guiWidth() / 2, 170)), x, y);
    }

    public void setTooltipForNextFrame(final Font font, final List<FormattedCharSequence> lines, final int x, final int y) {
        deferredTooltip = () -> tooltip(font, lines, x, y);
    }

    /** Draws what was deferred to the end of the frame: the tooltip, above everything else. */
    public void renderDeferredElements() {
        if (deferredTooltip != null) {
            nextStratum();
            deferredTooltip.run();
            deferredTooltip = null;
        }
    }

    private void tooltip(final Font font, final List<FormattedCharSequence> lines, final int mx, final int my) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (final FormattedCharSequence l : lines) w = Math.max(w, font.width(l));
        final int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mx + 12;
        int y = my - 12;
        if (x + w > guiWidth()) x = Math.max(4, mx - 16 - w);
        if (y + h + 3 > guiHeight()) y = guiHeight() - h - 3;
        blitSprite(RenderPipelines.GUI_TEXTURED, TOOLTIP_BACKGROUND_SPRITE, x - 3, y - 4, w + 6, h + 8);
        blitSprite(RenderPipelines.GUI_TEXTURED, TOOLTIP_FRAME_SPRITE, x - 3, y - 4, w + 6, h + 8);
        for (final FormattedCharSequence l : lines) {
            text(font, l, x, y, -1, true);
            y += 10;
        }
    }
}
