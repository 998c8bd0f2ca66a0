// Stand-in for the game's GUI input listener; every handler declines by default.
package net.minecraft.client.gui.components.events;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        return false;
    }

    default boolean mouseReleased(final MouseButtonEvent event) {
        return false;
    }

    default boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        return false;
    }

    default boolean mouseScrolled(final double x, final double y, final double scrollX, final double scrollY) {
        return false;
    }

    default void mouseMoved(final double x, final double y) {
    }

    default boolean keyPressed(final KeyEvent event) {
        return false;
    }

    default boolean keyReleased(final KeyEvent event) {
        return false;
    }

    default boolean charTyped(final CharacterEvent event) {
        return false;
    }

    default boolean isMouseOver(final double x, final double y) {
        return false;
    }

    /**
     * The game declares setFocused and isFocused without bodies. Here they default to doing
     * nothing and to false, so a widget that does not override them never reports focus.
     */
    default void setFocused(final boolean focused) {
    }

    default boolean isFocused() {
        return false;
    }

    default void onFilesDrop(final List<Path> paths) {
    }
}
