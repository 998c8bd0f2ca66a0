// Stand-in for the game's horse (and donkey, mule, llama) inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class HorseInventoryScreen extends AbstractMountInventoryScreen<AbstractContainerMenu> {
    public HorseInventoryScreen(final AbstractContainerMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title, Identifier.withDefaultNamespace("textures/gui/container/horse.png"));
    }
}
