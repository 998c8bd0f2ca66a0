// Stand-in for the game's narration output: what a widget says to the narrator.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /**
     * The type is a plain String here, where the game's add takes a NarratedElementType.
     */
    void add(String type, Component text);
}
