// Stand-in for the game's renderer: each frame it extracts the world, HUD, screen and overlay
// into the GUI state, then draws that state into the frame in software.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

public class GameRenderer implements AutoCloseable {
    private final Minecraft minecraft;
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final GuiRenderer guiRenderer = new GuiRenderer(guiRenderState);
    private final RenderTarget mainRenderTarget = new RenderTarget();

    public GameRenderer(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public void extract(final DeltaTracker deltaTracker, final boolean isLevelLoading) {
        guiRenderState.reset();
        final var window = minecraft.getWindow();
        final int mx = (int) minecraft.mouseGuiX();
        final int my = (int) minecraft.mouseGuiY();
        final GuiGraphicsExtractor g = new GuiGraphicsExtractor(minecraft, guiRenderState, mx, my);
        final float pt = deltaTracker.getGameTimeDeltaPartialTick(false);
        if (minecraft.level != null) {
            renderLevel(deltaTracker);
            if (minecraft.gui.screen() == null || !minecraft.gui.screen().isPauseScreen()) {
                minecraft.hud.extractRenderState(g, deltaTracker);
            }
            g.nextStratum();
        }
        if (minecraft.gui.overlay() != null) {
            minecraft.gui.overlay().extractRenderState(g, mx, my, pt);
        } else if (minecraft.gui.screen() != null) {
            minecraft.gui.screen().extractRenderStateWithTooltipAndSubtitles(g, mx, my, pt);
        }
        mainRenderTarget.resize(window.getWidth(), window.getHeight());
    }

    /** The world: the stand-in's is a plain sky. */
    public void renderLevel(final DeltaTracker deltaTracker) {
    }

    public void render() {
        mainRenderTarget.clear(minecraft.level != null ? 0xFF78A7FF : 0xFF000000);
        guiRenderer.render(mainRenderTarget.pixels, mainRenderTarget.width, mainRenderTarget.height,
                minecraft.getWindow().getGuiScale());
    }

    @Override
    public void close() {
        guiRenderer.close();
    }
}
