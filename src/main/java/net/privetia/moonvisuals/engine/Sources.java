package net.privetia.moonvisuals.engine;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.privetia.moonvisuals.mixin.SpriteContentsAccessor;
import net.privetia.moonvisuals.mixin.TextureManagerAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * Cached source images for texture targets: atlas sprites (keyed by their contents, from the
 * original image) and resource files (keyed by id).
 */
public final class Sources {

	private Sources() {}

	/**
	 * One resolved source. {@code frameH} is the frame height for animated sprites, else 0.
	 * {@link #atlas()} and {@link #sprite()} are {@code null} for file targets.
	 */
	public record Source(Img img, int frameH, TextureAtlas atlas, TextureAtlasSprite sprite) {}

	/** The original artwork per sprite: one copy, shared by every user. */
	private static final Map<SpriteContents, Img> SPRITES = new WeakHashMap<>();
	/**
	 * Entries stay until clear() or forget(). SPRITES is a WeakHashMap, so a sprite's entry can
	 * drop once its SpriteContents is no longer strongly reachable.
	 */
	private static final Map<Identifier, Img> FILES = new HashMap<>();
	/** Bumped by {@link #clear()}. */
	private static volatile int generation;

	/** Drops every cached image. */
	public static synchronized void clear() {
		SPRITES.clear();
		FILES.clear();
		// Callers can compare generation() before and after to tell that images they hold predate
		// the last clear.
		generation++;
	}

	/**
	 * Read without the lock. The volatile field makes the bump done inside clear() visible here.
	 */
	public static int generation() { return generation; }

	public static synchronized void forget(Identifier id) { FILES.remove(id); }

	/** Whether the texture manager currently holds the texture. */
	public static boolean isLoaded(Identifier id) {
		return ((TextureManagerAccessor)Minecraft.getInstance().getTextureManager()).moonvisuals$byPath().containsKey(id);
	}

	/** Resolved source for painting; null when unavailable (and for missing sprites). */
	public static synchronized Source load(Target t) {
		var mc = Minecraft.getInstance();
		try {
			if (t.sprite()) {
				TextureAtlas atlas = mc.getAtlasManager().getAtlasOrThrow(t.atlas());
				TextureAtlasSprite sprite = atlas.getSprite(t.id());
				// The atlas placeholder is treated as unavailable, so it is never painted over.
				if (sprite == atlas.missingSprite()) {
					return null;
				}
				SpriteContents sc = sprite.contents();
				// One image per sprite contents, taken from its original image.
				Img img = SPRITES.computeIfAbsent(sc, c -> Img.of(((SpriteContentsAccessor)c).moonvisuals$original()));
				// The frame height is passed only for animated contents. A value of 0 tells
				// callers the image is a single frame.
				return new Source(img, sc.isAnimated() ? sc.height() : 0, atlas, sprite);
			}
			Img img = FILES.get(t.id());
			if (img == null) {
				// Failed reads are never stored, so the next load() for this id tries the file
				// again.
				img = readFile(t.id());
				if (img == null) {
					return null;
				}
				FILES.put(t.id(), img);
			}
			return new Source(img, 0, null, null);
		} catch (RuntimeException e) {
			// Covers an unknown atlas thrown by getAtlasOrThrow and any other runtime failure. The
			// target is logged and treated as unavailable.
			MoonLog.warn("texture {} unavailable: {}", t.id(), e.toString());
			return null;
		}
	}

	private static Img readFile(Identifier id) {
		Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(id);
		if (res.isEmpty()) {
			return null;
		}
		// The stream and the NativeImage both close when the block exits, whether Img.of returns
		// or throws.
		try (InputStream in = res.get().open();
				NativeImage image = NativeImage.read(in)) {
			return Img.of(image);
		} catch (Exception e) {
			// Read and decode failures end here and return null instead of propagating.
			MoonLog.warn("could not read {}: {}", id, e.toString());
			return null;
		}
	}

}
