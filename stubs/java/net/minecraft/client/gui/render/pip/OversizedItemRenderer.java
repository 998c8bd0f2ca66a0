// Stand-in for the game's renderer of an item drawn larger than its GUI slot, which it renders into a texture of
// its own. The stand-in's GUI draws no such item, so none is ever made.
package net.minecraft.client.gui.render.pip;

public class OversizedItemRenderer {
    private OversizedItemRenderer() {
    }

    /** Drops the item's texture so the next frame renders it anew. */
    public void invalidateTexture() {
    }
}
