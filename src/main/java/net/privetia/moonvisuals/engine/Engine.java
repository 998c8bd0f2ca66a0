package net.privetia.moonvisuals.engine;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.privetia.moonvisuals.mixin.GameRendererAccessor;
import net.privetia.moonvisuals.mixin.GuiRendererAccessor;
import net.privetia.moonvisuals.mixin.GuiRendererInvoker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.pip.OversizedItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/**
 * Paints collection targets off the render thread and uploads the results
 * back onto the atlas sprites or texture files they were read from. Painted
 * state is forgotten on every atlas reload and the equipped collections are
 * repainted onto the fresh textures.
 */
public final class Engine {
    private Engine() {
    }

    /** Single low-priority daemon thread that runs all paints. */
    private static final ExecutorService PAINTER = Executors.newSingleThreadExecutor(r -> {
        // Daemon, so an idle painter never keeps the JVM from exiting. Priority one below normal,
        // so the render thread wins when cores are scarce.
        Thread t = new Thread(r, "MoonVisuals painter");
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    });

    /** Ticks between animation frames. */
    private static final int FRAME_TICKS = 3;
    /** Phases rendered per animation cycle. */
    private static final int LOOP_FRAMES = 20;

    /**
     * gen -1 marks a failed paint. A null style marks a restore of the original. frame marks an
     * animation frame. token is what upload compares the live sprite against.
     */
    private record Result(String key, Target target, int gen, Object token,
                          Img img, String style, boolean frame) {
    }

    /** target key -> id of the style currently uploaded there (absent if
     * the original texture is on the GPU). */
    private static final Map<String, String> ON_GPU = new HashMap<>();
    /** target key -> generation, so a slow paint started earlier can never
     * land on top of a newer one. */
    private static final Map<String, Integer> GEN = new HashMap<>();
    /**
     * Filled by the painter thread and polled on the tick thread, so it must be a concurrent
     * queue.
     */
    private static final ConcurrentLinkedQueue<Result> DONE = new ConcurrentLinkedQueue<>();
    /** Collection ids waiting to be (re)painted on the next tick. */
    private static final Set<String> QUEUED = new LinkedHashSet<>();
    /** Texture files loaded since the last tick; targets sourced from them
     * get repainted. */
    private static final Set<Identifier> FILES_LOADED = ConcurrentHashMap.newKeySet();
    /** Set when atlases reload; the next tick forgets painted state and
     * repaints the equipped collections. */
    private static volatile boolean atlasesReloaded = true;
    /** Set after an upload so the GUI item caches are dropped and rebuilt
     * from the painted textures. */
    private static boolean guiCacheDirty;
    /** False until the first tick without an overlay. */
    private static boolean started;
    /** Paints submitted but not yet drained. */
    private static int busy;

    /** Called when any atlas reloads; the next tick re-syncs. */
    public static void markDirty() {
        atlasesReloaded = true;
    }

    /** A texture file was (re)loaded: targets sourced from it get repainted
     * next tick. */
    public static void textureLoaded(Identifier id) {
        FILES_LOADED.add(id);
    }

    /** The style a collection currently wears. */
    public static Style equipped(VCollection c) {
        if (c.kind == VCollection.Kind.CAPE) return c.style(Capes.equipped());
        return c.style(VisualsConfig.get().equipped(c.id));
    }

    /** Records the choice and requests the repaint (applied on the next
     * tick). Capes are handed to {@link Capes}. */
    public static void equip(VCollection c, Style s) {
        if (c.kind == VCollection.Kind.CAPE) {
            Capes.equip(s.id());
            return;
        }
        VisualsConfig.get().equip(c.id, s.id());
        request(c);
    }

    /** Equips a whole loadout. Unknown or missing style ids fall back to
     * vanilla; capes and drawings are left alone. */
    public static void equipAll(Map<String, String> loadout) {
        for (VCollection c : Registry.all()) {
            if (c.kind == VCollection.Kind.CAPE || c.kind == VCollection.Kind.DRAWINGS) {
                continue;
            }
            // Collections missing from the loadout are reset to vanilla rather than kept.
            String id = loadout.getOrDefault(c.id, "vanilla");
            Style s = c.style(id);
            // An id that c.style does not resolve is stored as "vanilla".
            VisualsConfig.get().equip(c.id, s == null ? "vanilla" : s.id());
            request(c);
        }
    }

    public static void request(VCollection c) {
        // Only textures and skies carry painted pixels.
        if (c.kind == VCollection.Kind.TEXTURE || c.kind == VCollection.Kind.SKY) {
            // A set, so several requests in one tick collapse into a single start per collection,
            // kept in request order.
            QUEUED.add(c.id);
        }
    }

