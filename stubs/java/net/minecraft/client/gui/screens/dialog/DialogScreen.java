// Stand-in for the game's dialog screen (a server's notice): its title, its body and a button
// back to the screen before.
package net.minecraft.client.gui.screens.dialog;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DialogScreen extends Screen {
    private final Screen previousScreen;
    private final Component body;

    public DialogScreen(final Screen previousScreen, final Component title, final Component body) {
        super(title);
        this.previousScreen = previousScreen;
        this.body = body;
    }

    @Override
    protected void init() {
        // A single OK button that goes back; the game's dialogs can also carry inputs and several
        // action buttons.
        addRenderableWidget(Button.builder(Component.translatable("gui.ok"), b -> onClose())
                .bounds(width / 2 - 75, height - 30, 150, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
        g.textWithWordWrap(font, body, width / 2 - 150, 40, 300, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(previousScreen);
    }
}
