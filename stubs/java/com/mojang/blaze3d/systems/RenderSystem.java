// Stand-in for the game's render system: only the sampler cache; drawing is done in software.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static final class SamplerCache {
        private final GpuSampler[] clamp = {new GpuSampler(FilterMode.NEAREST, true), new GpuSampler(FilterMode.LINEAR, true)};
        private final GpuSampler[] repeat = {new GpuSampler(FilterMode.NEAREST, false), new GpuSampler(FilterMode.LINEAR, false)};

        public GpuSampler getClampToEdge(final FilterMode filter) {
            return clamp[filter.ordinal()];
        }

        public GpuSampler getClampToEdge(final FilterMode filter, final boolean mipmaps) {
            return getClampToEdge(filter);
        }

        public GpuSampler getRepeat(final FilterMode filter) {
            return repeat[filter.ordinal()];
        }
    }
}
