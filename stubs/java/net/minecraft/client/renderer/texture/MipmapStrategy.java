// Stand-in for the game's choice of how a sprite's smaller mip levels are made. The game reads others from a
// texture's metadata; the stand-in's sprites all take AUTO.
package net.minecraft.client.renderer.texture;

public enum MipmapStrategy {
    /** Cutout sprites keep hard edges, the rest are averaged. */
    AUTO
}
