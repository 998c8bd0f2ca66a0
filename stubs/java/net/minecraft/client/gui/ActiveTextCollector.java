// Stand-in for the game's collector of a widget's text, placed by alignment.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface ActiveTextCollector {
    void accept(TextAlignment alignment, int x, int y, Component text);
}
