package net.privetia.moonvisuals.engine;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * User-made styles: an uploaded or drawn picture that joins the grid as a style.
 *
 * <p><b>Storage.</b> One PNG + one JSON sidecar per style at {@code custom/<collection>/<id>.png}
 * under the visuals config directory.
 */
public final class Custom {
    private Custom() {}

    /** Largest side a picture is scaled down to when it matches no target frame. */
    public static final int MAX_SIDE = 512;

    public enum Kind {
        /** An imported picture. */
        UPLOAD,
        /** Drawn in the app. */
        DRAWING
    }

    /** One saved style. */
    public record Entry(String id, String collection, String name, Kind kind, String targetKey,
                        Img img, long created) {
        public String styleId() {
            return "custom_" + id;
        }

        /**
         * The matching target shows the picture itself; every other target is mapped with the
         * picture's palette.
         */
        public Paint.Painter painterFor(Target t) {
            // A null target, or any other target, gets the palette mapping.
            if (t != null && t.key().equals(targetKey)) return Paint.picture(img);
            return Paint.map(Paint.paletteOf(img));
        }
    }

    /** collection -> entries, oldest first. */
    private static final Map<String, List<Entry>> BY_COLLECTION = new LinkedHashMap<>();
    private static boolean loaded;

    static Path dir() {
        return VisualsConfig.dir().resolve("custom");
    }

    private static synchronized void ensureLoaded() {
        if (loaded) return;
        // The flag is set before the scan, so a listing error is not retried. Whatever was read
        // before the error stays loaded.
        loaded = true;
        Path root = dir();
        if (!Files.isDirectory(root)) return;
        try (DirectoryStream<Path> cols = Files.newDirectoryStream(root)) {
            for (Path col : cols) {
                if (!Files.isDirectory(col)) continue;
                String collection = col.getFileName().toString();
                try (DirectoryStream<Path> files = Files.newDirectoryStream(col, "*.png")) {
                    for (Path png : files) {
                        Entry e = read(collection, png);
                        if (e != null) BY_COLLECTION.computeIfAbsent(collection, k -> new ArrayList<>()).add(e);
                    }
                }
            }
        } catch (IOException e) {
            MoonLog.warn("could not list custom styles: {}", e.toString());
        }
        // Directory listing order is unspecified, so each collection is sorted by creation time
        // after loading to keep lists oldest first.
        for (List<Entry> list : BY_COLLECTION.values()) list.sort(Comparator.comparingLong(Entry::created));
    }

    private static Entry read(String collection, Path png) {
        String file = png.getFileName().toString();
        // The "*.png" glob guarantees the suffix, so dropping the last four characters leaves the
        // id.
        String id = file.substring(0, file.length() - 4);   // .png
        Img img;
        try (InputStream in = Files.newInputStream(png); NativeImage image = NativeImage.read(in)) {
            img = Img.of(image);
        } catch (IOException | RuntimeException e) {
            MoonLog.warn("skipping unreadable picture {}: {}", png, e.toString());
            return null;
        }
        String name = id;
        Kind kind = Kind.UPLOAD;
        String target = "";
        long created = 0;
        Path meta = png.resolveSibling(id + ".json");
        try {
            if (Files.isRegularFile(meta)) {
                JsonObject o = JsonParser.parseString(Files.readString(meta, StandardCharsets.UTF_8)).getAsJsonObject();
                name = o.has("name") ? o.get("name").getAsString() : name;
                // Any kind other than "drawing", including a missing one, loads as an upload.
                kind = o.has("kind") && "drawing".equals(o.get("kind").getAsString()) ? Kind.DRAWING : Kind.UPLOAD;
                target = o.has("target") ? o.get("target").getAsString() : "";
                created = o.has("created") ? o.get("created").getAsLong() : 0;
            }
        } catch (IOException | RuntimeException e) {
            MoonLog.warn("bad picture info {}: {}", meta, e.toString());
        }
        // A missing or zero "created" falls back to the file's modification time. If that also
        // fails, it stays 0 and the entry sorts oldest.
        if (created == 0) {
            try { created = Files.getLastModifiedTime(png).toMillis(); } catch (IOException e) { }
        }
        if (target.isEmpty()) {
            // No recorded target: fall back to the collection's preview target.
            VCollection c = Registry.get(collection);
            target = c != null && c.preview != null ? c.preview.key() : "";
        }
        return new Entry(id, collection, name, kind, target, img, created);
    }

    /** Entries of a collection, oldest first. */
    public static synchronized List<Entry> entries(String collection) {
        ensureLoaded();
        // This returns a copy, so callers cannot change the cached list and later edits do not
        // show through it.
        return List.copyOf(BY_COLLECTION.getOrDefault(collection, List.of()));
    }

    /** Every entry of every collection, newest first. */
    public static synchronized List<Entry> all() {
        ensureLoaded();
        List<Entry> out = new ArrayList<>();
        for (List<Entry> list : BY_COLLECTION.values()) out.addAll(list);
        out.sort(Comparator.comparingLong(Entry::created).reversed());
        return out;
    }

    // --- styles, cached --------------------------------------------------------------------------

