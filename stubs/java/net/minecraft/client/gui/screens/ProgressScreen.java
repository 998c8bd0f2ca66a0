// Stand-in for the game's progress screen: the task's header, its current stage and how far it is.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    private final boolean clearScreenAfterStop;
    private Component header;
    private Component stage;
    private int progress;
    private boolean stop;

    public ProgressScreen(final boolean clearScreenAfterStop) {
        super(Component.empty());
        this.clearScreenAfterStop = clearScreenAfterStop;
    }

    public void progressStartNoAbort(final Component header) {
        this.header = header;
        progressStage(Component.translatable("menu.working"));
    }

    public void progressStage(final Component stage) {
        this.stage = stage;
        progressStagePercentage(0);
    }

    public void progressStagePercentage(final int progress) {
        this.progress = progress;
    }

    public void stop() {
        stop = true;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        if (stop) {
            if (clearScreenAfterStop) minecraft.gui.setScreen(null);
            return;
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (header != null) g.centeredText(font, header, width / 2, 70, 0xFFFFFFFF);
        if (stage != null && progress != 0) {
            g.centeredText(font, Component.empty().append(stage).append(" " + progress + "%"), width / 2, 90, 0xFFFFFFFF);
        } else if (stage != null) {
            g.centeredText(font, stage, width / 2, 90, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
