// Stand-in for the game's toasts: notices that slide in at the top right, stay five seconds and
// slide out again, at most five at a time, drawn above everything each frame.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public class ToastManager {
    private static final Identifier BACKGROUND_SPRITE = Identifier.withDefaultNamespace("toast/system");
    private static final long SHOWN_MS = 5000;
    private static final long SLIDE_MS = 600;
    private final Minecraft minecraft;
    private final Deque<Toast> queued = new ArrayDeque<>();
    private final List<Toast> visible = new ArrayList<>();

    private static final class Toast {
        final Component title;
        final Component message;
        long shownAt = -1;

        Toast(final Component title, final Component message) {
            this.title = title;
            this.message = message;
        }
    }

    public ToastManager(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The game's addToast takes a Toast object. This stub takes only a title and a message and
     * draws every toast the same way.
     */
    public void addToast(final Component title, final Component message) {
        queued.add(new Toast(title, message));
    }

    public void extractRenderState(final GuiGraphicsExtractor g) {
        final long now = Util.getMillis();
        visible.removeIf(t -> now - t.shownAt > SHOWN_MS + SLIDE_MS);
        while (visible.size() < 5 && !queued.isEmpty()) {
            final Toast t = queued.poll();
            t.shownAt = now;
            visible.add(t);
        }
        for (int i = 0; i < visible.size(); i++) {
            final Toast t = visible.get(i);
            final long age = now - t.shownAt;
            final float in = Math.min(1f, Math.min(age, SHOWN_MS + SLIDE_MS - age) / (float) SLIDE_MS);
            final int x = g.guiWidth() - Math.round(160 * in);
            final int y = i * 32;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND_SPRITE, x, y, 160, 32);
            g.text(minecraft.font, t.title, x + 18, y + 7, 0xFFFFFF00, false);
            g.text(minecraft.font, minecraft.font.plainSubstrByWidth(t.message.getString(), 136), x + 18, y + 18, 0xFFFFFFFF, false);
        }
    }
}