    private static final Map<Entry, Style> STYLES = new HashMap<>();

    /** The grid style for an entry. Cached so the same entry always yields the same style. */
    public static Style style(Entry e) {
        // The style cache has its own lock, separate from the class lock. An entry changed by
        // update() is a new record, so it gets a fresh style.
        synchronized (STYLES) {
            return STYLES.computeIfAbsent(e, Custom::makeStyle);
        }
    }

    /** Drop a cached style. */
    private static void forget(Entry e) {
        synchronized (STYLES) {
            STYLES.remove(e);
        }
    }

    /** Resolve a style id within a collection back to its grid {@link Style}; null when nothing matches. */
    public static Style findStyle(String collection, String styleId) {
        Entry hit = null;
        // The class lock is held only for the scan. style() then runs under the cache lock alone.
        synchronized (Custom.class) {
            ensureLoaded();
            for (Entry e : BY_COLLECTION.getOrDefault(collection, List.of())) {
                if (e.styleId().equals(styleId)) { hit = e; break; }
            }
        }
        return hit == null ? null : style(hit);
    }

    private static Style makeStyle(Entry e) {
        String tags = (e.kind() == Kind.DRAWING ? "drawing drawn mine custom " : "upload uploaded mine custom ")
                + e.name().toLowerCase(Locale.ROOT);
        return new Style(e.styleId(), e.name(), accentOf(e.img()), Paint.picture(e.img()), true, e, tags);
    }

    /** This collection's user entries as grid styles, oldest first. */
    public static List<Style> stylesFor(String collection) {
        List<Style> out = new ArrayList<>();
        for (Entry e : entries(collection)) out.add(style(e));
        return out;
    }

    // --- mutation --------------------------------------------------------------------------------

    /** Save a picture as a new style and return it. */
    public static synchronized Entry add(String collection, String name, Kind kind, Target target, Img img)
            throws IOException {
        ensureLoaded();
        // The id is the current millis in base 36 followed by a random value below 46_656 (36³) in
        // base 36. That suffix is one to three characters and is not padded.
        String id = Long.toString(System.currentTimeMillis(), 36)
                + Integer.toString(ThreadLocalRandom.current().nextInt(46_656), 36);
        Path folder = dir().resolve(collection);
        Files.createDirectories(folder);
        // The picture is written before its sidecar. If writeMeta throws, the PNG stays on disk
        // and loads with default info on the next scan.
        try (NativeImage image = img.toNative()) {
            image.writeToFile(folder.resolve(id + ".png"));
        }
        // The creation time is read after the write, so it can differ from the millis encoded in
        // the id.
        long now = System.currentTimeMillis();
        writeMeta(folder.resolve(id + ".json"), name, kind, target.key(), now);
        Entry e = new Entry(id, collection, clean(name), kind, target.key(), img, now);
        BY_COLLECTION.computeIfAbsent(collection, k -> new ArrayList<>()).add(e);
        return e;
    }

    /**
     * Overwrite an entry's picture and name. Keeps its id, collection, kind, target and creation time.
     */
    public static synchronized Entry update(Entry old, String name, Img img) throws IOException {
        Path folder = dir().resolve(old.collection());
        try (NativeImage image = img.toNative()) {
            image.writeToFile(folder.resolve(old.id() + ".png"));
        }
        writeMeta(folder.resolve(old.id() + ".json"), name, old.kind(), old.targetKey(), old.created());
        Entry e = new Entry(old.id(), old.collection(), clean(name), old.kind(), old.targetKey(),
                img, old.created());
        // The list is null when the collection has no entries loaded. In that case only the cached
        // style of old is dropped.
        List<Entry> list = BY_COLLECTION.get(old.collection());
        if (list != null) {
            // List entries with the same id are forgotten as well, because they may be different
            // records from the one passed in.
            for (Entry x : list) if (x.id().equals(old.id())) forget(x);
            // replaceAll keeps the entry's position, and with created unchanged the list stays
            // oldest first.
            list.replaceAll(x -> x.id().equals(old.id()) ? e : x);
        }
        forget(old);
        return e;
    }

    public static synchronized void delete(Entry e) {
        Path folder = dir().resolve(e.collection());
        try {
            Files.deleteIfExists(folder.resolve(e.id() + ".png"));
            Files.deleteIfExists(folder.resolve(e.id() + ".json"));
        } catch (IOException ex) {
            MoonLog.warn("could not delete {}: {}", e.id(), ex.toString());
        }
        // The entry leaves memory and the cache even when deleting the files failed.
        List<Entry> list = BY_COLLECTION.get(e.collection());
        if (list != null) list.removeIf(x -> {
            if (x.id().equals(e.id())) { forget(x); return true; }
            return false;
        });
        forget(e);
    }

    public static Entry find(String collection, String styleId) {
        for (Entry e : entries(collection)) if (e.styleId().equals(styleId)) return e;
        return null;
    }

