// Stand-in for the game's sprite contents: a sprite's image (all its animation frames), its mip levels, and
// the animation that redraws its current frame into the atlas.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class SpriteContents implements AutoCloseable {
    /** Bytes of one mip level's sprite info block: x, y, width, height and the level, as ints. */
    public static final int UBO_SIZE = 20;
    final Identifier name;
    final int width;
    final int height;
    private final NativeImage originalImage;
    NativeImage[] byMipLevel;
    private final MipmapStrategy mipmapStrategy = MipmapStrategy.AUTO;
    private final float alphaCutoffBias = 0f;
    private final Transparency transparency;
    /** Frames in the image (row-major, each width x height) and ticks each is shown; one frame is a still sprite. */
    private final int frameCount;
    private final int frameTime;

    /** Whether the image has clear texels (cutout) or partly clear ones (translucent). */
    public enum Transparency {
        NONE, TRANSPARENT, TRANSLUCENT
    }

    public SpriteContents(final Identifier name, final int width, final int height, final NativeImage image, final int frameTime) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.originalImage = image;
        this.byMipLevel = new NativeImage[]{image};
        this.frameCount = (image.getWidth() / width) * (image.getHeight() / height);
        this.frameTime = Math.max(1, frameTime);
        Transparency t = Transparency.NONE;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                final int a = image.getPixel(x, y) >>> 24;
                if (a > 0 && a < 255) t = Transparency.TRANSLUCENT;
                else if (a == 0 && t == Transparency.NONE) t = Transparency.TRANSPARENT;
            }
        }
        this.transparency = t;
    }

    public Identifier name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public Transparency transparency() {
        return transparency;
    }

    public boolean isAnimated() {
        return frameCount > 1;
    }

    /** Makes the mip levels 1..mipLevel from the image, as the atlas is stitched. */
    void increaseMipLevel(final int mipLevel) {
        byMipLevel = MipmapGenerator.generateMipLevels(name, new NativeImage[]{originalImage}, mipLevel,
                mipmapStrategy, alphaCutoffBias, transparency);
    }

    /** Writes frame 0 at every level into the atlas texture at the sprite's place. */
    void uploadFirstFrame(final GpuTexture atlas, final int x, final int y) {
        final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        for (int level = 0; level < byMipLevel.length; level++) {
            encoder.writeToTexture(atlas, byMipLevel[level], level, 0, x >> level, y >> level,
                    width >> level, height >> level, 0, 0);
        }
    }

    /**
     * The animation of an animated sprite: one texture per frame (with the sprite's mip levels) and the sprite's
     * info block per atlas mip level, which starts ubo and steps by stride bytes.
     */
    public AnimationState createAnimationState(final GpuBufferSlice ubo, final int stride) {
        if (!isAnimated()) return null;
        final Int2ObjectMap<GpuTextureView> frames = new Int2ObjectOpenHashMap<>();
        final int perRow = originalImage.getWidth() / width;
        for (int frame = 0; frame < frameCount; frame++) {
            final GpuTexture tex = new GpuTexture(name + " frame " + frame, width, height, byMipLevel.length,
                    GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING);
            for (int level = 0; level < byMipLevel.length; level++) {
                RenderSystem.getDevice().createCommandEncoder().writeToTexture(tex, byMipLevel[level], level, 0, 0, 0,
                        width >> level, height >> level, (frame % perRow * width) >> level, (frame / perRow * height) >> level);
            }
            frames.put(frame, new GpuTextureView(tex));
        }
        final GpuBufferSlice[] ubos = new GpuBufferSlice[byMipLevel.length];
        for (int level = 0; level < ubos.length; level++) ubos[level] = ubo.buffer().slice(ubo.offset() + (long) level * stride, UBO_SIZE);
        return new AnimationState(frames, ubos);
    }

    @Override
    public void close() {
        for (final NativeImage image : byMipLevel) image.close();
    }

    public class AnimationState implements AutoCloseable {
        private int frame;
        private int subFrame;
        private final Int2ObjectMap<GpuTextureView> frameTexturesByIndex;
        private final GpuBufferSlice[] spriteUbosByMip;
        private boolean isDirty = true;

        AnimationState(final Int2ObjectMap<GpuTextureView> frameTexturesByIndex, final GpuBufferSlice[] spriteUbosByMip) {
            this.frameTexturesByIndex = frameTexturesByIndex;
            this.spriteUbosByMip = spriteUbosByMip;
        }

        /** One client tick: the next frame once this one has been shown for its time. */
        public void tick() {
            if (++subFrame >= frameTime) {
                subFrame = 0;
                frame = (frame + 1) % frameCount;
                isDirty = true;
            }
        }

        public boolean needsToDraw() {
            return isDirty;
        }

        public GpuBufferSlice getDrawUbo(final int level) {
            return spriteUbosByMip[level];
        }

        /** Draws the current frame's texture into the pass's atlas level at the sprite's place. */
        public void drawToAtlas(final RenderPass pass, final GpuBufferSlice ubo) {
            pass.setPipeline(RenderPipelines.ANIMATE_SPRITE_BLIT);
            pass.bindTexture("Sprite", frameTexturesByIndex.get(frame), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, true));
            pass.setUniform("SpriteAnimationInfo", ubo);
            pass.draw(6, 1, 0, 0);
            isDirty = false;
        }

        @Override
        public void close() {
            for (final GpuTextureView v : frameTexturesByIndex.values()) v.texture().close();
        }
    }
}
