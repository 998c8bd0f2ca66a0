// Stand-in for the game's waiting screen: a title, a message and one button (cancel or back).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class GenericWaitingScreen extends Screen {
    private final Component message;
    private final Component buttonLabel;
    private final Runnable buttonCallback;

    public GenericWaitingScreen(final Component title, final Component message, final Component buttonLabel, final Runnable buttonCallback) {
        super(title);
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.buttonCallback = buttonCallback;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(buttonLabel, b -> onClose()).bounds(width / 2 - 100, height / 2 + 40, 200, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, height / 2 - 40, 0xFFFFFFFF);
        // The message is drawn as one line here, while the game's waiting screen wraps it over
        // several lines.
        if (message != null) g.centeredText(font, message, width / 2, height / 2 - 10, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        buttonCallback.run();
    }
}
