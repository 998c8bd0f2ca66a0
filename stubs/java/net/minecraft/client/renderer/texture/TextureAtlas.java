// Stand-in for the game's texture atlas: one texture (with mip levels) holding many sprites, filled on each
// resource reload; animated sprites redraw their frame into it as the game ticks.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class TextureAtlas extends AbstractTexture {
    private final Identifier location;
    private Map<Identifier, TextureAtlasSprite> texturesByName = Map.of();
    private final List<SpriteContents.AnimationState> animatedTexturesStates = new ArrayList<>();
    private TextureAtlasSprite missingSprite;
    private int width;
    private int height;
    private int maxMipLevel;
    private GpuTextureView[] mipViews = new GpuTextureView[0];
    private GpuBuffer spriteUbos;

    public TextureAtlas(final Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }

    /** Replaces the sheet: a new texture, every sprite's first frame written at each level, the animations set up. */
    public void upload(final SpriteLoader.Preparations preparations) {
        clearTextureData();
        width = preparations.width();
        height = preparations.height();
        maxMipLevel = preparations.mipLevel();
        final GpuDevice device = RenderSystem.getDevice();
        texture = device.createTexture(location::toString, GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING,
                GpuFormat.RGBA8_UNORM, width, height, 1, maxMipLevel + 1);
        textureView = device.createTextureView(texture);
        mipViews = new GpuTextureView[maxMipLevel + 1];
        for (int level = 0; level <= maxMipLevel; level++) mipViews[level] = new GpuTextureView(texture, level);
        texturesByName = Map.copyOf(preparations.regions());
        missingSprite = preparations.missing();
        final List<TextureAtlasSprite> animated = new ArrayList<>();
        for (final TextureAtlasSprite sprite : texturesByName.values()) {
            sprite.contents().uploadFirstFrame(texture, sprite.x, sprite.y);
            if (sprite.contents().isAnimated()) animated.add(sprite);
        }
        if (animated.isEmpty()) return;
        // One info block per animated sprite and level, each on the device's uniform offset alignment.
        final int stride = Mth.roundToward(SpriteContents.UBO_SIZE, device.getDeviceInfo().limits().minUniformOffsetAlignment());
        final int perSprite = stride * (maxMipLevel + 1);
        final ByteBuffer info = ByteBuffer.allocate(perSprite * animated.size());
        for (int i = 0; i < animated.size(); i++) animated.get(i).uploadSpriteUbo(info, i * perSprite, maxMipLevel, width, height, stride);
        spriteUbos = device.createBuffer(() -> location + " sprite info", GpuBuffer.USAGE_UNIFORM, info);
        for (int i = 0; i < animated.size(); i++) {
            animatedTexturesStates.add(animated.get(i).contents().createAnimationState(spriteUbos.slice((long) i * perSprite, perSprite), stride));
        }
    }

    /** One client tick of every animation; frames that changed are drawn into each mip level. */
    public void cycleAnimationFrames() {
        final List<SpriteContents.AnimationState> changed = new ArrayList<>();
        for (final SpriteContents.AnimationState state : animatedTexturesStates) {
            state.tick();
            if (state.needsToDraw()) changed.add(state);
        }
        if (changed.isEmpty()) return;
        for (int level = 0; level <= maxMipLevel; level++) {
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(() -> location + " animation", mipViews[level], Optional.empty())) {
                for (final SpriteContents.AnimationState state : changed) state.drawToAtlas(pass, state.getDrawUbo(level));
            }
        }
    }

    /** The sprite, or the missing sprite for a name the atlas lacks. */
    public TextureAtlasSprite getSprite(final Identifier name) {
        // Before the first upload this gives null in this stub, where the game throws because the
        // atlas is not initialized.
        return texturesByName.getOrDefault(name, missingSprite);
    }

    public TextureAtlasSprite missingSprite() {
        return missingSprite;
    }

    private void clearTextureData() {
        for (final SpriteContents.AnimationState state : animatedTexturesStates) state.close();
        animatedTexturesStates.clear();
        for (final TextureAtlasSprite sprite : texturesByName.values()) sprite.contents().close();
        if (spriteUbos != null) spriteUbos.close();
        close();
    }
}
