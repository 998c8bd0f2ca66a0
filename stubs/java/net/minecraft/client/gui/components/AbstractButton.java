// Stand-in for the game's button: a sprite face and a centred label; a click or Enter presses it.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractButton extends AbstractWidget.WithInactiveMessage {
    private static final Identifier SPRITE = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier SPRITE_DISABLED = Identifier.withDefaultNamespace("widget/button_disabled");
    private static final Identifier SPRITE_HIGHLIGHTED = Identifier.withDefaultNamespace("widget/button_highlighted");
    private Supplier<Boolean> overrideRenderHighlightedSprite;

    public AbstractButton(final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    protected final void extractWidgetRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    public void setOverrideRenderHighlightedSprite(final Supplier<Boolean> highlighted) {
        this.overrideRenderHighlightedSprite = highlighted;
    }

    protected void extractDefaultSprite(final GuiGraphicsExtractor g) {
        final boolean hi = overrideRenderHighlightedSprite != null ? overrideRenderHighlightedSprite.get() : isHoveredOrFocused();
        final Identifier sprite = !active ? SPRITE_DISABLED : hi ? SPRITE_HIGHLIGHTED : SPRITE;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, getX(), getY(), getWidth(), getHeight(),
                net.minecraft.util.ARGB.color(Math.round(alpha * 255), 0xFFFFFF));
    }

    protected void extractDefaultLabel(final ActiveTextCollector out) {
        final Component message = getMessage();
        final int y = getY() + (getHeight() - 8) / 2;
        // The label is always drawn centred, even when it is wider than the button, where the game
        // scrolls a label that does not fit.
        out.accept(TextAlignment.CENTER, getX() + getWidth() / 2, y, message);
    }

    /** The collector that draws a button's label in the given graphics, greyed while inactive. */
    protected ActiveTextCollector labelCollector(final GuiGraphicsExtractor g) {
        final var font = Minecraft.getInstance().font;
        final int color = net.minecraft.util.ARGB.color(Math.round(alpha * 255), active ? 0xFFFFFF : 0xA0A0A0);
        return (align, x, y, text) -> g.text(font, text, align.calculateLeft(x, font.width(text)), y, color, true);
    }

    @Override
    public void onClick(final MouseButtonEvent event, final boolean doubleClick) {
        onPress(event);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (!isActive() || !event.isConfirmation()) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress(event);
        return true;
    }
}
