// Stand-in for the game's sign editing screen: four lines typed on the sign; Done sends them to the
// server.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractSignEditScreen extends Screen {
    protected final String[] messages = {"", "", "", ""};
    private int line;

    protected AbstractSignEditScreen(final Component title) {
        super(title);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height / 4 + 144, 200, 20).build());
    }

    @Override
    public boolean charTyped(final CharacterEvent event) {
        final String s = messages[line] + event.codepointAsString();
        // Every sign gets the fixed width of 90; the game takes the limit from the sign, and
        // hanging signs allow less.
        if (font.width(s) <= 90) messages[line] = s;
        return true;
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        switch (event.key()) {
            case GLFW.GLFW_KEY_UP -> line = (line + 3) % 4;
            case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> line = (line + 1) % 4;
            // Deletes only the last character; the game keeps a cursor that Left and Right move,
            // and deletes at it.
            case GLFW.GLFW_KEY_BACKSPACE -> messages[line] = messages[line].isEmpty() ? "" : messages[line].substring(0, messages[line].length() - 1);
            default -> {
                return super.keyPressed(event);
            }
        }
        return true;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
        g.fill(width / 2 - 50, 70, width / 2 + 50, 122, 0xFF9C7B4A);
        final boolean blink = Util.getMillis() / 300 % 2 == 0;
        for (int i = 0; i < 4; i++) {
            final String s = i == line && blink ? "> " + messages[i] + " <" : messages[i];
            g.text(font, s, width / 2 - font.width(s) / 2, 76 + i * 10, 0xFF000000, false);
        }
    }

    /** Done: the lines go to the server, which writes them on the sign. */
    @Override
    public void onClose() {
        if (minecraft.getConnection() != null) minecraft.getConnection().sendAction("update sign " + String.join("|", messages));
        minecraft.gui.setScreen(null);
    }
}
