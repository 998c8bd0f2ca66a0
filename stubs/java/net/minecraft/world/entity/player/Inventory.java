// Stand-in for the game's player inventory: the hotbar slot in hand (the stand-in keeps no items).
package net.minecraft.world.entity.player;

public class Inventory {
    private int selected;

    public void setSelectedSlot(final int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Invalid selected slot");
        this.selected = slot;
    }
}
