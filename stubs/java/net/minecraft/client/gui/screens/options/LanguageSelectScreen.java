// Stand-in for the game's language screen: the languages the packs offer; Done (or a double click)
// selects the chosen one and reloads the resources in it.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;

public class LanguageSelectScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private final LanguageManager languageManager;
    private LanguageSelectionList list;

    public LanguageSelectScreen(final Screen lastScreen, final Options options, final LanguageManager languageManager) {
        super(Component.translatable("options.language.title"));
        this.lastScreen = lastScreen;
        this.options = options;
        this.languageManager = languageManager;
    }

    @Override
    protected void init() {
        list = addRenderableWidget(new LanguageSelectionList(minecraft));
        setFocused(list);
        addRenderableWidget(Button.builder(Component.translatable("options.font"), b -> minecraft.gui.setScreen(new FontOptionsScreen(this, options)))
                .bounds(width / 2 - 155, height - 27, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onDone())
                .bounds(width / 2 + 5, height - 27, 150, 20).build());
    }

    private void onDone() {
        final LanguageSelectionList.Entry e = list.getSelected();
        if (e != null && !e.code.equals(languageManager.getSelected())) {
            languageManager.setSelected(e.code);
            options.languageCode = e.code;
            options.save();
            minecraft.reloadResourcePacks();
        }
        onClose();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Only the title is drawn here, while the game's language screen also shows a note that
        // its translations may not be accurate.
        g.centeredText(font, title, width / 2, 13, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    class LanguageSelectionList extends AbstractSelectionList<LanguageSelectionList.Entry> {
        LanguageSelectionList(final Minecraft minecraft) {
            super(minecraft, LanguageSelectScreen.this.width, LanguageSelectScreen.this.height - 65, 33, 18);
            languageManager.getLanguages().forEach((code, name) -> {
                final Entry e = new Entry(code, name);
                addEntry(e);
                if (code.equals(languageManager.getSelected())) setSelected(e);
            });
            if (getSelected() != null) ensureVisible(getSelected());
        }

        class Entry extends AbstractSelectionList.Entry<Entry> {
            final String code;
            private final Component name;

            Entry(final String code, final String name) {
                this.code = code;
                this.name = Component.literal(name.equals(code) ? code : name + " (" + code + ")");
            }

            @Override
            public void extractContent(final GuiGraphicsExtractor g, final int x, final int y, final int width, final int height,
                                       final int mouseX, final int mouseY, final boolean hovered, final float partialTick) {
                g.centeredText(font, name, x + width / 2, y + height / 2 - 4, 0xFFFFFFFF);
            }

            @Override
            public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
                setSelected(this);
                if (doubleClick) onDone();
                return true;
            }

            @Override
            public boolean keyPressed(final KeyEvent event) {
                if (!event.isConfirmation()) return false;
                onDone();
                return true;
            }
        }
    }
}
