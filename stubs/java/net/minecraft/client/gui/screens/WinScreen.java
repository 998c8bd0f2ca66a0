// Stand-in for the game's end credits: the lines of the end poem (texts/end.txt) and the credits
// (texts/credits.txt) from the resources, scrolled up; Escape or the end finishes them.
package net.minecraft.client.gui.screens;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class WinScreen extends Screen {
    private final boolean poem;
    private final Runnable onFinished;
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private float scroll;

    public WinScreen(final boolean poem, final Runnable onFinished) {
        super(Component.translatable("credits_and_attribution.screen.title"));
        this.poem = poem;
        this.onFinished = onFinished;
    }

    @Override
    protected void init() {
        lines.clear();
        if (poem) read("texts/end.txt");
        read("texts/credits.txt");
    }

    private void read(final String path) {
        final var res = minecraft.getResourceManager().getResource(Identifier.withDefaultNamespace(path));
        if (res.isEmpty()) return;
        try (BufferedReader in = res.get().openAsReader()) {
            // Lines are added as read; the game also puts the player's name in place of PLAYERNAME
            // in the poem, which this stub never does.
            for (String l; (l = in.readLine()) != null; ) lines.addAll(font.split(Component.literal(l), 256));
            lines.add(FormattedCharSequence.EMPTY);
        } catch (final IOException e) {
            org.slf4j.LoggerFactory.getLogger("WinScreen").warn("Cannot read {}", path, e);
        }
    }

    @Override
    public void tick() {
        scroll += 0.5f;
        if (scroll > height + lines.size() * 12) onClose();
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        g.fill(0, 0, width, height, 0xFF000000);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        int y = height - (int) scroll;
        for (final FormattedCharSequence l : lines) {
            if (y > -12 && y < height) g.text(font, l, width / 2 - 128, y, 0xFFFFFFFF, true);
            y += 12;
        }
    }

    @Override
    public void onClose() {
        onFinished.run();
    }
}
