// Stand-in for the game's texture manager: textures by id, loaded from the resources when first
// asked for, loaded again on a resource reload.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger("TextureManager");
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();
    private ResourceManager resourceManager;

    public TextureManager(final ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(final Identifier id, final AbstractTexture texture) {
        final AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
        // Unlike the game, where register only stores the texture and registerAndLoad is what
        // loads it, this stub's register also loads any ReloadableTexture straight away.
        if (texture instanceof ReloadableTexture r) load(r);
    }

    /** The texture, loaded from the resources if no texture is registered under the id. */
    public AbstractTexture getTexture(final Identifier id) {
        AbstractTexture t = byPath.get(id);
        if (t == null) {
            t = new SimpleTexture(id);
            register(id, t);
        }
        return t;
    }

    public void release(final Identifier id) {
        final AbstractTexture t = byPath.remove(id);
        if (t != null) t.close();
    }

    private void load(final ReloadableTexture texture) {
        try {
            texture.apply(resourceManager);
        } catch (final IOException | RuntimeException e) {
            LOG.warn("Failed to load texture: {} ({})", texture.resourceId(), e.getMessage());
        }
    }

    /** One client tick of the animated textures: the atlases advance their animated sprites. */
    public void tick() {
        for (final AbstractTexture t : byPath.values()) {
            if (t instanceof TextureAtlas atlas) atlas.cycleAnimationFrames();
        }
    }

    public void reload(final ResourceManager resources) {
        this.resourceManager = resources;
        for (final AbstractTexture t : Map.copyOf(byPath).values()) {
            if (t instanceof ReloadableTexture r) load(r);
        }
    }

    @Override
    public void close() {
        byPath.values().forEach(AbstractTexture::close);
        byPath.clear();
    }
}
