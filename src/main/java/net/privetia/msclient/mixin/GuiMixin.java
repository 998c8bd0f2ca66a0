package net.privetia.msclient.mixin;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Screen changes: our title and language screens replace vanilla's, and every change is passed to the UI sounds. */
@Mixin(Gui.class)
public abstract class GuiMixin {

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void msclient$swap(Screen screen, CallbackInfo ci) {
        Gui self = (Gui) (Object) this;
        // Runs even for screens that are swapped out below. The nested setScreen then updates
        // again for the replacement.
        net.privetia.msclient.ui.MenuFont.update(screen);
        if (screen instanceof TitleScreen) {
            // The nested call runs this hook again. MsTitleScreen must not be a TitleScreen, or
            // this recurses without end.
            self.setScreen(new net.privetia.msclient.ui.MsTitleScreen());
            // Cancelling also skips the TAIL hook for this call, so screenChanged fires once, from
            // the nested call.
            ci.cancel();
            return;
        }
        // Vanilla's own join screen gets our IAS text placed when it opens.
        if (screen instanceof JoinMultiplayerScreen) net.privetia.msclient.ui.IasText.place();
        // Our languages screen replaces the Minecraft one, however it's opened.
        if (screen instanceof LanguageSelectScreen) {
            // The screen currently shown becomes the parent.
            Screen parent = self.screen();
            if (parent instanceof net.privetia.msclient.PrivetiaScreen) parent = null; // no parent when opened from our own screen
            // The same recursion rule applies: PrivetiaScreen must not be a LanguageSelectScreen.
            self.setScreen(new net.privetia.msclient.PrivetiaScreen(parent, net.privetia.msclient.PrivetiaScreen.Tab.LANGUAGE));
            ci.cancel();
            return;
        }
    }

    /** Tell the UI sounds about every screen change. */
    @Inject(method = "setScreen", at = @At("TAIL"))
    private void msclient$opened(Screen screen, CallbackInfo ci) {
        // Only runs for calls that were not cancelled at HEAD.
        net.privetia.msclient.ui.UiSounds.screenChanged();
    }
}
