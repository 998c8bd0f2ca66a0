// Stand-in for the game's plain texture from a PNG resource.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class SimpleTexture extends ReloadableTexture {
    public SimpleTexture(final Identifier location) {
        super(location);
    }
}
