// Stand-in for the game's creative inventory: the item tab's sheet, with only the tab's title.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/creative_inventory/tab_items.png");

    public CreativeModeInventoryScreen(final Player player) {
        // The building blocks title is fixed here; the game has tabs, search and a scroll bar, and
        // titles the screen after the chosen tab.
        super(new InventoryMenu(), player.getInventory(), Component.translatable("itemGroup.buildingBlocks"));
        imageWidth = 195;
        imageHeight = 136;
    }

    @Override
    protected void extractBg(final GuiGraphicsExtractor g, final float partialTick, final int mouseX, final int mouseY) {
        blitSheet(g, TEXTURE);
    }

    @Override
    protected void extractLabels(final GuiGraphicsExtractor g, final int mouseX, final int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
    }
}
