// Stand-in for the game's chat screen: a line to type in at the bottom, over the chat; Enter sends
// it as a chat message, or as a command when it starts with '/'.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    /** isDraft: whether the line is a draft kept from before; the stand-in keeps none. */
    public ChatScreen(final String initial, final boolean isDraft) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        addRenderableWidget(input);
        setFocused(input);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        // Only Enter is handled here: the sent line is not added to the chat history, and there is
        // no arrow-key history or command suggestion list as in the game's chat screen.
        if (event.key() != GLFW.GLFW_KEY_ENTER && event.key() != GLFW.GLFW_KEY_KP_ENTER) return super.keyPressed(event);
        final String text = input.getValue().trim();
        if (!text.isEmpty() && minecraft.getConnection() != null) {
            if (text.startsWith("/")) {
                minecraft.getConnection().sendCommand(text.substring(1));
            } else {
                minecraft.getConnection().sendChat(text);
            }
        }
        // A command may have opened a screen of its own (the death screen): that one stays.
        if (minecraft.gui.screen() == this) minecraft.gui.setScreen(null);
        return true;
    }

    /** No backdrop: the world and the chat stay in view. */
    @Override
    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        g.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
