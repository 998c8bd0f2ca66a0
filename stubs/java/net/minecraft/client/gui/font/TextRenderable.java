// Stand-in for the game's drawable piece of text: one glyph placed on the screen.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.textures.GpuTextureView;

public interface TextRenderable {
    GpuTextureView textureView();
}
