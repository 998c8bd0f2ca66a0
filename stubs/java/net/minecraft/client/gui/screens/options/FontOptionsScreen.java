// Stand-in for the game's font settings screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FontOptionsScreen extends OptionsSubScreen {
    public FontOptionsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("options.font.title"));
    }

    @Override
    protected void addOptions() {
        list.addSmall(options.forceUnicodeFont(), options.japaneseGlyphVariants());
    }
}
