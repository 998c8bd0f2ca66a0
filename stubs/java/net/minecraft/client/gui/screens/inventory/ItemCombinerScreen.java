// Stand-in for the game's base of the screens that combine items (anvil, smithing table): the sheet each names, and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class ItemCombinerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private final Identifier texture;

    public ItemCombinerScreen(final T menu, final Inventory playerInventory, final Component title, final Identifier texture) {
        super(menu, playerInventory, title);
        this.texture = texture;
    }

    @Override
    protected void extractBg(final GuiGraphicsExtractor g, final float partialTick, final int mouseX, final int mouseY) {
        blitSheet(g, texture);
    }
}
