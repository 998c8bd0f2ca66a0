package net.privetia.moonvisuals.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Hints;
import net.privetia.moonvisuals.engine.Img;
import net.privetia.moonvisuals.engine.MoonLog;
import net.privetia.moonvisuals.engine.Paint;
import net.privetia.moonvisuals.engine.Sources;
import net.privetia.moonvisuals.engine.Style;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VCollection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Lazy preview thumbnails. UI pages ask for a texture by (collection,
 * style, target); the first ask kicks the build off thread and returns
 * null, and a later frame gets the real composite once its texture is
 * registered on the render thread. Textures are LRU-capped; everything
 * is dropped when the sources change.
 */
public final class Previews {

	private Previews() {
	}

	public record Tex(Identifier id, int w, int h, int frameH) {
	}

	private static final int MAX = 900;

	/**
	 * One daemon thread builds every thumbnail in sequence and does not keep the JVM alive.
	 */
	private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "MoonVisuals previews");
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY + 1);
		return t;
	});
	private static final int LOOP_FRAMES = 20;
	private static final long FRAME_MS = 150;

	/**
	 * Access order (true) moves each get to the tail, so trim() evicts the least recently shown
	 * first.
	 */
	private static final LinkedHashMap<String, Tex> READY = new LinkedHashMap<>(256, 0.75f, true);
	// Last shown frame of each moving subject, served while the next frame
	// builds; one entry per (collection, style, target), pruned with its style.
	private static final Map<String, Tex> LAST_FRAME = new HashMap<>();
	private static final Set<String> PENDING = new HashSet<>();
	private static final Set<String> FAILED = new HashSet<>();
	private record Done(String key, int gen, String style, int styleGen, Img img, int frameH) {
	}
	private static final ConcurrentLinkedQueue<Done> DONE = new ConcurrentLinkedQueue<>();
	private static int counter;
	private static int gen;
	private static final Map<String, Integer> STYLE_GEN = new HashMap<>();
	private static int sourceGen = -1;

	/**
	 * The thumbnail for this pairing, or null while it is still being built.
	 * Moving subjects cycle through 20 frames, one every 150ms, each built
	 * as its own thumbnail, so animated effects play in their tile.
	 */
	public static Tex get(VCollection c, Style s, Target t) {
		if (t == null || s == null) return null;
		checkSources();
		// The trailing "|" keeps forget()'s prefix match from hitting a longer id that starts the
		// same way.
		String style = c.id + "|" + s.id() + "|";
		String base = style + t.key();
		boolean moving = Engine.animates(c, s, t);
		// Picks one of 20 frames per 150ms, giving a 3s loop. For example, at 4560ms: 4560/150=30,
		// and 30%20 gives frame 10.
		int frame = moving ? (int) (Util.getMillis() / FRAME_MS % LOOP_FRAMES) : 0;
		String key = moving ? base + "#" + frame : base;
		Tex ready = READY.get(key);
		if (ready != null) {
			if (moving) LAST_FRAME.put(base, ready);
			return ready;
		}
		if (FAILED.contains(key)) return null;
		float phase = moving ? frame / (float) LOOP_FRAMES : 0.3f; // static effects: one fixed moment
		// add() is false while a build is queued, so each key is built at most once at a time.
		if (PENDING.add(key)) {
			Sources.Source src = Sources.load(t);
			if (src == null) {
				PENDING.remove(key);
				FAILED.add(key);
				return null;
			}
			Paint.Painter painter = s.keepsTextures() ? Paint.NONE : s.painterFor(t);
			if (painter == null) painter = Paint.NONE;
			final boolean own = s.ownAlphaFor(t);
			final Hints hints = c.hints.withFrame(src.frameH());
			final Img original = src.img();
			final int frameH = src.frameH();
			// These generations are compared in frame() to discard results that a clear() or
			// forget() made stale.
			final int myGen = gen;
			final int myStyleGen = STYLE_GEN.getOrDefault(style, 0);
			final Paint.Painter p = painter;
			// Sky thumbnails turn their black into transparency.
			final boolean additive = c.kind == VCollection.Kind.SKY;
			POOL.execute(() -> {
				try {
					Img out = Paint.run(p, original, hints, own, phase);
					if (frameH > 0 && frameH < out.h) out = out.crop(0, 0, out.w, frameH);
					if (additive) Paint.blackToAlpha(out);
					// Results go through the concurrent queue; textures are registered only in
					// frame(), on the render thread.
					DONE.add(new Done(key, myGen, style, myStyleGen, out, frameH));
				} catch (Throwable e) {
					MoonLog.warn("preview {} failed: {}", key, e.toString());
					// A failure still reports back, so frame() moves the key to FAILED instead of
					// leaving it pending.
					DONE.add(new Done(key, myGen, style, myStyleGen, null, 0));
				}
			});
		}
		// Pending: a moving subject keeps showing the last frame it played.
		return moving ? LAST_FRAME.get(base) : null;
	}

	/** Whether any previews are still building (pages repaint while this holds). */
	public static boolean busy() {
		return !PENDING.isEmpty();
	}

	/** Registers finished composites; call on the render thread, once per frame. */
	public static void frame() {
		checkSources();
		// The budget is checked after each upload, so at least one texture registers per frame.
		long deadline = System.nanoTime() + 4_000_000L; // at most ~4ms of texture upload per frame
		Minecraft mc = Minecraft.getInstance();
		Done done;
		while ((done = DONE.poll()) != null) {
			if (done.gen() != gen || done.styleGen() != STYLE_GEN.getOrDefault(done.style(), 0)) {
				continue; // reset or style edited while building
			}
			PENDING.remove(done.key());
			if (done.img() == null) {
				FAILED.add(done.key());
				continue;
			}
			Identifier id = Identifier.fromNamespaceAndPath("moonvisuals", "preview/" + (counter++));
			var image = done.img().toNative();
			var texture = new DynamicTexture(() -> "MoonVisuals preview", image);
			mc.getTextureManager().register(id, texture);
			READY.put(done.key(), new Tex(id, done.img().w, done.img().h, done.frameH()));
			trim(mc);
			if (System.nanoTime() > deadline) break;
		}
	}

	private static void trim(Minecraft mc) {
		var it = READY.entrySet().iterator();
		while (READY.size() > MAX && it.hasNext()) {
			var entry = it.next();
			mc.getTextureManager().release(entry.getValue().id());
			// Drops any last-frame entry pointing at the texture being released.
			LAST_FRAME.values().remove(entry.getValue());
			it.remove();
		}
	}

	/** Drops every cached preview of one style. */
	public static void forget(String collection, String style) {
		String prefix = collection + "|" + style + "|";
		Minecraft mc = Minecraft.getInstance();
		READY.entrySet().removeIf(e -> {
			if (e.getKey().startsWith(prefix)) {
				mc.getTextureManager().release(e.getValue().id());
				return true;
			}
			return false;
		});
		FAILED.removeIf(k -> k.startsWith(prefix));
		LAST_FRAME.keySet().removeIf(k -> k.startsWith(prefix));
		// Bumping the style generation discards this style's in-flight
		// builds, so their stale composites can never register.
		PENDING.removeIf(k -> k.startsWith(prefix));
		// Keyed by the same prefix that get() uses as its style string.
		STYLE_GEN.merge(prefix, 1, Integer::sum);
	}

	public static void clear() {
		Minecraft mc = Minecraft.getInstance();
		for (Tex t : READY.values()) mc.getTextureManager().release(t.id());
		READY.clear();
		LAST_FRAME.clear();
		PENDING.clear();
		FAILED.clear();
		DONE.clear();
		// Results still in flight carry the old gen and are skipped in frame().
		gen++;
	}

	private static void checkSources() {
		int generation = Sources.generation();
		if (generation != sourceGen) {
			// The first check only records the generation; it does not clear.
			if (sourceGen != -1) clear();
			sourceGen = generation;
		}
	}
}
