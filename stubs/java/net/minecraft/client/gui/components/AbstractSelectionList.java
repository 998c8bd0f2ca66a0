// Stand-in for the game's scrolling list: rows of entries over a list background between two
// separators, scrolled by the wheel or the scroll bar; an entry may make itself the selected one.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("widget/scroller_background");
    private static final Identifier MENU_LIST_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/menu_list_background.png");
    private static final Identifier INWORLD_MENU_LIST_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/inworld_menu_list_background.png");
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private boolean scrolling;
    private E selected;
    private E clicked;

    public AbstractSelectionList(final Minecraft minecraft, final int width, final int height, final int y, final int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return children;
    }

    protected int addEntry(final E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(final E entry) {
        selected = entry;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2;
    }

    protected int getRowTop(final int index) {
        return getY() + 4 - (int) scrollAmount + index * itemHeight;
    }

    private int scrollBarX() {
        return getRowLeft() + getRowWidth() + 10;
    }

    public int maxScrollAmount() {
        return Math.max(0, children.size() * itemHeight + 8 - height);
    }

    public void setScrollAmount(final double amount) {
        scrollAmount = Mth.clamp(amount, 0, maxScrollAmount());
    }

    /** Scrolls just enough to show the entry whole. */
    protected void ensureVisible(final E entry) {
        final int top = getRowTop(children.indexOf(entry));
        if (top < getY() + 4) setScrollAmount(scrollAmount - (getY() + 4 - top));
        if (top + itemHeight > getBottom() - 4) setScrollAmount(scrollAmount + top + itemHeight - (getBottom() - 4));
    }

    protected E getEntryAtPosition(final double x, final double y) {
        if (x < getRowLeft() || x >= getRowLeft() + getRowWidth() || y < getY() || y >= getBottom()) return null;
        final int i = Math.floorDiv((int) y - getY() - 4 + (int) scrollAmount, itemHeight);
        return i >= 0 && i < children.size() ? children.get(i) : null;
    }

    @Override
    protected void extractWidgetRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        extractListBackground(g);
        g.enableScissor(getX(), getY(), getRight(), getBottom());
        final E hovered = isHovered ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            final int top = getRowTop(i);
            if (top + itemHeight < getY() || top > getBottom()) continue;
            final E e = children.get(i);
            if (e == selected) {
                // A white frame around the selected row while the list has the focus, grey otherwise.
                g.fill(getRowLeft() - 2, top - 2, getRowLeft() + getRowWidth() + 2, top + itemHeight - 2, isFocused() ? 0xFFFFFFFF : 0xFF808080);
                g.fill(getRowLeft() - 1, top - 1, getRowLeft() + getRowWidth() + 1, top + itemHeight - 3, 0xFF000000);
            }
            e.extractContent(g, getRowLeft(), top, getRowWidth(), itemHeight - 4, mouseX, mouseY, e == hovered, partialTick);
        }
        g.disableScissor();
        extractListSeparators(g);
        if (maxScrollAmount() > 0) {
            final int h = Mth.clamp(height * height / (children.size() * itemHeight + 8), 32, height - 8);
            final int y = getY() + (int) (scrollAmount * (height - h) / maxScrollAmount());
            g.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND_SPRITE, scrollBarX(), getY(), 6, height);
            g.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_SPRITE, scrollBarX(), y, 6, h);
        }
    }

    protected void extractListBackground(final GuiGraphicsExtractor g) {
        final Identifier bg = minecraft.level == null ? MENU_LIST_BACKGROUND : INWORLD_MENU_LIST_BACKGROUND;
        g.blit(RenderPipelines.GUI_TEXTURED, bg, getX(), getY(), getRight(), getBottom() + (int) scrollAmount, width, height, 32, 32);
    }

    protected void extractListSeparators(final GuiGraphicsExtractor g) {
        final boolean world = minecraft.level != null;
        g.blit(RenderPipelines.GUI_TEXTURED, world ? Screen.INWORLD_HEADER_SEPARATOR : Screen.HEADER_SEPARATOR,
                getX(), getY() - 2, 0, 0, width, 2, 32, 2);
        g.blit(RenderPipelines.GUI_TEXTURED, world ? Screen.INWORLD_FOOTER_SEPARATOR : Screen.FOOTER_SEPARATOR,
                getX(), getBottom(), 0, 0, width, 2, 32, 2);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        scrolling = maxScrollAmount() > 0 && event.button() == InputConstants.MOUSE_BUTTON_LEFT && event.x() >= scrollBarX() && event.x() < scrollBarX() + 6;
        clicked = scrolling ? null : getEntryAtPosition(event.x(), event.y());
        if (clicked != null) clicked.mouseClicked(event, doubleClick);
        return true;
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        scrolling = false;
        return clicked != null && clicked.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        if (scrolling) {
            final int h = Mth.clamp(height * height / (children.size() * itemHeight + 8), 32, height - 8);
            setScrollAmount(scrollAmount + dy * maxScrollAmount() / Math.max(1, height - h));
            return true;
        }
        return clicked != null && clicked.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(final double x, final double y, final double scrollX, final double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    /** Up and down move the selection; other keys go to the selected entry, or else the clicked one. */
    @Override
    public boolean keyPressed(final KeyEvent event) {
        if (selected == null) return clicked != null && clicked.keyPressed(event);
        final int step = event.key() == GLFW.GLFW_KEY_UP ? -1 : event.key() == GLFW.GLFW_KEY_DOWN ? 1 : 0;
        if (step == 0) return selected.keyPressed(event);
        final int i = Mth.clamp(children.indexOf(selected) + step, 0, children.size() - 1);
        setSelected(children.get(i));
        ensureVisible(selected);
        return true;
    }

    @Override
    protected void updateWidgetNarration(final NarrationElementOutput output) {
        // Only the list's empty message is narrated here, where the game's list also narrates the
        // hovered or selected entry and its position in the list.
        output.add("title", getMessage());
    }

    /** A row of the list, drawn in the box the list gives it. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void extractContent(GuiGraphicsExtractor g, int x, int y, int width, int height, int mouseX, int mouseY,
                                            boolean hovered, float partialTick);
    }
}
