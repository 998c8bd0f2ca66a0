// Stand-in for the game's sprite loader: reads an atlas's sprites from the resources and stitches them into
// rows of a power-of-two sheet.
package net.minecraft.client.renderer.texture;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpriteLoader {
    private static final Logger LOG = LoggerFactory.getLogger("SpriteLoader");

    private SpriteLoader() {
    }

    /** A stitched atlas, ready for TextureAtlas.upload. */
    public record Preparations(int width, int height, int mipLevel, TextureAtlasSprite missing,
                               Map<Identifier, TextureAtlasSprite> regions) {
    }

    /**
     * Every textures/folder/**.png of every namespace becomes the sprite ns:prefix+path. An animated texture (a
     * .png.mcmeta with "animation") is a row-major sheet of square frames as wide as the image, each shown
     * "frametime" ticks. mipLevel is lowered to what the smallest sprite allows.
     */
    public static Preparations loadAndStitch(final ResourceManager resources, final Identifier atlas, final String folder,
                                             final String prefix, final int mipLevel) {
        final List<SpriteContents> sprites = new ArrayList<>();
        final String dir = "textures/" + folder + "/";
        for (final Map.Entry<Identifier, Resource> e : resources.listResources(dir.substring(0, dir.length() - 1),
                id -> id.getPath().endsWith(".png")).entrySet()) {
            final Identifier file = e.getKey();
            final String path = file.getPath();
            final Identifier name = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    prefix + path.substring(dir.length(), path.length() - 4));
            try (InputStream in = e.getValue().open()) {
                final NativeImage image = NativeImage.read(in);
                int frameTime = 0;
                int frameHeight = image.getHeight();
                final var meta = resources.getResource(file.withPath(path + ".mcmeta"));
                if (meta.isPresent()) {
                    try (var reader = new InputStreamReader(meta.get().open(), StandardCharsets.UTF_8)) {
                        final JsonObject anim = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animation");
                        if (anim != null) {
                            // Only frametime is read here. The game also honours the animation's
                            // frames list, interpolate, width and height. When no frame size is
                            // given, the game uses square frames with a side equal to the image's
                            // shorter side; this stub always uses the image width.
                            frameTime = anim.has("frametime") ? anim.get("frametime").getAsInt() : 1;
                            frameHeight = image.getWidth();
                        }
                    }
                }
                sprites.add(new SpriteContents(name, image.getWidth(), frameHeight, image, frameTime));
            } catch (final Exception ex) {
                LOG.warn("Skipping sprite {} of atlas {}: {}", name, atlas, ex.toString());
            }
        }
        final NativeImage checker = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) checker.setPixel(x, y, (x < 8) != (y < 8) ? 0xFFF800F8 : 0xFF000000);
        }
        final SpriteContents missing = new SpriteContents(Identifier.withDefaultNamespace("missingno"), 16, 16, checker, 0);
        sprites.add(missing);
        int mip = mipLevel;
        for (final SpriteContents s : sprites) {
            // The game caps the mip level by the lowest set bit of each sprite's width and height,
            // so a 24-wide sprite allows level 3 there. This stub takes the highest bit of the
            // shorter side instead, so the same sprite allows level 4.
            mip = Math.min(mip, Integer.numberOfTrailingZeros(Integer.highestOneBit(Math.min(s.width(), s.height()))));
        }
        // Rows of sprites, tallest first; every place is a multiple of 2^mip so each level lands on whole texels.
        sprites.sort(Comparator.comparingInt(SpriteContents::height).reversed().thenComparing(s -> s.name().toString()));
        final int align = 1 << mip;
        long area = 0;
        int widest = 0;
        for (final SpriteContents s : sprites) {
            area += (long) align(s.width(), align) * align(s.height(), align);
            widest = Math.max(widest, align(s.width(), align));
        }
        final int width = Integer.highestOneBit(Math.max(widest, (int) Math.ceil(Math.sqrt(area))) * 2 - 1);
        final int[] xs = new int[sprites.size()];
        final int[] ys = new int[sprites.size()];
        int x = 0, y = 0, row = 0;
        for (int i = 0; i < sprites.size(); i++) {
            final SpriteContents s = sprites.get(i);
            if (x + s.width() > width) {
                x = 0;
                y += row;
                row = 0;
            }
            xs[i] = x;
            ys[i] = y;
            x += align(s.width(), align);
            row = Math.max(row, align(s.height(), align));
        }
        final int height = Integer.highestOneBit(Math.max(1, y + row) * 2 - 1);
        final Map<Identifier, TextureAtlasSprite> regions = new HashMap<>();
        for (int i = 0; i < sprites.size(); i++) {
            final SpriteContents s = sprites.get(i);
            s.increaseMipLevel(mip);
            regions.put(s.name(), new TextureAtlasSprite(atlas, s, width, height, xs[i], ys[i]));
        }
        return new Preparations(width, height, mip, regions.get(missing.name()), regions);
    }

    private static int align(final int v, final int to) {
        return (v + to - 1) / to * to;
    }
}
