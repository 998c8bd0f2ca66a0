// Stand-in for the game's accessibility settings screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AccessibilityOptionsScreen extends OptionsSubScreen {
    public AccessibilityOptionsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("options.accessibility.title"));
    }

    @Override
    protected void addOptions() {
        // This list holds fewer options than the game's accessibility screen, which also offers
        // the narrator, for one.
        list.addSmall(options.showSubtitles(), options.highContrast(), options.autoJump(), options.menuBackgroundBlurriness(),
                options.toggleCrouch(), options.toggleSprint(), options.screenEffectScale(), options.fovEffectScale(),
                options.darknessEffectScale(), options.damageTiltStrength(), options.glintStrength(), options.hideLightningFlash(),
                options.darkMojangStudiosBackground(), options.hideSplashTexts());
    }
}
