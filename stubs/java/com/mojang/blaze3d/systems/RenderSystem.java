// Stand-in for the game's render system: the GPU device (textures in memory) and the sampler cache; drawing is
// done in software.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    /** The software passes read no projection or global uniforms, so there is nothing to bind. */
    public static void bindDefaultUniforms(final RenderPass pass) {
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
            // The mipmaps flag changes nothing here, so both overloads give the same sampler; the
            // game's cache keeps separate samplers for mipmapped use.
            return getClampToEdge(filter);
        }

        public GpuSampler getRepeat(final FilterMode filter) {
            return repeat[filter.ordinal()];
        }
    }
}
