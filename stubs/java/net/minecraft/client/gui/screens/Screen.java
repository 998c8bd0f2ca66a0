// Stand-in for the game's screen: a titled set of widgets with a background, drawn each frame and
// given the input while it is open.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class Screen implements GuiEventListener, Renderable {
    // The lines under a screen's header and over its footer, lighter over a world.
    public static final Identifier HEADER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/header_separator.png");
    public static final Identifier FOOTER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/footer_separator.png");
    public static final Identifier INWORLD_HEADER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/inworld_header_separator.png");
    public static final Identifier INWORLD_FOOTER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/inworld_footer_separator.png");
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private GuiEventListener dragging;

    protected Screen(final Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(final int width, final int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    public void resize(final int width, final int height) {
        init(width, height);
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
        focused = null;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(final T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T addRenderableOnly(final T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener> T addWidget(final T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(final GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Renderable r) renderables.remove(r);
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(final GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    public void added() {
    }

    public void removed() {
    }

    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /** The frame: background, widgets, then the tooltip and subtitles. */
    public void extractRenderStateWithTooltipAndSubtitles(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        g.nextStratum();
        extractRenderState(g, mouseX, mouseY, partialTick);
        g.renderDeferredElements();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        for (final Renderable r : List.copyOf(renderables)) {
            r.extractRenderState(g, mouseX, mouseY, partialTick);
        }
    }

    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        if (minecraft.level == null) {
            extractPanorama(g, partialTick);
        } else {
            extractTransparentBackground(g);
        }
        extractMenuBackground(g);
    }

    /** The rotating panorama behind menus; the stand-in's is a dark sky gradient. */
    protected void extractPanorama(final GuiGraphicsExtractor g, final float partialTick) {
        g.fillGradient(0, 0, width, height, 0xFF2A3D66, 0xFF0A0F1E);
    }

    protected void extractMenuBackground(final GuiGraphicsExtractor g) {
        extractMenuBackground(g, 0, 0, width, height);
    }

    protected void extractMenuBackground(final GuiGraphicsExtractor g, final int x, final int y, final int w, final int h) {
        // A flat translucent fill; the game's menu background tiles a texture and blurs the scene
        // behind it.
        g.fill(x, y, x + w, y + h, 0x80101010);
    }

    public void extractTransparentBackground(final GuiGraphicsExtractor g) {
        g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Tab and arrow keys do not move focus between widgets here, unlike the game's screen;
        // every key other than a handled Escape goes only to the focused widget.
        return focused != null && focused.keyPressed(event);
    }

    @Override
    public boolean charTyped(final CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        for (final GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                if (event.button() == InputConstants.MOUSE_BUTTON_LEFT) dragging = child;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        final GuiEventListener d = dragging;
        dragging = null;
        return d != null && d.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        return dragging != null && dragging.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(final double x, final double y, final double scrollX, final double scrollY) {
        for (final GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, scrollX, scrollY)) return true;
        }
        return false;
    }
}