    private static void writeMeta(Path file, String name, Kind kind, String target, long created) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("name", clean(name));
        o.addProperty("kind", kind == Kind.DRAWING ? "drawing" : "upload");
        o.addProperty("target", target);
        o.addProperty("created", created);
        Files.writeString(file, o.toString(), StandardCharsets.UTF_8);
    }

    private static String clean(String name) {
        String n = name == null ? "" : name.strip();
        if (n.isEmpty()) n = "Untitled";
        return n.length() > 32 ? n.substring(0, 32) : n;
    }

    /**
     * The swatch colour for a picture: its most vivid opaque colour, or the mean colour when nothing
     * is vivid enough.
     */
    public static int accentOf(Img img) {
        long r = 0, g = 0, b = 0, n = 0;
        int best = 0xFF8FA8C8;
        float bestScore = -1;
        for (int c : img.px) {
            // Pixels with alpha below 128 count toward neither the mean nor the vivid pick.
            if (Px.a(c) < 128) continue;
            r += Px.r(c); g += Px.g(c); b += Px.b(c); n++;
            float[] hsv = Px.toHsv(c);
            float score = hsv[1] * hsv[2];                // prefer bright + saturated
            if (score > bestScore) { bestScore = score; best = c | 0xFF000000; }
        }
        // A picture with no opaque pixel gets the same swatch colour as "No Cape".
        if (n == 0) return 0xFF8FA8C8;
        // A genuinely vivid drawn colour wins; otherwise fall back to the mean so a grey drawing is right too.
        return bestScore > 0.25f ? best
                : Px.argb(255, (int) (r / n), (int) (g / n), (int) (b / n));
    }

    // --- fitting a picture to its target ---------------------------------------------------------

    /**
     * Fit a picture to a target. A picture already at the target size (or its frame height) is kept;
     * one with the frame's or the target's aspect ratio is resampled to it; anything else is kept when
     * it fits within {@link #MAX_SIDE}, else scaled down so its longer side is {@link #MAX_SIDE}.
     */
    public static Img fit(Img pic, int targetW, int targetH, int frameH) {
        // The frame height is used only when it lies strictly between 0 and targetH. Otherwise the
        // whole target height is used.
        int th = frameH > 0 && frameH < targetH ? frameH : targetH;
        if (pic.w == targetW && (pic.h == targetH || pic.h == th)) return pic;
        // Cross-multiplying in long compares aspect ratios without division or int overflow. For a
        // 16×256 target with a 16-high frame, a 32×32 picture gives 32×16 = 32×16 and is resampled
        // to 16×16.
        if ((long) pic.w * th == (long) pic.h * targetW) return resample(pic, targetW, th);
        if ((long) pic.w * targetH == (long) pic.h * targetW) return resample(pic, targetW, targetH);
        if (pic.w <= MAX_SIDE && pic.h <= MAX_SIDE) return pic;
        float k = (float) MAX_SIDE / Math.max(pic.w, pic.h);
        // Each side is kept at least 1. A 4000×1 picture gives k = 0.128, so 512×0.128 rounds to 0
        // and becomes 1. A 2048×1024 picture gives 512×256.
        return resample(pic, Math.max(1, Math.round(pic.w * k)), Math.max(1, Math.round(pic.h * k)));
    }

    /**
     * Resize by area averaging: each texel is the average of the source cell it covers, weighted by
     * alpha so transparent pixels don't bleed their colour into the edges.
     */
    public static Img resample(Img src, int w, int h) {
        Img out = new Img(w, h);
        for (int y = 0; y < h; y++) {
            int y0 = (int) ((long) y * src.h / h);
            // Forcing x1 > x0 keeps every cell at least one pixel wide when enlarging. Scaling 4
            // to 8, x = 0 covers source pixel 0 only.
            int y1 = Math.max(y0 + 1, (int) ((long) (y + 1) * src.h / h));
            for (int x = 0; x < w; x++) {
                int x0 = (int) ((long) x * src.w / w);
                int x1 = Math.max(x0 + 1, (int) ((long) (x + 1) * src.w / w));
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // The bounds checks keep rounding from reading past the source edge.
                for (int sy = y0; sy < y1 && sy < src.h; sy++) {
                    for (int sx = x0; sx < x1 && sx < src.w; sx++) {
                        int c = src.get(sx, sy);
                        int ca = Px.a(c);
                        a += ca;
                        // Colours are weighted by alpha and later divided by the alpha sum, so
                        // clear pixels add no colour.
                        r += (long) Px.r(c) * ca;
                        g += (long) Px.g(c) * ca;
                        b += (long) Px.b(c) * ca;
                        n++;
                    }
                }
                if (n == 0 || a == 0) {
                    out.set(x, y, 0);
                } else {
                    // Alpha is averaged over all pixels in the cell. Three opaque pixels out of
                    // four give 191, which snaps to 255. One out of four gives 63, which is kept
                    // as is.
                    int alpha = (int) (a / n);
                    // Mostly opaque becomes solid, nearly transparent becomes clear.
                    alpha = alpha >= 128 ? 255 : alpha < 40 ? 0 : alpha;
                    out.set(x, y, Px.argb(alpha, (int) (r / a), (int) (g / a), (int) (b / a)));
                }
            }
        }
        return out;
    }

}
