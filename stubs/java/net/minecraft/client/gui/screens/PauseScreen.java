// Stand-in for the game's pause menu in a world: back to the game, or leave the world or server.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(final boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (!showPauseMenu) return;
        final int x = width / 2 - 102;
        // Only these two buttons; the game's pause menu also offers options, advancements,
        // statistics and more.
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.gui.setScreen(null))
                .bounds(x, height / 4 + 32, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.disconnect"), b -> minecraft.disconnect(new TitleScreen()))
                .bounds(x, height / 4 + 128, 204, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, showPauseMenu ? 40 : 10, 0xFFFFFFFF);
    }
}
