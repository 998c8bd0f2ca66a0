// Stand-in for the game's controls screen: the mouse and key bind screens and the movement options.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.MouseSettingsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("controls.title"));
    }

    @Override
    protected void addOptions() {
        list.addSmall(openButton("options.mouse_settings", () -> new MouseSettingsScreen(this, options)),
                openButton("controls.keybinds", () -> new KeyBindsScreen(this, options)));
        list.addSmall(options.toggleCrouch(), options.toggleSprint(), options.autoJump());
    }
}
