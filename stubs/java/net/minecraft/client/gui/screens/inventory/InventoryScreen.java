// Stand-in for the game's player inventory screen, with its crafting grid title on the right.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/inventory.png");

    public InventoryScreen(final Player player) {
        super(new InventoryMenu(), player.getInventory(), Component.translatable("container.crafting"));
        titleLabelX = 97;
    }

    @Override
    protected void extractBg(final GuiGraphicsExtractor g, final float partialTick, final int mouseX, final int mouseY) {
        // Only the sheet is drawn; the game also draws the player's model beside the armor slots.
        blitSheet(g, TEXTURE);
    }
}
