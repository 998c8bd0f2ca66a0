// Stand-in for the game's GUI holder: the open screen and the overlay.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;
    private Overlay overlay;

    public Gui(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public Overlay overlay() {
        return overlay;
    }

    public void setOverlay(final Overlay overlay) {
        this.overlay = overlay;
    }

    /** Opens a screen, or with none and no world, the title screen. */
    public void setScreen(final Screen screen) {
        // With a world loaded, null always closes the screen here; the game shows the death screen
        // instead when the player is dead.
        if (screen == null && minecraft.level == null) {
            setScreen(new TitleScreen());
            return;
        }
        final Screen old = this.screen;
        if (old != null && old != screen) old.removed();
        this.screen = screen;
        if (screen != null) {
            screen.added();
            screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }
}
