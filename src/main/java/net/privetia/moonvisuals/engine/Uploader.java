/*
 * Writes a repainted image onto the GPU, either into a sprite inside a texture atlas or in place
 * into a standalone texture. The public sprite entry builds a mip chain from the painted image
 * using the atlas's mip depth and the sprite's own mip settings. Still sprites then go through a
 * scratch texture that is drawn into each atlas mip view. Animated sprites have each frame's
 * region copied into the per-frame textures, and the current frame is then redrawn into every
 * atlas mip view. The file entry writes directly to a non-atlas texture and returns false whenever
 * the texture cannot take the write as it is.
 */
package net.privetia.moonvisuals.engine;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.nio.ByteBuffer;
import java.util.Optional;

import net.privetia.moonvisuals.mixin.AnimationStateAccessor;
import net.privetia.moonvisuals.mixin.SpriteContentsAccessor;
import net.privetia.moonvisuals.mixin.TextureAtlasAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.MipmapGenerator;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.lwjgl.system.MemoryUtil;

/** Pushes restyled pixels into the live texture atlas.
 *
 * <p>The painted image's mip chain is generated with {@link MipmapGenerator} from the atlas's max mip
 * level and the sprite's own mip strategy, alpha bias and transparency. Still sprites are blitted into
 * every atlas mip level; animated sprites write into their frame textures, which are then redrawn
 * into the atlas. */
public final class Uploader {
    private Uploader() {}

    public static void sprite(TextureAtlas atlas, TextureAtlasSprite sprite, Img painted) {
        SpriteContents contents = sprite.contents();
        TextureAtlasAccessor acc = (TextureAtlasAccessor) atlas;
        SpriteContentsAccessor sc = (SpriteContentsAccessor) contents;
        // Clamps to 0 so a negative stored max mip level still asks for a chain of at least the
        // base level.
        int maxMip = Math.max(0, acc.moonvisuals$maxMipLevel());
        NativeImage base = painted.toNative();
        NativeImage[] mips = MipmapGenerator.generateMipLevels(
                contents.name(), new NativeImage[]{ base }, maxMip,
                sc.moonvisuals$strategy(), sc.moonvisuals$alphaBias(), contents.transparency());
        // The finally block closes every generated mip image even when the upload throws, so the
        // native memory is not leaked.
        try {
            if (contents.isAnimated()) frames(atlas, contents, mips);
            else still(atlas, sprite, mips);
        } finally {
            for (NativeImage m : mips) m.close();
        }
    }

    /** Still sprite: upload the mip chain to a scratch texture and blit it into each atlas mip level. */
    private static void still(TextureAtlas atlas, TextureAtlasSprite sprite, NativeImage[] mips) {
        TextureAtlasAccessor acc = (TextureAtlasAccessor) atlas;
        GpuTextureView[] views = acc.moonvisuals$mipViews();
        // Bounded by both arrays, so neither the mip chain nor the atlas views are indexed past
        // their end.
        int levels = Math.min(mips.length, views.length);
        GpuDevice device = RenderSystem.getDevice();
        // Rounds each sprite info block up to a multiple of the device's uniform offset alignment,
        // so each block can be bound by offset. For example, a 48-byte block with a 256-byte
        // alignment takes 256 bytes.
        int uboSize = Mth.roundToward(
                SpriteContents.UBO_SIZE, device.getDeviceInfo().limits().minUniformOffsetAlignment());
        int w = sprite.contents().width();
        int h = sprite.contents().height();
        // One aligned block is reserved for every atlas mip view, even though only the first
        // `levels` blocks are drawn.
        ByteBuffer info = MemoryUtil.memAlloc(uboSize * views.length);
        GpuTexture scratch = null;
        GpuTextureView view = null;
        try {
            // Write the sprite info block for every atlas mip level.
            sprite.uploadSpriteUbo(info, 0, views.length - 1,
                    acc.moonvisuals$width(), acc.moonvisuals$height(), uboSize);
            // The texture is sized to the sprite with `levels` mips. The copy-destination flag
            // allows the writes below, and the binding flag allows it to be sampled in the render
            // pass.
            scratch = device.createTexture(
                    () -> "MoonVisuals " + sprite.contents().name(),
                    GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING,
                    GpuFormat.RGBA8_UNORM, w, h, 1, levels);
            for (int level = 0; level < levels; level++) {
                device.createCommandEncoder().writeToTexture(scratch, mips[level], level, 0, 0, 0);
            }
            view = device.createTextureView(scratch);
            GpuSampler sampler = RenderSystem.getSamplerCache()
                    .getClampToEdge(FilterMode.NEAREST, true);
            // The uniform buffer is created from the filled info bytes and is closed only after
            // every level's pass has run.
            try (GpuBuffer ubo = device.createBuffer(() -> "MoonVisuals sprite info",
                    GpuBuffer.USAGE_UNIFORM, info)) {
                for (int level = 0; level < levels; level++) {
                    int lv = level;
                    try (RenderPass pass = device.createCommandEncoder().createRenderPass(
                            () -> "MoonVisuals restyle " + lv, views[level], Optional.empty())) {
                        RenderSystem.bindDefaultUniforms(pass);
                        pass.setPipeline(RenderPipelines.ANIMATE_SPRITE_BLIT);
                        pass.bindTexture("Sprite", view, sampler);
                        // Each pass reads its own level's block at offset `level * uboSize`, but
                        // only the unpadded UBO_SIZE bytes are bound.
                        pass.setUniform("SpriteAnimationInfo",
                                ubo.slice((long) level * uboSize, SpriteContents.UBO_SIZE));
                        pass.draw(6, 1, 0, 0);
                    }
                }
            }
        } finally {
            // The view is closed before the texture it was created from.
            if (view != null) view.close();
            if (scratch != null) scratch.close();
            MemoryUtil.memFree(info);
        }
    }

