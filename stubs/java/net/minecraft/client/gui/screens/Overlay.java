// Stand-in for the game's overlay: drawn above every screen, taking the input while shown.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
    public boolean isPauseScreen() {
        return true;
    }

    public void tick() {
    }
}
