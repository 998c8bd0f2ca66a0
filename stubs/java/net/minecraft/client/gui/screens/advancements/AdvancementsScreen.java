// Stand-in for the game's advancements screen: the window of advancement tabs; no world here
// grants advancements, so it says there are none.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen {
    private final Screen lastScreen;

    public AdvancementsScreen(final Screen lastScreen) {
        super(Component.translatable("gui.advancements"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        final int x = (width - 252) / 2;
        final int y = (height - 140) / 2;
        g.fill(x, y, x + 252, y + 140, 0xFFC6C6C6);
        g.fill(x + 9, y + 18, x + 243, y + 131, 0xFF000000);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, title, x + 8, y + 6, 0xFF404040, false);
        // The empty message is always shown and no tabs are drawn; the game draws the tabs of the
        // advancements it has received and shows this message only when there are none.
        g.centeredText(font, Component.translatable("advancements.empty"), width / 2, y + 70, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
