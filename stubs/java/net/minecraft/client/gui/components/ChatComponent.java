// Stand-in for the game's chat: each message added is logged and split into lines of the chat's
// width; the newest lines are drawn at the bottom left and fade ten seconds after they came,
// except while the chat screen is open.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatComponent {
    private static final Logger LOG = LoggerFactory.getLogger("Chat");
    private static final int MAX_MESSAGES = 100;
    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<Line> trimmedMessages = new ArrayList<>();

    private record GuiMessage(long addedTime, Component content) {
    }

    private record Line(long addedTime, FormattedCharSequence text) {
    }

    public ChatComponent(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(final Component message) {
        LOG.info("[CHAT] {}", message.getString());
        final GuiMessage m = new GuiMessage(Util.getMillis(), message);
        addMessageToDisplayQueue(m);
        allMessages.add(0, m);
        if (allMessages.size() > MAX_MESSAGES) allMessages.remove(MAX_MESSAGES);
    }

    private void addMessageToDisplayQueue(final GuiMessage message) {
        for (final FormattedCharSequence line : minecraft.font.split(message.content(), getWidth())) {
            trimmedMessages.add(0, new Line(message.addedTime(), line));
        }
        while (trimmedMessages.size() > MAX_MESSAGES) trimmedMessages.remove(trimmedMessages.size() - 1);
    }

    /** Splits every message again, as after the chat's size or font changed. */
    public void refreshTrimmedMessages() {
        trimmedMessages.clear();
        for (int i = allMessages.size() - 1; i >= 0; i--) addMessageToDisplayQueue(allMessages.get(i));
    }

    public int getWidth() {
        // Fixed at 320 before scaling, where the game takes the chat's width from the chat-width
        // option.
        return (int) Math.floor(320 / getScale());
    }

    public double getScale() {
        return Math.max(0.25, minecraft.options.chatScale().get());
    }

    public void extractRenderState(final GuiGraphicsExtractor g, final boolean focused) {
        final float scale = (float) getScale();
        final double opacity = minecraft.options.chatOpacity().get() * 0.9 + 0.1;
        final long now = Util.getMillis();
        g.pose().pushMatrix();
        g.pose().translate(4, g.guiHeight() - 40);
        g.pose().scale(scale, scale);
        // Fixed at 20 lines while open and 10 while closed, where the game takes these counts from
        // the chat-height options.
        for (int i = 0; i < Math.min(trimmedMessages.size(), focused ? 20 : 10); i++) {
            final Line line = trimmedMessages.get(i);
            // The last second of a line's ten fades it out.
            final double fade = focused ? 1 : Mth.clamp((10000 - (now - line.addedTime())) / 1000.0, 0, 1);
            final int alpha = (int) (255 * fade * fade * opacity);
            if (alpha <= 3) continue;
            final int y = -i * 9;
            g.fill(-4, y - 9, getWidth() + 4, y, ARGB.color(alpha / 2, 0));
            g.text(minecraft.font, line.text(), 0, y - 8, ARGB.color(alpha, 0xFFFFFF), true);
        }
        g.pose().popMatrix();
    }
}
