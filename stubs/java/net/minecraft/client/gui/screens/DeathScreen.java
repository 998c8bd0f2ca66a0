// Stand-in for the game's death screen: the cause of death, then respawn or leave to the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;

    public DeathScreen(final Component causeOfDeath, final boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
    }

    @Override
    protected void init() {
        // Both buttons are active at once, and hardcore only changes the title; the game's death
        // screen enables its buttons after a short delay and offers spectating instead of
        // respawning in hardcore.
        addRenderableWidget(Button.builder(Component.translatable("deathScreen.respawn"), b -> {
            minecraft.player.respawn();
            minecraft.gui.setScreen(null);
        }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"), b -> minecraft.disconnect(new TitleScreen()))
                .bounds(width / 2 - 100, height / 4 + 96, 200, 20).build());
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        g.fillGradient(0, 0, width, height, 0x60500000, 0xA0803030);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.pose().pushMatrix();
        g.pose().scale(2f, 2f);
        g.centeredText(font, title, width / 4, 30, 0xFFFFFFFF);
        g.pose().popMatrix();
        if (causeOfDeath != null) g.centeredText(font, causeOfDeath, width / 2, 85, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
