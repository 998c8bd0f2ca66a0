// Stand-in for the game's atlas manager: the atlases by id, each registered as a texture and restitched from
// the packs on every resource reload.
package net.minecraft.client.resources.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class AtlasManager {
    /** Where each atlas finds its sprites: textures/folder/, named prefix + path. Blocks and items get mip levels. */
    private record AtlasConfig(Identifier definition, String folder, String prefix, int mipLevels) {
    }

    private static final List<AtlasConfig> KNOWN_ATLASES = List.of(
            new AtlasConfig(AtlasIds.BLOCKS, "block", "block/", 4),
            new AtlasConfig(AtlasIds.ITEMS, "item", "item/", 4),
            new AtlasConfig(AtlasIds.GUI, "gui/sprites", "", 0),
            new AtlasConfig(AtlasIds.CELESTIALS, "environment/celestial", "", 0),
            new AtlasConfig(AtlasIds.SHIELD_PATTERNS, "entity/shield", "entity/shield/", 0));
    private final Map<Identifier, TextureAtlas> atlasById = new LinkedHashMap<>();

    public AtlasManager(final TextureManager textureManager) {
        for (final AtlasConfig c : KNOWN_ATLASES) {
            final Identifier texture = c.definition().withPath(p -> "textures/atlas/" + p + ".png");
            final TextureAtlas atlas = new TextureAtlas(texture);
            textureManager.register(texture, atlas);
            atlasById.put(c.definition(), atlas);
        }
    }

    public TextureAtlas getAtlasOrThrow(final Identifier id) {
        final TextureAtlas atlas = atlasById.get(id);
        if (atlas == null) throw new IllegalArgumentException("Invalid atlas id: " + id);
        return atlas;
    }

    /** Restitches every atlas from the resources. */
    public void reload(final ResourceManager resources) {
        for (final AtlasConfig c : KNOWN_ATLASES) {
            final TextureAtlas atlas = atlasById.get(c.definition());
            atlas.upload(SpriteLoader.loadAndStitch(resources, atlas.location(), c.folder(), c.prefix(), c.mipLevels()));
        }
    }
}
