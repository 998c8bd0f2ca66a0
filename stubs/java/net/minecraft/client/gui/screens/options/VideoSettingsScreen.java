// Stand-in for the game's video settings screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(final Screen lastScreen, final Minecraft minecraft, final Options options) {
        super(lastScreen, options, Component.translatable("options.videoTitle"));
    }

    @Override
    protected void addOptions() {
        // This list holds fewer options than the game's video settings, which also offer
        // fullscreen, for one.
        list.addSmall(options.renderDistance(), options.simulationDistance(), options.framerateLimit(), options.enableVsync(),
                options.inactivityFpsLimit(), options.guiScale(), options.gamma(), options.bobView(), options.cloudStatus(),
                options.cloudRange(), options.particles(), options.mipmapLevels(), options.entityShadows(),
                options.entityDistanceScaling(), options.biomeBlendRadius(), options.ambientOcclusion(), options.cutoutLeaves(),
                options.improvedTransparency(), options.chunkSectionFadeInTime(), options.weatherRadius(), options.vignette());
    }
}
