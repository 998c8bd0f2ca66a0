// Stand-in for the game's texture sampler: how a texture is filtered when it is drawn.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