    /** Collections with more targets than this are not animated. */
    private static final int MAX_MOVING_TARGETS = 24;

    /** True if this collection's targets may animate at all: non-UI
     * textures with few enough targets. */
    public static boolean canAnimate(VCollection c) {
        return c.kind == VCollection.Kind.TEXTURE && !c.hints.ui()
                && c.targets.size() <= MAX_MOVING_TARGETS;
    }

    /** True if target t gets animated frames under style s: the painter
     * moves and the target's source is a single still image. */
    public static boolean animates(VCollection c, Style s, Target t) {
        if (s != null && !s.keepsTextures() && canAnimate(c) && Paint.moving(s.painterFor(t))) {
            Sources.Source src = Sources.load(t);
            // frameH 0 means a single still image; sheets with frames already animate on their
            // own.
            return src != null && src.frameH() == 0;
        }
        return false;
    }

    /** True if anything of this collection moves under style s. */
    public static boolean animated(VCollection c, Style s) {
        if (s == null || !s.animated()) {
            return false;
        }
        if (s.payload() instanceof Skies.Sky || s.payload() instanceof Specials.Outline
                || s.payload() instanceof Specials.Hit) {
            return true;
        }
        return canAnimate(c) && hasStillTarget(c);
    }

    /** True when some target of c has a loadable, non-animated source.
     * Cached per collection; cleared when the source generation changes. */
    private static boolean hasStillTarget(VCollection c) {
        int g = Sources.generation();
        // Entries are computed from Sources, so the whole cache is dropped once the source
        // generation moves.
        if (g != stillGen) {
            STILL_TARGETS.clear();
            stillGen = g;
        }
        // False results are cached too, so collections with no still target do not reload their
        // sources on every call.
        return STILL_TARGETS.computeIfAbsent(c.id, id -> {
            for (Target t : c.targets) {
                Sources.Source src = Sources.load(t);
                if (src != null && src.frameH() == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    private static final Map<String, Boolean> STILL_TARGETS = new HashMap<>();
    private static int stillGen = -1;

    /** True when the equipped style paints this collection's real textures. */
    public static boolean paints(VCollection c) {
        if (c.kind != VCollection.Kind.TEXTURE && c.kind != VCollection.Kind.SKY) return false;
        Style s = equipped(c);
        return s != null && !s.keepsTextures();
    }

    /** Frame count and upload timings of animated frames. */
    public static String frameStats() {
        // Reported in microseconds, e.g. 4 frames totalling 2_000_000 ns give 500 us. Guarded so
        // zero frames give 0.
        long avg = framesShown == 0 ? 0 : frameUploadNanos / framesShown / 1000;
        return framesShown + " frames, upload avg " + avg
                + " us, max " + frameUploadMax / 1000 + " us";
    }

    public static int framesShown() {
        return framesShown;
    }

    private static long frameUploadNanos;
    private static long frameUploadMax;
    private static int framesShown;
    /** Animation frames submitted and not yet drained. */
    private static int framesInFlight;
    /** Ticks since the last animation frame was submitted. */
    private static int frameTick;
    /** Current animation phase index, 0..LOOP_FRAMES-1. */
    private static int frame;

    /** Outstanding (painting, or painted but not yet uploaded) requests. */
    public static boolean busy() {
        // Animation frames are not counted here, only collection paints and queued requests.
        return busy > 0 || !QUEUED.isEmpty();
    }

    /** Called once per client tick. */
    public static void tick(Minecraft mc) {
        VisualsConfig.get().tick();
        // Nothing is applied while an overlay is shown.
        if (mc.gui.overlay() != null) {
            return;
        }

        if (!started) {
            started = true;
            // First tick of the session: paint the equipped collections.
            atlasesReloaded = true;
        }

        if (atlasesReloaded) {
            atlasesReloaded = false;
            // Everything painted onto atlases is gone with the reload.
            Sources.clear();
            // File targets ("tex:" keys) survive an atlas reload, so their GPU state is kept.
            // Atlas entries now hold originals again.
            ON_GPU.keySet().removeIf(k -> !k.startsWith("tex:"));
            // Bumping every generation makes drain discard results painted from the old atlases
            // that are still in flight.
            GEN.replaceAll((k, v) -> v + 1);

            // Repaint the equipped collections onto the fresh textures.
            for (VCollection c : Registry.all()) {
                if (paints(c)) request(c);
            }
        }

        // Texture files loaded on their own: forget their cached sources,
        // outdate results in flight for them and repaint their collections.
        if (!FILES_LOADED.isEmpty()) {
            Set<Identifier> loaded = new LinkedHashSet<>(FILES_LOADED);
            // removeAll of the snapshot instead of clear, so ids the loader adds meanwhile stay
            // for the next tick.
            FILES_LOADED.removeAll(loaded);
            for (Identifier id : loaded) {
                Sources.forget(id);
                String key = "tex:" + id;
                // Only keys already tracked get a bump; that outdates any paint of the old file
                // still in flight.
                if (ON_GPU.remove(key) != null || GEN.containsKey(key)) {
                    GEN.merge(key, 1, Integer::sum);
                }
            }
            for (VCollection c : Registry.all()) {
                if (!paints(c)) {
                    continue;
                }
                for (Target t : c.targets) {
                    // Only file targets; sprite targets are repainted through the atlas reload
                    // path.
                    if (!t.sprite() && loaded.contains(t.id())) {
                        request(c);
                        break;
                    }
                }
            }
        }

        if (!QUEUED.isEmpty()) {
            // Works on a snapshot, so QUEUED can be cleared before any start runs.
            Set<String> ids = new LinkedHashSet<>(QUEUED);
            QUEUED.clear();
            for (String id : ids) {
                VCollection c = Registry.get(id);
                if (c != null) {
                    start(c);
                }
            }
        }

        // drain runs before animate, so frames uploaded this tick free framesInFlight for the next
        // phase. The GUI cache is dropped after drain because uploads set guiCacheDirty.
        drain(mc);
        animate();
        if (guiCacheDirty) {
            guiCacheDirty = false;
            dropGuiItemCache(mc);
        }
        Effects.tick(mc);
    }

    private static void start(VCollection c) {
        Style s = equipped(c);
        boolean keep = !paints(c);
        for (Target t : c.targets) {
            String key = t.key();
            // Every start bumps the key's generation, so all earlier paints and frames for it are
            // discarded when they drain.
            int gen = GEN.merge(key, 1, Integer::sum);

            if (keep) {
                // Restore: put the original back if anything of ours is there.
                if (ON_GPU.containsKey(key)) {
                    Sources.Source src = Sources.load(t);
                    if (src == null) {
                        ON_GPU.remove(key);
                        continue;
                    }
                    // Restores need no paint and are not counted in busy; drain leaves busy alone
                    // for style-less results.
                    DONE.add(new Result(key, t, gen, token(src), src.img(), null, false));
                }
                continue;
            }

            Sources.Source src = Sources.load(t);
            if (src == null) continue; // target absent

            Paint.Painter painter = s.painterFor(t);
            boolean own = s.ownAlphaFor(t);
            Hints hints = c.hints.withFrame(src.frameH());
            Object token = token(src);
            String styleId = s.id();
            Img original = src.img();
            // Decremented in drain when the result is polled, whether it failed, went stale or was
            // uploaded.
            busy++;
            PAINTER.execute(() -> {
                try {
                    Img out = Paint.run(painter, original, hints, own);
                    DONE.add(new Result(key, t, gen, token, out, styleId, false));
                } catch (Throwable e) {
                    MoonLog.warn("style {} failed on {}: {}", styleId, key, e.toString());
                    // gen -1 never equals a stored generation, which starts at 1. The result is
                    // still queued so drain can decrement busy.
                    DONE.add(new Result(key, t, -1, token, null, styleId, false));
                }
            });
        }
    }

    /** Every FRAME_TICKS ticks, once the previous frame has drained, paints
     * the next phase for every animatable collection whose style moves. */
    private static void animate() {
        // Waits for every frame of the previous phase to drain, so frames cannot pile up on the
        // single painter thread.
        if (++frameTick < FRAME_TICKS || framesInFlight > 0) {
            return;
        }
        frameTick = 0;
        boolean advanced = false;
        for (VCollection c : Registry.all()) {
            if (!canAnimate(c) || !paints(c)) {
                continue;
            }
            Style s = equipped(c);
            if (s == null || !Paint.moving(s.painter())) {
                continue;
            }
            // The phase advances once per cycle and is shared by all collections. It stays put
            // while nothing animates.
            if (!advanced) {
                advanced = true;
                frame = (frame + 1) % LOOP_FRAMES;
            }
            // Phase is frame / 20, e.g. frame 5 gives 0.25.
            paintFrame(c, s, frame / (float) LOOP_FRAMES);
        }
    }

    /** Paints one animation frame at the given phase for the still targets
     * of a collection that already carry this style. */
    private static void paintFrame(VCollection c, Style s, float phase) {
        for (Target t : c.targets) {
            Sources.Source src = Sources.load(t);
            if (src == null || src.frameH() > 0) {
                continue; // absent, or an animated sheet
            }
            String key = t.key();
            // Frames only go where this style's still paint is already uploaded, never over an
            // original or another style.
            if (!s.id().equals(ON_GPU.get(key))) {
                continue; // style not uploaded there yet
            }
            // Each frame outdates the previous frame for the same key still waiting in DONE.
            int gen = GEN.merge(key, 1, Integer::sum);
            Paint.Painter painter = s.painterFor(t);
            boolean own = s.ownAlphaFor(t);
            // Only still targets reach here, so the frame height is 0.
            Hints hints = c.hints.withFrame(0);
            Object token = token(src);
            String styleId = s.id();
            Img original = src.img();
            framesInFlight++;
            PAINTER.execute(() -> {
                try {
                    DONE.add(new Result(key, t, gen, token,
                            Paint.run(painter, original, hints, own, phase), styleId, true));
                } catch (Throwable e) {
                    MoonLog.warn("frame of {} failed on {}: {}", styleId, key, e.toString());
                    DONE.add(new Result(key, t, -1, token, null, styleId, true));
                }
            });
        }
    }

    /** What an upload is matched against later: the sprite's contents for
     * atlas targets, otherwise the source image. */
    private static Object token(Sources.Source src) {
        // Matched by identity in upload, so a sprite whose contents were replaced by a reload
        // rejects the result.
        return src.sprite() != null ? src.sprite().contents() : src.img();
    }

    /** Uploads finished results within a time budget, skipping any whose
     * target has started a newer paint since. */
    private static void drain(Minecraft mc) {
        // Results left over when the 6 ms run out stay queued for the next tick. At least one
        // result is handled per tick.
        long deadline = System.nanoTime() + 6_000_000; // 6 ms per tick
        Result r;
        while ((r = DONE.poll()) != null) {
            if (r.frame()) {
                // Counters are decremented for every polled result, stale or failed included, and
                // clamped at zero.
                framesInFlight = Math.max(0, framesInFlight - 1);
            } else if (r.style() != null) {
                busy = Math.max(0, busy - 1);
            }
            // Stale results (older generation, or gen -1) and failed paints are dropped here.
            if (r.img() == null
                    || GEN.getOrDefault(r.key(), 0) != r.gen()) {
                continue;
            }
            long t0 = System.nanoTime();
            if (upload(mc, r)) {
                if (r.frame()) {
                    framesShown++;
                    long dt = System.nanoTime() - t0;
                    frameUploadNanos += dt;
                    frameUploadMax = Math.max(frameUploadMax, dt);
                }
                // A successful restore means the original is on the GPU again.
                if (r.style() == null) {
                    ON_GPU.remove(r.key());
                } else {
                    ON_GPU.put(r.key(), r.style());
                }
            }
            if (System.nanoTime() > deadline) {
                break;
            }
        }
    }

    /** Uploads one result and returns true iff it is now on the GPU. */
    private static boolean upload(Minecraft mc, Result r) {
        Target t = r.target();
        try {
            if (t.sprite()) {
                TextureAtlas atlas = mc.getAtlasManager().getAtlasOrThrow(t.atlas());
                TextureAtlasSprite sprite = atlas.getSprite(t.id());
                // The sprite changed since the paint started: drop the result.
                if (sprite == atlas.missingSprite() || sprite.contents() != r.token) {
                    return false;
                }
                Uploader.sprite(atlas, sprite, r.img);
                guiCacheDirty = true;
                return true;
            }
            // File targets are only patched while their texture is loaded.
            if (!Sources.isLoaded(t.id())) {
                return false;
            }
            boolean ok = Uploader.file(t.id(), r.img);
            // Only a successful file upload dirties the GUI cache.
            guiCacheDirty |= ok;
            return ok;
        } catch (Throwable e) {
            MoonLog.warn("could not apply {} to {}: {}", r.style, t.id(), e.toString());
            return false;
        }
    }

    /** Drops the GUI item atlas and the oversized item textures so the next
     * GUI frame rebuilds them from the textures as they now are. */
    private static void dropGuiItemCache(Minecraft mc) {
        // Any failure is logged and swallowed so the rest of the tick still runs.
        try {
            GuiRenderer gui = ((GameRendererAccessor) mc.gameRenderer).moonvisuals$guiRenderer();
            ((GuiRendererInvoker) gui).moonvisuals$invalidateItemAtlas();
            for (OversizedItemRenderer r : ((GuiRendererAccessor) gui).moonvisuals$oversized().values()) {
                r.invalidateTexture();
            }
        } catch (Throwable e) {
            MoonLog.warn("could not refresh menu items: {}", e.toString());
        }
    }
}
