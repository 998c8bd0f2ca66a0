// Stand-in for the game's resource loading overlay: the progress bar over a plain backdrop while a
// reload runs, held for a second when it ends, then faded out over the next.
package net.minecraft.client.gui.screens;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

public class LoadingOverlay extends Overlay {
    private static final int BRAND_BACKGROUND = 0xEF323D;
    private final Minecraft minecraft;
    private final ReloadInstance reload;
    private final Consumer<Optional<Throwable>> onFinish;
    private final boolean fadeIn;
    private float currentProgress;
    private long fadeOutStart = -1L;
    private long fadeInStart = -1L;

    public LoadingOverlay(final Minecraft minecraft, final ReloadInstance reload, final Consumer<Optional<Throwable>> onFinish, final boolean fadeIn) {
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
        this.fadeIn = fadeIn;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        final int w = g.guiWidth();
        final int h = g.guiHeight();
        final long now = Util.getMillis();
        if (fadeIn && fadeInStart == -1L) fadeInStart = now;
        final float fo = fadeOutStart > -1L ? (now - fadeOutStart) / 1000f : -1f;
        final float fi = fadeInStart > -1L ? (now - fadeInStart) / 500f : -1f;
        final float alpha;
        if (fo >= 1f) {
            if (minecraft.gui.screen() != null) minecraft.gui.screen().extractRenderStateWithTooltipAndSubtitles(g, 0, 0, partialTick);
            alpha = 1f - Mth.clamp(fo - 1f, 0f, 1f);
        } else if (fadeIn) {
            if (minecraft.gui.screen() != null && fi < 1f) minecraft.gui.screen().extractRenderStateWithTooltipAndSubtitles(g, mouseX, mouseY, partialTick);
            alpha = Mth.clamp(fi, 0.15f, 1f);
        } else {
            alpha = 1f;
        }
        g.nextStratum();
        final int a = Math.round(alpha * 255);
        g.fill(0, 0, w, h, ARGB.color(a, BRAND_BACKGROUND));
        currentProgress = Mth.clamp(currentProgress * 0.95f + reload.getActualProgress() * 0.05f, 0f, 1f);
        // No logo is drawn, only the backdrop and the bar, and the backdrop colour is fixed; the
        // game's overlay draws the brand logo above the bar and can switch to a dark backdrop by
        // option.
        final int barW = Math.min(w * 3 / 4, 240);
        final int x0 = (w - barW) / 2;
        final int y0 = h * 3 / 4;
        g.fill(x0 - 2, y0 - 2, x0 + barW + 2, y0 + 8, ARGB.color(a, 0xFFFFFF));
        g.fill(x0 - 1, y0 - 1, x0 + barW + 1, y0 + 7, ARGB.color(a, BRAND_BACKGROUND));
        g.fill(x0, y0, x0 + Math.round(barW * currentProgress), y0 + 6, ARGB.color(a, 0xFFFFFF));
        if (fo >= 2f) minecraft.gui.setOverlay(null);
        if (fadeOutStart == -1L && reload.isDone() && (!fadeIn || fi >= 2f)) {
            fadeOutStart = now;
            onFinish.accept(reload.error());
            if (minecraft.gui.screen() != null) minecraft.gui.screen().init(g.guiWidth(), g.guiHeight());
        }
    }
}
