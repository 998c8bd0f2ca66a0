// Stand-in for the game's slider: a value from 0 to 1 set by clicking or dragging along it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractSliderButton extends AbstractWidget.WithInactiveMessage {
    private static final Identifier SLIDER = Identifier.withDefaultNamespace("widget/slider");
    private static final Identifier SLIDER_HIGHLIGHTED = Identifier.withDefaultNamespace("widget/slider_highlighted");
    private static final Identifier HANDLE = Identifier.withDefaultNamespace("widget/slider_handle");
    private static final Identifier HANDLE_HIGHLIGHTED = Identifier.withDefaultNamespace("widget/slider_handle_highlighted");
    protected double value;

    public AbstractSliderButton(final int x, final int y, final int width, final int height, final Component message, final double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void extractWidgetRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        final int tint = ARGB.color(Math.round(alpha * 255), 0xFFFFFF);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, isFocused() ? SLIDER_HIGHLIGHTED : SLIDER, getX(), getY(), getWidth(), getHeight(), tint);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, isHoveredOrFocused() ? HANDLE_HIGHLIGHTED : HANDLE,
                getX() + (int) (value * (getWidth() - 8)), getY(), 8, getHeight(), tint);
        final var font = net.minecraft.client.Minecraft.getInstance().font;
        g.text(font, getMessage(), TextAlignment.CENTER.calculateLeft(getX() + getWidth() / 2, font.width(getMessage())),
                getY() + (getHeight() - 8) / 2, ARGB.color(Math.round(alpha * 255), active ? 0xFFFFFF : 0xA0A0A0), true);
    }

    private void setValueFromMouse(final double mouseX) {
        setValue((mouseX - (getX() + 4)) / (getWidth() - 8));
    }

    private void setValue(final double v) {
        final double old = value;
        value = Math.max(0, Math.min(1, v));
        if (old != value) applyValue();
        updateMessage();
    }

    /**
     * No override of playDownSound here, so the click sound plays when the slider is pressed,
     * where the game's slider plays it on release instead.
     */
    @Override
    public void onClick(final MouseButtonEvent event, final boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        setValueFromMouse(event.x());
        return true;
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_LEFT || event.key() == GLFW.GLFW_KEY_RIGHT) {
            setValue(value + (event.key() == GLFW.GLFW_KEY_LEFT ? -1.0 : 1.0) / (getWidth() - 8));
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(final net.minecraft.client.gui.narration.NarrationElementOutput output) {
        output.add("title", getMessage());
    }
}
