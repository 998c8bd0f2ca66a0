// Stand-in for the game's book writing screen: text typed onto pages (Enter starts a line, the page
// buttons turn or add pages); Done sends the pages to the server.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class BookEditScreen extends Screen {
    private final List<String> pages = new ArrayList<>();
    private int currentPage;

    public BookEditScreen(final List<String> pages) {
        super(Component.translatable("book.edit.title"));
        this.pages.addAll(pages);
        if (this.pages.isEmpty()) this.pages.add("");
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("<"), b -> currentPage = Math.max(0, currentPage - 1))
                .bounds(width / 2 - 76, 159, 23, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            // New pages are added with no cap; the game stops adding pages at 100.
            if (++currentPage == pages.size()) pages.add("");
        }).bounds(width / 2 + 53, 159, 23, 20).build());
        // Only Done is offered; the game's screen also has a Sign button that gives the book a
        // title.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, 196, 200, 20).build());
    }

    private void type(final String s) {
        // Only the wrapped height limits a page here; the game also caps a page at 1024
        // characters.
        final String page = pages.get(currentPage) + s;
        // A page holds what fits in 14 lines.
        if (font.wordWrapHeight(page, 114) <= 14 * font.lineHeight) pages.set(currentPage, page);
    }

    @Override
    public boolean charTyped(final CharacterEvent event) {
        type(event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        final String page = pages.get(currentPage);
        switch (event.key()) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> type("\n");
            case GLFW.GLFW_KEY_BACKSPACE -> pages.set(currentPage, page.isEmpty() ? "" : page.substring(0, page.length() - 1));
            default -> {
                return super.keyPressed(event);
            }
        }
        return true;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        g.fill(width / 2 - 73, 2, width / 2 + 73, 182, 0xFFF5EDD6);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        final Component pageMsg = Component.translatable("book.pageIndicator", currentPage + 1, pages.size());
        g.text(font, pageMsg, width / 2 + 58 - font.width(pageMsg), 18, 0xFF000000, false);
        g.textWithWordWrap(font, Component.literal(pages.get(currentPage) + "_"), width / 2 - 56, 32, 114, 0xFF000000, false);
    }

    /** Done: the pages go to the server, which writes them into the book. */
    @Override
    public void onClose() {
        if (minecraft.getConnection() != null) minecraft.getConnection().sendAction("edit book " + pages);
        minecraft.gui.setScreen(null);
    }
}
