// Stand-in for the game's chest screen: a sheet as tall as the chest's rows above the player's
// inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    private static final Identifier CONTAINER_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private final int containerRows;

    public ContainerScreen(final ChestMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title);
        containerRows = menu.getRowCount();
        imageHeight = 114 + containerRows * 18;
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void extractBg(final GuiGraphicsExtractor g, final float partialTick, final int mouseX, final int mouseY) {
        // The chest's rows, then the player's inventory from the bottom of the sheet.
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_BACKGROUND, leftPos, topPos, 0, 0, imageWidth, containerRows * 18 + 17, 256, 256);
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_BACKGROUND, leftPos, topPos + containerRows * 18 + 17, 0, 126, imageWidth, 96, 256, 256);
    }
}
