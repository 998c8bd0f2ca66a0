// Stand-in for the game's chest menu: a chest of one to six rows beside the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int containerRows;

    public ChestMenu(final int containerId, final Inventory playerInventory, final int rows) {
        super(containerId);
        // Ignores the player inventory; the game's menu adds its slots below the chest.
        this.containerRows = rows;
    }

    public static ChestMenu sixRows(final int containerId, final Inventory playerInventory) {
        return new ChestMenu(containerId, playerInventory, 6);
    }

    public int getRowCount() {
        return containerRows;
    }
}
