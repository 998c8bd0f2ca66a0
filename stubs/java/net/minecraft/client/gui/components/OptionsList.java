// Stand-in for the game's list of option widgets: rows of one wide or two narrow widgets, each
// given the clicks, drags and keys that land on it.
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class OptionsList extends AbstractSelectionList<OptionsList.Entry> {
    public OptionsList(final Minecraft minecraft, final int width, final int height, final int y) {
        super(minecraft, width, height, y, 25);
    }

    @Override
    public int getRowWidth() {
        return 310;
    }

    public void addBig(final AbstractWidget widget) {
        widget.setWidth(310);
        addEntry(new Entry(List.of(widget)));
    }

    /** Adds the widgets two to a row. */
    public void addSmall(final AbstractWidget... widgets) {
        for (int i = 0; i < widgets.length; i += 2) {
            addEntry(new Entry(Arrays.asList(widgets).subList(i, Math.min(i + 2, widgets.length))));
        }
    }

    public void addSmall(final OptionInstance<?>... options) {
        addSmall(Arrays.stream(options).map(o -> o.createButton(minecraft.options, 0, 0, 150)).toArray(AbstractWidget[]::new));
    }

    public static class Entry extends AbstractSelectionList.Entry<Entry> {
        private final List<AbstractWidget> widgets;
        private AbstractWidget focused;

        Entry(final List<AbstractWidget> widgets) {
            this.widgets = widgets;
        }

        @Override
        public void extractContent(final GuiGraphicsExtractor g, final int x, final int y, final int width, final int height,
                                   final int mouseX, final int mouseY, final boolean hovered, final float partialTick) {
            for (int i = 0; i < widgets.size(); i++) {
                widgets.get(i).setPosition(x + i * 160, y);
                widgets.get(i).extractRenderState(g, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
            for (final AbstractWidget w : widgets) {
                if (w.mouseClicked(event, doubleClick)) {
                    // Unlike the game's container entries, focus here moves only by clicking a
                    // widget, not by Tab or the arrow keys, so keys reach only the widget clicked
                    // last.
                    if (focused != null && focused != w) focused.setFocused(false);
                    focused = w;
                    w.setFocused(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean mouseReleased(final MouseButtonEvent event) {
            return focused != null && focused.mouseReleased(event);
        }

        @Override
        public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
            return focused != null && focused.mouseDragged(event, dx, dy);
        }

        @Override
        public boolean keyPressed(final KeyEvent event) {
            return focused != null && focused.keyPressed(event);
        }
    }
}
