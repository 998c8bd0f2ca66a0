// Stand-in for the game's container screen: the container's sheet in the middle of the screen, with
// the container's title and the player inventory's title drawn on it as labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;

    /**
     * The playerInventory argument is ignored; the game takes the label from its display name,
     * which is the same "container.inventory" text.
     */
    public AbstractContainerScreen(final T menu, final Inventory playerInventory, final Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        extractBg(g, partialTick, mouseX, mouseY);
    }

    /** The container's sheet. */
    protected abstract void extractBg(GuiGraphicsExtractor g, float partialTick, int mouseX, int mouseY);

    /** Draws the top left imageWidth x imageHeight of a 256 x 256 container texture at the sheet's place. */
    protected void blitSheet(final GuiGraphicsExtractor g, final Identifier texture) {
        g.blit(RenderPipelines.GUI_TEXTURED, texture, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        // No slots, items or tooltips are drawn and slot clicks go unhandled here; the game draws
        // the menu's slots with their items and handles clicks on them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
    }

    /** The labels, in sheet coordinates: dark grey, without shadow. */
    protected void extractLabels(final GuiGraphicsExtractor g, final int mouseX, final int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Closing tells the server the container is closed. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
    }
}
