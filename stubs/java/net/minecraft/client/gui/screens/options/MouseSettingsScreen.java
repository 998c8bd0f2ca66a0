// Stand-in for the game's mouse settings screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MouseSettingsScreen extends OptionsSubScreen {
    public MouseSettingsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("options.mouse_settings.title"));
    }

    @Override
    protected void addOptions() {
        // This list holds fewer options than the game's mouse settings, which also offer invert
        // mouse, for one.
        list.addSmall(options.sensitivity(), options.rawMouseInput());
    }
}
