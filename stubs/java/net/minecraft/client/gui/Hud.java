// Stand-in for the game's in-game HUD: drawn over the world while no screen hides it.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;

public class Hud {
    private final Minecraft minecraft;
    private final ChatComponent chat;

    public Hud(final Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void extractRenderState(final GuiGraphicsExtractor g, final DeltaTracker delta) {
        extractSavingIndicator(g, delta);
        extractDeferredSubtitles();
        chat.extractRenderState(g, minecraft.gui.screen() instanceof ChatScreen);
        net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.invoker().onHudRender(g, delta);
    }

    /**
     * These three do nothing in this stub, while the game's HUD draws the saving indicator, the
     * debug overlay and subtitles.
     */
    public void extractSavingIndicator(final GuiGraphicsExtractor g, final DeltaTracker delta) {
    }

    public void extractDebugOverlay(final GuiGraphicsExtractor g) {
    }

    public void extractDeferredSubtitles() {
    }
}
