// Stand-in for the game's chat settings screen; on closing, the chat is split again at its new size.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChatOptionsScreen extends OptionsSubScreen {
    public ChatOptionsScreen(final Screen lastScreen, final Options options) {
        super(lastScreen, options, Component.translatable("options.chat.title"));
    }

    @Override
    protected void addOptions() {
        // This list holds fewer options than the game's chat settings, which also set chat
        // visibility, width and height.
        list.addSmall(options.chatColors(), options.chatLinks(), options.chatOpacity(), options.chatScale());
    }

    @Override
    public void removed() {
        super.removed();
        minecraft.hud.getChat().refreshTrimmedMessages();
    }
}
