// Stand-in for the game's book reading screen: one page at a time, turned with the page buttons.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    private final List<Component> pages;
    private int currentPage;

    public BookViewScreen(final List<Component> pages) {
        super(Component.translatable("book.view.title"));
        this.pages = pages;
    }

    @Override
    protected void init() {
        // Both page buttons stay shown; the game hides back on the first page and forward on the
        // last.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> currentPage = Math.max(0, currentPage - 1))
                .bounds(width / 2 - 76, 159, 23, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> currentPage = Math.min(pages.size() - 1, currentPage + 1))
                .bounds(width / 2 + 53, 159, 23, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, 196, 200, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        g.fill(width / 2 - 73, 2, width / 2 + 73, 182, 0xFFF5EDD6);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (pages.isEmpty()) return;
        final Component pageMsg = Component.translatable("book.pageIndicator", currentPage + 1, pages.size());
        g.text(font, pageMsg, width / 2 + 58 - font.width(pageMsg), 18, 0xFF000000, false);
        g.textWithWordWrap(font, pages.get(currentPage), width / 2 - 56, 32, 114, 0xFF000000, false);
    }
}
