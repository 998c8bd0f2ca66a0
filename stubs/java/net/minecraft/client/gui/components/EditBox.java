// Stand-in for the game's text field: one line of text edited with the keyboard (cursor, selection,
// clipboard), scrolled to keep the cursor in view, telling a responder of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private static final Identifier SPRITE = Identifier.withDefaultNamespace("widget/text_field");
    private static final Identifier SPRITE_HIGHLIGHTED = Identifier.withDefaultNamespace("widget/text_field_highlighted");
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int displayPos;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;
    private long focusedTime;

    public EditBox(final Font font, final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(final Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(final Component hint) {
        this.hint = hint;
    }

    public void setBordered(final boolean bordered) {
        this.bordered = bordered;
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange();
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
        onValueChange();
    }

    private void onValueChange() {
        cursorPos = Math.min(cursorPos, value.length());
        highlightPos = Math.min(highlightPos, value.length());
        if (responder != null) responder.accept(value);
    }

    private String selected() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    /** Replaces the selection (or inserts at the cursor) with the text, cut to the room left. */
    public void insertText(final String text) {
        final int from = Math.min(cursorPos, highlightPos);
        final int to = Math.max(cursorPos, highlightPos);
        final StringBuilder clean = new StringBuilder();
        text.codePoints().filter(cp -> cp >= ' ' && cp != 127 && cp != 167).forEach(clean::appendCodePoint);
        final int room = maxLength - value.length() + (to - from);
        final String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        // No filter predicate is checked before the value changes, where the game's text field can
        // refuse an edit through a filter set on it.
        value = value.substring(0, from) + add + value.substring(to);
        cursorPos = highlightPos = from + add.length();
        onValueChange();
    }

    /** Deletes the selection, or the character before (dir -1) or after (dir 1) the cursor. */
    private void delete(final int dir) {
        if (cursorPos == highlightPos) {
            final int at = cursorPos + dir;
            if (at < 0 || at > value.length()) return;
            highlightPos = at;
        }
        insertText("");
    }

    private void moveCursor(final int pos, final boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!select) highlightPos = cursorPos;
    }

    @Override
    public void setFocused(final boolean focused) {
        if (focused && !isFocused()) focusedTime = Util.getMillis();
        super.setFocused(focused);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (!isActive() || !isFocused()) return false;
        final boolean shift = event.hasShiftDown();
        final long window = Minecraft.getInstance().getWindow().handle();
        if (event.hasControlDown()) {
            switch (event.key()) {
                case GLFW.GLFW_KEY_A -> {
                    cursorPos = value.length();
                    highlightPos = 0;
                    return true;
                }
                case GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_X -> {
                    GLFW.glfwSetClipboardString(window, selected());
                    if (event.key() == GLFW.GLFW_KEY_X) insertText("");
                    return true;
                }
                case GLFW.GLFW_KEY_V -> {
                    final String clip = GLFW.glfwGetClipboardString(window);
                    if (clip != null) insertText(clip);
                    return true;
                }
                default -> {
                }
            }
        }
        switch (event.key()) {
            // Backspace and Delete remove one character even with Control held, where the game's
            // text field deletes a whole word.
            case GLFW.GLFW_KEY_BACKSPACE -> delete(-1);
            case GLFW.GLFW_KEY_DELETE -> delete(1);
            // Left and Right move one character even with Control held, where the game's text
            // field jumps by word.
            case GLFW.GLFW_KEY_LEFT -> moveCursor(cursorPos - 1, shift);
            case GLFW.GLFW_KEY_RIGHT -> moveCursor(cursorPos + 1, shift);
            case GLFW.GLFW_KEY_HOME -> moveCursor(0, shift);
            case GLFW.GLFW_KEY_END -> moveCursor(value.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(final CharacterEvent event) {
        if (!isActive() || !isFocused()) return false;
        insertText(event.codepointAsString());
        return true;
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    @Override
    public void onClick(final MouseButtonEvent event, final boolean doubleClick) {
        final String shown = font.plainSubstrByWidth(value.substring(displayPos), (int) event.x() - textX());
        moveCursor(displayPos + shown.length(), event.hasShiftDown());
    }

    @Override
    protected void extractWidgetRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        if (bordered) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, isFocused() ? SPRITE_HIGHLIGHTED : SPRITE, getX(), getY(), width, height);
        }
        // Scroll so the cursor stays inside the box.
        displayPos = Math.min(displayPos, Math.min(cursorPos, value.length()));
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        while (cursorPos > displayPos + shown.length() && displayPos < value.length()) {
            shown = font.plainSubstrByWidth(value.substring(++displayPos), innerWidth());
        }
        final int x = textX();
        final int y = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && !isFocused() && hint != null) {
            g.text(font, hint, x, y, 0xFF808080, true);
        }
        g.text(font, shown, x, y, active ? 0xFFE0E0E0 : 0xFF707070, true);
        final int from = Math.max(displayPos, Math.min(cursorPos, highlightPos));
        final int to = Math.min(displayPos + shown.length(), Math.max(cursorPos, highlightPos));
        if (to > from) {
            g.fill(x + font.width(value.substring(displayPos, from)), y - 1,
                    x + font.width(value.substring(displayPos, to)), y + 9, 0x800000FF);
        }
        if (isFocused() && (Util.getMillis() - focusedTime) / 300 % 2 == 0) {
            final int cx = x + font.width(value.substring(displayPos, Math.min(cursorPos, displayPos + shown.length())));
            if (cursorPos >= value.length()) {
                g.text(font, "_", cx, y, 0xFFE0E0E0, true);
            } else {
                g.fill(cx, y - 1, cx + 1, y + 9, 0xFFD0D0D0);
            }
        }
    }

    @Override
    protected void updateWidgetNarration(final NarrationElementOutput output) {
        output.add("title", Component.translatable("narration.edit_box", value));
    }
}
