// Stand-in for the game's dispenser and dropper screen: its sheet and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class DispenserScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/dispenser.png");

    /**
     * Title stays at its base position; the game's dispenser screen centres it on opening.
     */
    public DispenserScreen(final AbstractContainerMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void extractBg(final GuiGraphicsExtractor g, final float partialTick, final int mouseX, final int mouseY) {
        blitSheet(g, TEXTURE);
    }
}
