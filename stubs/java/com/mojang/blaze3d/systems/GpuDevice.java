// Stand-in for the game's GPU device: it makes textures, views and buffers that live in Java memory.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    /** A common GPU's alignment of uniform buffer offsets. */
    private final DeviceInfo info = new DeviceInfo(new Limits(256));
    private final CommandEncoder encoder = new CommandEncoder();

    public record DeviceInfo(Limits limits) {
    }

    public record Limits(int minUniformOffsetAlignment) {
    }

    public DeviceInfo getDeviceInfo() {
        return info;
    }

    public CommandEncoder createCommandEncoder() {
        return encoder;
    }

    /** Every format is kept as ARGB ints; depth or layers above one are not used by the game here. */
    public GpuTexture createTexture(final Supplier<String> label, final int usage, final GpuFormat format,
                                    final int width, final int height, final int depthOrLayers, final int mipLevels) {
        return new GpuTexture(label.get(), width, height, mipLevels, usage);
    }

    public GpuTextureView createTextureView(final GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public GpuBuffer createBuffer(final Supplier<String> label, final int usage, final ByteBuffer data) {
        // Usage and label are dropped here, so no usage flags are kept on the buffer, unlike the
        // game's device, which records them.
        return new GpuBuffer(data);
    }
}
