// Stand-in for the game's in-game HUD: drawn over the world while no screen hides it.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Hud {
    private final Minecraft minecraft;

    public Hud(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extractRenderState(final GuiGraphicsExtractor g, final DeltaTracker delta) {
        extractSavingIndicator(g, delta);
        extractDeferredSubtitles();
    }

    public void extractSavingIndicator(final GuiGraphicsExtractor g, final DeltaTracker delta) {
    }

    public void extractDebugOverlay(final GuiGraphicsExtractor g) {
    }

    public void extractDeferredSubtitles() {
    }
}
