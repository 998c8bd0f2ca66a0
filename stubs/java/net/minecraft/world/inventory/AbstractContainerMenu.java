// Stand-in for the game's container menu: the open container's id (the stand-in keeps no items).
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(final int containerId) {
        this.containerId = containerId;
    }
}
