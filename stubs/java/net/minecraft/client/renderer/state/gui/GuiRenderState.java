// Stand-in for the game's GUI frame state: what a frame's GUI submitted, in strata drawn bottom
// to top; in each stratum the quads come first and the text above them.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GuiRenderState {
    private final List<Stratum> strata = new ArrayList<>();

    public GuiRenderState() {
        reset();
    }

    private static final class Stratum {
        final List<GuiElementRenderState> elements = new ArrayList<>();
        final List<GuiTextRenderState> texts = new ArrayList<>();
    }

    private Stratum top() {
        return strata.get(strata.size() - 1);
    }

    public void reset() {
        strata.clear();
        strata.add(new Stratum());
    }

    public void nextStratum() {
        strata.add(new Stratum());
    }

    public void addGuiElement(final GuiElementRenderState element) {
        top().elements.add(element);
    }

    public void addText(final GuiTextRenderState text) {
        top().texts.add(text);
    }

    /** Every element in drawing order, text turned into its glyphs. */
    public void forEachElement(final Consumer<GuiElementRenderState> out) {
        for (final Stratum s : strata) {
            s.elements.forEach(out);
            for (final GuiTextRenderState t : s.texts) {
                t.ensurePrepared().forEach(out);
            }
        }
    }
}