    /** Animated sprite: copy each frame's region of the mip chain into the animation's frame textures,
     *  then redraw the current frame into the atlas. Pixels outside the painted image become 0. */
    private static void frames(TextureAtlas atlas, SpriteContents contents, NativeImage[] mips) {
        // If the contents have no animation state, the method returns without uploading anything.
        SpriteContents.AnimationState state = ((SpriteStateHolder) contents).moonvisuals$state();
        if (state == null) return;
        AnimationStateAccessor sa = (AnimationStateAccessor) state;
        Int2ObjectMap<GpuTextureView> frames = sa.moonvisuals$frames();
        int fw = contents.width();   // one frame's atlas footprint
        int fh = contents.height();
        // Gives the number of frames that fit across the painted image. With a width of 64 and fw
        // 16 there are 4 per row, so frame 5 starts at fx 16, fy 16. The floor of 1 avoids
        // dividing by zero when the image is narrower than one frame.
        int perRow = Math.max(1, mips[0].getWidth() / fw);
        GpuDevice device = RenderSystem.getDevice();

        for (Int2ObjectMap.Entry<GpuTextureView> e : frames.int2ObjectEntrySet()) {
            int frame = e.getIntKey();
            GpuTexture tex = e.getValue().texture();
            int fx = (frame % perRow) * fw;
            int fy = (frame / perRow) * fh;
            // Limited by both the mip chain and the frame texture's own mip count.
            int levels = Math.min(mips.length, tex.getMipLevels());
            for (int level = 0; level < levels; level++) {
                // Frame size halves per level: 16 becomes 8, then 4. The loop stops once either
                // side reaches 0.
                int lw = fw >> level, lh = fh >> level;
                if (lw <= 0 || lh <= 0) break;
                NativeImage src = mips[level];
                try (NativeImage sub = new NativeImage(lw, lh, false)) {
                    // The frame origin is shifted the same way. For example, frame 5's fx of 16
                    // becomes 8 at level 1.
                    int ox = fx >> level, oy = fy >> level;
                    for (int y = 0; y < lh; y++) {
                        for (int x = 0; x < lw; x++) {
                            int sx = ox + x, sy = oy + y;
                            // Pixels past the painted image's edge are written as 0 rather than
                            // being read out of range.
                            sub.setPixel(x, y, (sx < src.getWidth() && sy < src.getHeight())
                                    ? src.getPixel(sx, sy) : 0);
                        }
                    }
                    device.createCommandEncoder().writeToTexture(tex, sub, level, 0, 0, 0);
                }
            }
        }

        // Redraw the restyled frames into the atlas.
        GpuTextureView[] views = ((TextureAtlasAccessor) atlas).moonvisuals$mipViews();
        sa.moonvisuals$setDirty(true);
        for (int level = 0; level < views.length; level++) {
            int lv = level;
            try (RenderPass pass = device.createCommandEncoder().createRenderPass(
                    () -> "MoonVisuals frame " + lv, views[level], Optional.empty())) {
                RenderSystem.bindDefaultUniforms(pass);
                state.drawToAtlas(pass, state.getDrawUbo(level));
            }
        }
    }

    /** Non-atlas texture: write it in place when the size still matches and the texture accepts copies. */
    public static boolean file(Identifier id, Img painted) {
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(id);
        GpuTexture gpu;
        // A texture whose GPU handle cannot be obtained is reported as not written.
        try { gpu = texture.getTexture(); } catch (RuntimeException e) { return false; }
        if (gpu == null || gpu.isClosed()) return false;
        // Only level 0 is compared. A painted image of a different size is refused rather than
        // scaled.
        if (gpu.getWidth(0) != painted.w || gpu.getHeight(0) != painted.h) return false;
        // Without the copy-destination usage flag the write below could not be issued, so the
        // method gives up.
        if ((gpu.usage() & GpuTexture.USAGE_COPY_DST) == 0) return false;
        try (NativeImage image = painted.toNative()) {
            // The temporary native image is closed by the try block once the write has been
            // issued.
            RenderSystem.getDevice().createCommandEncoder().writeToTexture(gpu, image);
        }
        return true;
    }
}
