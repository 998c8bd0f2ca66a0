// Stand-in for the game's music and sounds screen: a volume for each sound category.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends OptionsSubScreen {
    public SoundOptionsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("options.sounds.title"));
    }

    @Override
    protected void addOptions() {
        // This stub has no sound device choice, unlike the game's music and sounds screen.
        list.addBig(options.getSoundSourceOptionInstance(SoundSource.MASTER).createButton(options, 0, 0, 310));
        list.addSmall(java.util.Arrays.stream(SoundSource.values()).filter(s -> s != SoundSource.MASTER)
                .map(options::getSoundSourceOptionInstance).toArray(OptionInstance[]::new));
        list.addSmall(options.showSubtitles(), options.directionalAudio());
    }
}
