// Stand-in for the game's skin customization screen: which parts of the skin are shown.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkinCustomizationScreen extends OptionsSubScreen {
    public SkinCustomizationScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("options.skinCustomisation.title"));
    }

    @Override
    protected void addOptions() {
        // Only the model parts are listed, unlike the game's screen, which also sets the main
        // hand.
        list.addSmall(options.modelParts().toArray(OptionInstance[]::new));
    }
}
