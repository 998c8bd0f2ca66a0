// Stand-in for the game's atlas sprite: where a sprite's contents lie in its atlas.
package net.minecraft.client.renderer.texture;

import java.nio.ByteBuffer;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final SpriteContents contents;
    final int x;
    final int y;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    TextureAtlasSprite(final Identifier atlasLocation, final SpriteContents contents, final int atlasWidth, final int atlasHeight,
                       final int x, final int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.x = x;
        this.y = y;
        this.u0 = x / (float) atlasWidth;
        this.u1 = (x + contents.width()) / (float) atlasWidth;
        this.v0 = y / (float) atlasHeight;
        this.v1 = (y + contents.height()) / (float) atlasHeight;
    }

    /** The atlas texture's id. */
    public Identifier atlasLocation() {
        return atlasLocation;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    /**
     * Writes the sprite's info block for atlas mip levels 0..maxLevel, stride bytes apart from offset: its place and
     * size at that level and the level, which ANIMATE_SPRITE_BLIT reads. The software pass works in texels, so the
     * atlas size (which the game's shader projects with) is not needed.
     */
    public void uploadSpriteUbo(final ByteBuffer buffer, final int offset, final int maxLevel, final int atlasWidth,
                                final int atlasHeight, final int stride) {
        for (int level = 0; level <= maxLevel; level++) {
            final int at = offset + level * stride;
            buffer.putInt(at, x >> level).putInt(at + 4, y >> level)
                    .putInt(at + 8, contents.width() >> level).putInt(at + 12, contents.height() >> level)
                    .putInt(at + 16, level);
        }
    }
}
