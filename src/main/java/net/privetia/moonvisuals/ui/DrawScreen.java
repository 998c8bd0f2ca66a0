/*
 * Lets the player hand-paint a texture for one target of a collection in a Minecraft screen, then
 * store it as a custom entry. On the first init the pixels are loaded into an Img canvas, taken
 * from the edited entry, from a starting style's painted result or from the game texture's first
 * frame. The canvas is mirrored into a DynamicTexture that is uploaded again after each edit. Each
 * frame the drawing pass rebuilds the list of clickable rectangles, and mouseClicked searches that
 * list, so clicks use the layout of the last frame drawn. A stroke runs from press through drag to
 * release and takes one undo snapshot; pan, zoom and the colour picker share the layout fields set
 * while drawing. Saving hands the canvas to Custom.update or Custom.add and returns to the parent
 * screen.
 */
package net.privetia.moonvisuals.ui;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

import net.privetia.moonvisuals.engine.Custom;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Hints;
import net.privetia.moonvisuals.engine.Img;
import net.privetia.moonvisuals.engine.MoonLog;
import net.privetia.moonvisuals.engine.Paint;
import net.privetia.moonvisuals.engine.Px;
import net.privetia.moonvisuals.engine.Sources;
import net.privetia.moonvisuals.engine.Style;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.msclient.ui.Anim;
import net.privetia.msclient.ui.Theme;
import net.privetia.msclient.ui.UiSounds;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * The draw screen: paint a custom texture for one target of a collection by hand.
 *
 * <p>Pencil, eraser, fill, colour picker and shading brush, with mirror, grid,
 * undo and redo. The wheel zooms and middle drag or Space moves the canvas.
 */
public final class DrawScreen extends Screen {
    /**
     * PENCIL, ERASER and SHADE paint along dragged lines, while FILL and PICKER act only on the
     * press, because mouseDragged and applyQuiet skip them.
     */
    private enum Tool { PENCIL, ERASER, FILL, PICKER, SHADE }
    /** A clickable area. */
    private record Hit(int x, int y, int w, int h, IntConsumer action) {}

    /** The default swatches. */
    private static final int[] PALETTE = {
            0xFF000000, 0xFF3A3A3A, 0xFF7A7A7A, 0xFFBDBDBD, 0xFFFFFFFF,
            0xFF2BD9FF, 0xFF2F7BFF, 0xFF0A1430, 0xFFFF2A2A, 0xFFFF8A1A,
            0xFFFFCC22, 0xFF7DFF3A, 0xFF1AC85A, 0xFF1AA0A0, 0xFF8A3AFF,
            0xFFFF2AE0, 0xFF6A3A1A, 0xFFB07A4A, 0xFFF2D2A9, 0xFFFF7AB8,
            0xFFC8102E, 0xFF5A0A6A, 0xFF0A3A1A, 0xFFE0F6FF
    };

    /**
     * The screen that is shown again on close, and that is told about the entry after a save.
     */
    private final VisualsScreen parent;
    /**
     * The collection whose targets, name, hints and preview target this screen reads.
     */
    private final VCollection col;
    /**
     * The entry being changed, or null for a new drawing; it decides between update and add on
     * save, fixes the target and hides the target switcher.
     */
    private final Custom.Entry editing;
    /** The style this drawing starts from when new. */
    private final Style startFrom;
    /**
     * Rebuilt on each extractBackground in drawing order; mouseClicked searches it from the end,
     * so later rectangles win where they overlap.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Full copies of canvas.px, newest first; loadTarget clears them, so each one has the current
     * canvas's length.
     */
    private final Deque<int[]> undo = new ArrayDeque<>();
    /**
     * Filled by undo and emptied by every new snapshot.
     */
    private final Deque<int[]> redo = new ArrayDeque<>();
    /** Texels that have been shaded once this stroke, so dragging doesn't keep
     *  darkening the same pixel every tick. */
    private final BitSet shaded = new BitSet();

    /** The texture being painted. */
    private Target target;
    /** The pixels being painted. */
    private Img canvas;
    /** The game's texture, the first frame only. */
    private Img original;
    /** Animated strips are frames stacked down, this is the height of one. */
    private int frameH;
    /** The most common colours of the original texture, offered as swatches. */
    private int[] textureColors = new int[0];

    /**
     * The selected tool; a middle click turns it into the picker for one apply call only.
     */
    private Tool tool = Tool.PENCIL;
    private boolean mirror;
    private boolean grid = true;
    /**
     * Kept opaque, because setColor and pickAt both force the alpha byte to 0xFF.
     */
    private int color = 0xFFFFFFFF;
    /** The picker tracks these, not the colour, so a grey keeps its hue. */
    private float hue, sat, val = 1f;
    /**
     * Set by edits, undo, redo and the reset buttons, and cleared only by loadTarget; it drives
     * the Esc confirmation and the warning when the texture is switched.
     */
    private boolean dirty;
    /**
     * The time of the first Esc press with unsaved work; because it starts at 0, the first such
     * press always warns.
     */
    private long escAt;
    /**
     * Empty means no toast is shown; drawToast empties it after 3.5 seconds.
     */
    private String toast = "";
    private long toastAt;
    /**
     * The clock for the intro animation read by Anim.enter; the toast and Esc timers use
     * System.currentTimeMillis instead.
     */
    private final long openedAt = Util.getMillis();

    /**
     * Recreated on every init; the text of the old widget is carried over.
     */
    private EditBox name;
    private EditBox hex;
    /**
     * The GPU copy of canvas; it is replaced in loadTarget because a new target can have another
     * size.
     */
    private DynamicTexture canvasTex;
    /**
     * Made unique with System.nanoTime on each rebuild, and released before a new one is
     * registered.
     */
    private Identifier canvasId;
    /**
     * The 32 by 32 saturation/value square, redrawn for the current hue.
     */
    private DynamicTexture svTex;
    private Identifier svId;
    /**
     * The hue the square was last drawn for; -1 forces the next ensurePickerTextures call to
     * redraw it.
     */
    private float svHue = -1f;
    /**
     * A 1 by 64 hue strip, built once.
     */
    private Identifier hueId;

    /** The window panel. */
    private int px, py, pw, ph;
    /** Where the canvas is drawn, and the space around it to pan in. */
    private int areaX, areaY, areaW, areaH;
    /**
     * The right-hand column that holds the colours, the preview, the name field and the save
     * button.
     */
    private int rightX, rightW;
    /**
     * Screen pixels per texel; scrolling keeps it between 0.25 and 64, and fitZoom never goes
     * below 0.25.
     */
    private float zoom;
    /**
     * Offset in screen pixels from the centred position of the canvas.
     */
    private float panX, panY;
    /**
     * The last texel of the stroke; like lastTy it may lie outside the canvas when the stroke is
     * in the pan margin.
     */
    private int lastTx = -1;
    private int lastTy = -1;
    /** The mouse button of the stroke in progress, -1 when none. */
    private int strokeButton = -1;
    /** Whether the stroke in progress has taken its undo snapshot. */
    private boolean strokeSaved;
    /**
     * Set by a middle press or a press with Space held over the area; cleared on release.
     */
    private boolean panning;
    /**
     * The mouse position at the press; dragging sets the pan from these instead of adding up
     * deltas, so rounding does not drift.
     */
    private double panStartX, panStartY;
    /**
     * The pan values at the start of the drag, added to the mouse movement since the press.
     */
    private float panStartPx, panStartPy;
    /** 1 while dragging in the saturation/value square, 2 in the hue bar. */
    private int dragPicker;
    /**
     * The suffix targetName adds for textures under an entity path.
     */
    static final String MODEL = " (model)";
    /** The colour picker's drag targets, laid out on every frame. */
    private int pickerX, pickerY, pickerSize;

    /**
     * Only stores its arguments; the canvas is loaded on the first init.
     */
    public DrawScreen(VisualsScreen parent, VCollection col, Custom.Entry editing, Style startFrom) {
        super(Component.literal("MoonVisuals drawing"));
        this.parent = parent;
        this.col = col;
        this.editing = editing;
        this.startFrom = startFrom;
    }

    /**
     * The game keeps running behind this screen.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Returns to the parent without saving; both the CANCEL button and the confirmed Esc come
     * here.
     */
    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    /**
     * Frees the canvas and picker textures; the ids are set to null so a later call releases
     * nothing twice.
     */
    @Override
    public void removed() {
        if (canvasId != null) { minecraft.getTextureManager().release(canvasId); canvasId = null; }
        if (svId != null) { minecraft.getTextureManager().release(svId); svId = null; }
        if (hueId != null) { minecraft.getTextureManager().release(hueId); hueId = null; }
    }

    /**
     * Runs on open and again on every resize: it recomputes the layout and recreates the two text
     * fields, keeping their text.
     */
    @Override
    protected void init() {
        // Example for a 400 by 300 window: pw is 388, rightW is clamp(100, 120, 150) = 120, rightX
        // is 268, areaX is 74, areaW is 186, areaY is 50 and areaH is 226.
        px = 6;
        py = 6;
        pw = width - 12;
        ph = height - 12;
        rightW = Mth.clamp(width / 4, 120, 150);
        rightX = px + pw - 6 - rightW;
        areaX = px + 6 + 62;
        areaY = py + 44;
        areaW = rightX - 8 - areaX;
        // The last 10 pixels are left free for the hint line that canvasArea writes under the
        // area.
        areaH = py + ph - 8 - areaY - 10;

        // Only the first init loads pixels, so a resize keeps the canvas and its undo history.
        if (canvas == null) {
            // The entry's target is looked up by key; for a new drawing, or when the key matches
            // nothing, the collection's preview target is used.
            if (editing != null) target = findTarget(editing.targetKey());
            if (target == null) target = col.preview;
            loadTarget(editing != null ? editing.img() : null);
        }

        // After a resize the old widget's text is kept; the first time, it comes from the entry or
        // is "My " plus the collection name.
        String oldName = name == null ? (editing != null ? editing.name() : "My " + col.name) : name.getValue();
        name = new EditBox(font, rightX, py + ph - 48, rightW, 16, Component.literal("Name"));
        name.setMaxLength(32);
        name.setValue(oldName);
        name.setHint(Component.literal("Name").withColor(0x667C9C));
        addRenderableWidget(name);

        // The same carry-over for the colour field, which starts as the current colour.
        String oldHex = hex == null ? hexOf(color) : hex.getValue();
        hex = new EditBox(font, rightX + 26, py + 28, rightW - 26, 16, Component.literal("Color"));
        hex.setMaxLength(7);
        hex.setValue(oldHex);
        // setValue also fires this responder; it calls setColor with false, so the field is not
        // written back and the call does not loop.
        hex.setResponder(v -> {
            // Only act on a complete code. Bare parse failures while typing
            // are expected and ignored.
            String t = v.startsWith("#") ? v.substring(1) : v;
            // Example: "#1A2B3C" becomes "1A2B3C" and is parsed, while shorter text is ignored
            // until six digits are there; the length limit of 7 leaves room for the '#'.
            if (t.length() == 6) {
                try { setColor(0xFF000000 | Integer.parseInt(t, 16), false); }
                catch (NumberFormatException ignored) {}
            }
        });
        addRenderableWidget(hex);
        // Fitting again on each init also resets the pan.
        fitZoom();
    }

    /**
     * A linear search by key; it returns null when no target matches.
     */
    private Target findTarget(String key) {
        for (Target t : col.targets) {
            if (t.key().equals(key)) return t;
        }
        return null;
    }

    /** Open the current target, starting from the given pixels, the starting
     *  style or the game's texture. */
    private void loadTarget(Img pixels) {
        // Without a source the canvas falls back to a blank 16 by 16 image.
        Sources.Source src = Sources.load(target);
        if (src == null) {
            original = new Img(16, 16);
            frameH = 16;
        } else {
            // A frame height of 0 or less means the whole image is one frame; for example, a 16 by
            // 64 strip with a frame height of 16 is cropped to its first 16 by 16 frame.
            frameH = src.frameH() > 0 ? src.frameH() : src.img().h;
            original = src.img().h > frameH ? src.img().crop(0, 0, src.img().w, frameH) : src.img().copy();
        }
        // Given pixels of the same size are copied and others are resampled, so the canvas always
        // matches the original's size, which the ORIGINAL and WORN buttons rely on in their
        // arraycopy.
        if (pixels != null && pixels.w == original.w && pixels.h == original.h) {
            canvas = pixels.copy();
        } else if (pixels != null) {
            canvas = Custom.resample(pixels, original.w, original.h);
        } else if (startFrom != null && !startFrom.keepsTextures() && startFrom.painterFor(target) != null) {
            Hints hints = col.hints.withFrame(original.h);
            canvas = Paint.run(startFrom.painterFor(target), original, hints, startFrom.ownAlphaFor(target));
        } else {
            canvas = original.copy();
        }
        // The swatches come from the game texture, not from the loaded drawing.
        textureColors = commonColors(original, 16);
        // Snapshots from another target can have another length, and undo copies them into
        // canvas.px by that array's length, so the history is dropped.
        undo.clear();
        redo.clear();
        dirty = false;
        // Replaces the GPU texture because the canvas size may have changed.
        rebuildCanvasTexture();
    }

    /** The most frequent mostly opaque colours, at most {@code max}, sorted by value. */
    private static int[] commonColors(Img img, int max) {
        // Insertion order is kept, so colours with equal counts stay in first-seen order through
        // the stable sort.
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int c : img.px) {
            // Only texels with alpha 128 or more are counted, and alpha is forced to 0xFF, so
            // half-transparent and opaque texels of the same RGB are counted as one colour.
            if (Px.a(c) >= 128) counts.merge(c | 0xFF000000, 1, Integer::sum);
        }
        // Takes the max most frequent colours, then sorts them by int value; since all are opaque,
        // and so equally negative as ints, that orders them by RGB. Example: counts red 40, blue
        // 40, green 3 with max 2 keep red and blue.
        return counts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(max)
                .mapToInt(Map.Entry::getKey)
                .sorted()
                .toArray();
    }

    /**
     * Releases the old texture first, then registers a new one the size of canvas and fills it.
     */
    private void rebuildCanvasTexture() {
        if (canvasId != null) minecraft.getTextureManager().release(canvasId);
        canvasTex = new DynamicTexture(() -> "MoonVisuals canvas", canvas.w, canvas.h, false);
        canvasId = Identifier.fromNamespaceAndPath("moonvisuals", "draw/canvas_" + System.nanoTime());
        minecraft.getTextureManager().register(canvasId, canvasTex);
        uploadCanvas();
    }

    /**
     * Copies each texel through setPixel and uploads once; every edit path ends here.
     */
    private void uploadCanvas() {
        NativeImage pixels = canvasTex.getPixels();
        // Without a pixel buffer nothing is copied or uploaded.
        if (pixels == null) return;
        for (int y = 0; y < canvas.h; y++) {
            for (int x = 0; x < canvas.w; x++) pixels.setPixel(x, y, canvas.get(x, y));
        }
        canvasTex.upload();
    }

    /** Largest zoom that shows the whole canvas, whole numbers when above 1. */
    private void fitZoom() {
        // Example: with an area of 186 by 226 and a 16 by 16 canvas, min(174/16, 214/16) = 10.875
        // becomes 10; a 512-wide canvas gets about 0.34 and keeps the fraction.
        if (canvas == null) return;
        float z = Math.min((float) (areaW - 12) / canvas.w, (float) (areaH - 12) / canvas.h);
        zoom = z >= 1f ? (float) Math.floor(z) : z;
        // Very large canvases are held at 0.25 and may then overflow the area, where the scissor
        // clips them.
        zoom = Math.max(0.25f, zoom);
        panX = 0f;
        panY = 0f;
    }

    /**
     * Both swatch clicks and the hex field come here; updateField is false only from the field's
     * own responder.
     */
    private void setColor(int argb, boolean updateField) {
        color = argb | 0xFF000000;
        float[] hsv = Px.toHsv(color);
        // Keep the last hue for greys, so going grey then bright returns the
        // same colour instead of snapping to red.
        if (hsv[1] > 0.01f && hsv[2] > 0.01f) hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        if (updateField && hex != null) hex.setValue(hexOf(color));
    }

    /**
     * The alpha byte is dropped, so 0xFF2BD9FF becomes "#2BD9FF".
     */
    private static String hexOf(int argb) {
        return String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
    }

    /**
     * Called on every frame from colors; it builds the two textures once and redraws the square
     * only after the hue has moved.
     */
    private void ensurePickerTextures() {
        if (hueId == null) {
            // Row y holds hue y/64, so the strip runs from 0 to 63/64.
            NativeImage img = new NativeImage(1, 64, false);
            for (int y = 0; y < 64; y++) {
                img.setPixel(0, y, Px.hsv(y / 64f, 1f, 1f) | 0xFF000000);
            }
            // A fixed id, unlike the canvas, since this texture is built once per screen.
            hueId = Identifier.fromNamespaceAndPath("moonvisuals", "draw/hue");
            minecraft.getTextureManager().register(hueId, new DynamicTexture(() -> "MoonVisuals hue", img));
        }
        if (svId == null) {
            svTex = new DynamicTexture(() -> "MoonVisuals sv", 32, 32, false);
            svId = Identifier.fromNamespaceAndPath("moonvisuals", "draw/sv");
            minecraft.getTextureManager().register(svId, svTex);
            svHue = -1f;
        }
        // the saturation/value square is redrawn only when the hue changes
        if (svHue != hue) {
            svHue = hue;
            NativeImage img = svTex.getPixels();
            for (int y = 0; y < 32; y++) {
                for (int x = 0; x < 32; x++) {
                    // Saturation rises from left to right and value falls from top to bottom;
                    // dividing by 31 lets the edge texels reach exactly 0 and 1.
                    img.setPixel(x, y, Px.hsv(hue, x / 31f, 1f - y / 31f) | 0xFF000000);
                }
            }
            svTex.upload();
        }
    }

    // --- undo -----------------------------------------------------------

    /** Saved once per stroke, at most 80 steps back. */
    private void snapshot() {
        // A whole copy of the pixels is taken; push adds at the front, so the oldest snapshot sits
        // at the back.
        undo.push(canvas.px.clone());
        // A 81st snapshot drops the oldest.
        if (undo.size() > 80) undo.removeLast();
        // A new edit starts a new branch, so the steps that could be redone no longer apply.
        redo.clear();
    }

    private void undo() {
        if (undo.isEmpty()) return;
        // The current pixels go to redo first, so the step can be redone.
        redo.push(canvas.px.clone());
        // Copies into the existing array, so canvas.px keeps the same reference.
        System.arraycopy(undo.pop(), 0, canvas.px, 0, canvas.px.length);
        uploadCanvas();
        dirty = true;
    }

    private void redo() {
        if (redo.isEmpty()) return;
        // The mirror image of undo: the current state goes back onto undo.
        undo.push(canvas.px.clone());
        System.arraycopy(redo.pop(), 0, canvas.px, 0, canvas.px.length);
        uploadCanvas();
        dirty = true;
    }

    // --- tools ----------------------------------------------------------

    private void put(int x, int y, int c) {
        // Strokes can pass through texels outside the canvas, such as the pan margin; those are
        // dropped here.
        if (x < 0 || y < 0 || x >= canvas.w || y >= canvas.h) return;
        canvas.set(x, y, c);
        // Mirrors across the vertical centre: on a 16-wide canvas, x = 3 also paints x = 12.
        if (mirror) canvas.set(canvas.w - 1 - x, y, c);
    }

    private void shade(int x, int y, boolean lighter) {
        // With mirror on, both halves are shaded, each under its own once-per-stroke bit.
        shadeOne(x, y, lighter);
        if (mirror) shadeOne(canvas.w - 1 - x, y, lighter);
    }

    /** Mix one texel towards white or black, keeping its alpha, once per stroke. */
    private void shadeOne(int x, int y, boolean lighter) {
        if (x < 0 || y < 0 || x >= canvas.w || y >= canvas.h) return;
        // The bit index is row-major, matching canvas.px.
        int i = y * canvas.w + x;
        int c = canvas.get(x, y);
        // Fully transparent texels are never shaded, and a texel already shaded in this stroke is
        // left alone.
        if (Px.a(c) == 0 || shaded.get(i)) return;
        shaded.set(i);
        // The colour moves 12% of the way towards white or black.
        int n = lighter ? Px.mix(c, 0xFFFFFFFF, 0.12f) : Px.mix(c, 0xFF000000, 0.12f);
        // Alpha comes from the old texel and RGB from the mixed colour.
        canvas.set(x, y, c & ~0xFFFFFF | n & 0xFFFFFF);
    }

    /** Use the tool at a texel. Right click inverts it, middle click picks. */
    private void apply(int tx, int ty, int button) {
        // A local copy, so a middle click picks without changing the selected tool.
        Tool t = tool;
        if (button == 2) t = Tool.PICKER;
        switch (t) {
            // A right click with the pencil writes 0, which is fully transparent.
            case PENCIL -> put(tx, ty, button == 1 ? 0 : color);
            // A right click with the eraser paints the current colour instead.
            case ERASER -> put(tx, ty, button == 1 ? color : 0);
            case FILL -> fill(tx, ty, button == 1 ? 0 : color);
            case PICKER -> {
                if (tx >= 0 && ty >= 0 && tx < canvas.w && ty < canvas.h) {
                    int c = canvas.get(tx, ty);
                    // A fully transparent texel leaves the current colour unchanged.
                    if (Px.a(c) > 0) setColor(c, true);
                }
                // Picking neither marks the drawing dirty nor uploads it.
                return;
            }
            case SHADE -> shade(tx, ty, button == 1);
        }
        dirty = true;
        uploadCanvas();
    }

    /** Flood fill of the area of one colour, then the mirrored side if it
     *  wasn't reached. */
    private void fill(int sx, int sy, int c) {
        // Fills the 4-connected area of texels that exactly equal the start colour, alpha
        // included.
        if (sx < 0 || sy < 0 || sx >= canvas.w || sy >= canvas.h) return;
        int from = canvas.get(sx, sy);
        // Without this check the filled texels would still match from and would be pushed again
        // and again.
        if (from == c) return;
        // An explicit stack instead of recursion, so large areas cannot overflow the call stack.
        Deque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[]{sx, sy});
        // Limits the loop to four pops per texel of the canvas.
        int guard = canvas.w * canvas.h * 4;
        while (!stack.isEmpty() && guard-- > 0) {
            int[] p = stack.pop();
            int x = p[0];
            int y = p[1];
            // Pushes beyond the edges, or onto texels that no longer match, are discarded when
            // popped.
            if (x < 0 || y < 0 || x >= canvas.w || y >= canvas.h || canvas.get(x, y) != from) continue;
            canvas.set(x, y, c);
            stack.push(new int[]{x + 1, y});
            stack.push(new int[]{x - 1, y});
            stack.push(new int[]{x, y + 1});
            stack.push(new int[]{x, y - 1});
        }
        // put's mirroring is not used here, so the mirrored side is filled separately, but only if
        // its start texel still has the old colour, meaning the first fill did not reach it.
        if (mirror) {
            int mx = canvas.w - 1 - sx;
            // On an odd-width canvas the centre column mirrors onto itself; for example, width 15
            // and sx 7 give mx 7.
            if (mx != sx && canvas.get(mx, sy) == from) {
                boolean m = mirror;
                // Mirror is turned off during the second fill so it does not start a third fill
                // back on this side, then restored.
                mirror = false;
                fill(mx, sy, c);
                mirror = m;
            }
        }
    }

    /** The texel under a screen point, may lie outside the canvas. */
    private int[] texel(double mx, double my) {
        // The placement math is the same as in canvasArea, so hover, strokes and drawing agree.
        int cw = Math.round(canvas.w * zoom);
        int ch = Math.round(canvas.h * zoom);
        int cx = areaX + (areaW - cw) / 2 + Math.round(panX);
        int cy = areaY + (areaH - ch) / 2 + Math.round(panY);
        // floor rather than truncation: with zoom 10, a point 7 pixels left of the canvas gives
        // -0.7, which floors to -1, not to texel 0.
        int tx = (int) Math.floor((mx - cx) / zoom);
        int ty = (int) Math.floor((my - cy) / zoom);
        return new int[]{tx, ty};
    }

    /**
     * Covers the whole area including the pan margin, not only the canvas.
     */
    private boolean overCanvas(double mx, double my) {
        return Draw.inside((int) mx, (int) my, areaX, areaY, areaW, areaH);
    }

    /** Bresenham line between two texels, so fast strokes leave no gaps. */
    private void line(int x0, int y0, int x1, int y1, int button) {
        // Example: from (0,0) to (3,1), dx is 3, dy is -1 and the texels visited are (0,0), (1,0),
        // (2,1), (3,1).
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        // Caps the walk at 4096 texels for lines between far-apart points.
        int guard = 4096;
        while (guard-- > 0) {
            // The start texel was already painted by the previous step; painting it again is
            // harmless, and the shade bitset keeps it from darkening twice.
            applyQuiet(x0, y0, button);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
        // The whole line is uploaded once at the end, rather than once per texel.
        uploadCanvas();
    }

    /** Like {@link #apply} for stroke tools only, without uploading. */
    private void applyQuiet(int tx, int ty, int button) {
        // Only the selected tool counts here, without the middle-click swap; FILL and PICKER do
        // nothing and leave dirty unchanged.
        switch (tool) {
            case PENCIL -> put(tx, ty, button == 1 ? 0 : color);
            case ERASER -> put(tx, ty, button == 1 ? color : 0);
            case SHADE -> shade(tx, ty, button == 1);
            default -> { return; }
        }
        dirty = true;
    }

    // --- debug ----------------------------------------------------------

    public double[] debugCanvasPoint(float u, float v) {
        // Maps u and v from 0 to 1 onto the drawn canvas, at the centres of its first and last
        // screen pixels; u = 0 gives cx + 0.5.
        int cw = Math.round(canvas.w * zoom);
        int ch = Math.round(canvas.h * zoom);
        int cx = areaX + (areaW - cw) / 2 + Math.round(panX);
        int cy = areaY + (areaH - ch) / 2 + Math.round(panY);
        return new double[]{cx + u * (cw - 1) + 0.5, cy + v * (ch - 1) + 0.5};
    }

    /**
     * Runs the same save as the button and Ctrl+S.
     */
    public void debugSave() {
        save();
    }

    /**
     * Returns the screen centre of a texel; with x = 2 and zoom 10 it is cx + 25, which texel maps
     * back to floor(2.5) = 2.
     */
    public double[] debugTexelPoint(int x, int y) {
        int cw = Math.round(canvas.w * zoom);
        int ch = Math.round(canvas.h * zoom);
        int cx = areaX + (areaW - cw) / 2 + Math.round(panX);
        int cy = areaY + (areaH - ch) / 2 + Math.round(panY);
        return new double[]{cx + (x + 0.5) * zoom, cy + (y + 0.5) * zoom};
    }

    /**
     * A copy of the pixel array, so callers cannot change the canvas through it.
     */
    public int[] debugPixels() {
        return canvas.px.clone();
    }

    public int debugWidth() {
        return canvas.w;
    }

    public int debugColor() {
        return color;
    }

    public void debugSetColor(int c) {
        setColor(c, true);
    }

    // --- save -----------------------------------------------------------

    private void save() {
        // A name that is blank after stripping falls back to the same default init uses.
        String n = name.getValue().strip();
        if (n.isEmpty()) n = "My " + col.name;
        try {
            // An existing entry is updated, keeping its own target; otherwise a new DRAWING entry
            // is added for the current target.
            Custom.Entry e = editing != null ? Custom.update(editing, n, canvas.copy())
                    : Custom.add(col.id, n, Custom.Kind.DRAWING, target, canvas.copy());
            UiSounds.play(UiSounds.CLICK, 1.2f, 0.8f);
            // The parent is shown again before it hears about the saved entry.
            minecraft.gui.setScreen(parent);
            parent.drawingSaved(col, e);
        } catch (Exception ex) {
            MoonLog.warn("could not save drawing: {}", ex.toString());
            toast("Could not save: " + ex.getMessage());
        }
    }

    // --- toast ----------------------------------------------------------

    private void toast(String s) {
        // Restarts the toast timer, so a new message replaces the old one at once.
        toast = s;
        toastAt = System.currentTimeMillis();
    }

    private void hit(int x, int y, int w, int h, IntConsumer action) {
        hits.add(new Hit(x, y, w, h, action));
    }

    // --- drawing --------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Hit rectangles are rebuilt here in drawing order, so rectangles added later take
        // priority where they overlap.
        super.extractBackground(g, mx, my, delta);
        hits.clear();
        Matrix3x2fStack pose = g.pose();
        // Everything is drawn inside the intro transform; the hit rectangles are recorded without
        // it.
        pose.pushMatrix();
        introPose(g);
        Draw.window(g, px, py, pw, ph);
        Component title = Theme.title("DRAW");
        g.text(font, title, px + 10, py + 10, -1, false);
        String where = col.name.toUpperCase(Locale.ROOT) + "  /  " + targetName(target).toUpperCase(Locale.ROOT)
                + "  (" + canvas.w + "x" + canvas.h + ")";
        Draw.small(g, font, where, px + 16 + font.width(title), py + 12, Draw.DIM);
        Draw.button(g, font, px + pw - 8 - 56, py + 6, 56, 16, "CANCEL", false, true, mx, my);
        // Added first, so the cancel hit has the lowest priority.
        hit(px + pw - 8 - 56, py + 6, 56, 16, b -> onClose());
        tools(g, mx, my);
        targetBar(g, mx, my);
        canvasArea(g, mx, my);
        colors(g, mx, my);
        pose.popMatrix();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // The text fields drawn by super get the same intro transform, and the toast is drawn on
        // top of them.
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        introPose(g);
        super.extractRenderState(g, mouseX, mouseY, delta);
        drawToast(g);
        pose.popMatrix();
    }

    /** Scale and slide the screen in when it opens. */
    private void introPose(GuiGraphicsExtractor g) {
        // For the first 240 ms the screen grows from 96% to full size and rises from 6 pixels
        // lower; at in = 0.5 the scale is 0.98 and the offset is 3 pixels.
        float in = Anim.enter(openedAt, 0f, 240f);
        if (in < 1f) {
            Anim.scaleAround(g, width / 2f, height / 2f, 0.96f + 0.04f * in);
            g.pose().translate(0f, (1f - in) * 6f);
        }
    }

    private void drawToast(GuiGraphicsExtractor g) {
        if (toast.isEmpty()) return;
        long age = System.currentTimeMillis() - toastAt;
        // After 3.5 seconds the toast is emptied and not drawn again.
        if (age > 3500L) {
            toast = "";
            return;
        }
        float in = Math.min(1f, age / 260f);
        // Fades in over about 160 ms and out over the last 500 ms; at an age of 3250 ms the alpha
        // factor is 0.5.
        float a = (age > 3000L ? 1f - (age - 3000L) / 500f : 1f) * Math.min(1f, in * 1.6f);
        // The toast's width is limited to the canvas area, and its text is cut to fit inside.
        int w = Math.min(areaW - 8, font.width(toast) + 16);
        String text = Draw.fit(font, toast, w - 10);
        int x = areaX + (areaW - w) / 2;
        // Slides up into place using the overshooting outBack curve.
        int y = areaY + areaH - 22 + Math.round((1f - Anim.outBack(in)) * 10f);
        // Moves to a new stratum, so the toast draws above the widgets.
        g.nextStratum();
        g.fill(x, y, x + w, y + 16, Theme.argb(0.93f * a, 0x061024));
        Draw.border(g, x, y, w, 16, Theme.argb(a, 0x2BD9FF));
        g.centeredText(font, text, x + w / 2, y + 4, Theme.argb(a, 0xFFFFFF));
    }

    /** A readable name from the texture's file name, words capitalised. */
    static String targetName(Target t) {
        // Example: "textures/entity/zombie/zombie_villager.png" gives "Zombie Villager (model)".
        String full = t.id().getPath();
        String p = full.substring(full.lastIndexOf('/') + 1).replace(".png", "");
        StringBuilder b = new StringBuilder();
        for (String word : p.split("_")) {
            // Double or edge underscores leave empty words, which are skipped.
            if (word.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        if (full.contains("entity/")) b.append(MODEL);
        return b.toString();
    }

    /**
     * The left column of buttons; each one registers a hit on the same rectangle it draws.
     */
    private void tools(GuiGraphicsExtractor g, int mx, int my) {
        int x = px + 6;
        int y = py + 28;
        int w = 56;
        // The row pitch is scaled to the panel height and held between 12 and 18; with ph = 288
        // the result is 254 / 13 = 19, which is clamped to 18, giving bh = 16 and gap = 6.
        int step = Mth.clamp((py + ph - 6 - y) / 13, 12, 18);
        int bh = step - 2;
        int gap = Math.max(3, step / 3);
        // Each row holds the tool, its label and its tooltip.
        Object[][] list = {
                {Tool.PENCIL, "PENCIL", "B: draw (right click erases)"},
                {Tool.ERASER, "ERASER", "E: make pixels see-through"},
                {Tool.FILL, "FILL", "G: fill an area of one color"},
                {Tool.PICKER, "PICK", "I: take a color (or middle click)"},
                {Tool.SHADE, "SHADE", "S: darker (right click: lighter)"}
        };
        for (Object[] t : list) {
            Tool tl = (Tool) t[0];
            // The tooltip is shown only when Draw.button returns true.
            if (Draw.button(g, font, x, y, w, bh, (String) t[1], tool == tl, true, mx, my)) {
                g.setTooltipForNextFrame(font, Component.literal((String) t[2]), mx, my);
            }
            // tl is a fresh local on each pass, so each lambda captures its own tool.
            hit(x, y, w, bh, b -> tool = tl);
            y += step;
        }
        y += gap;
        if (Draw.button(g, font, x, y, w, bh, "MIRROR", mirror, true, mx, my)) {
            g.setTooltipForNextFrame(font, Component.literal("M: draw on both halves"), mx, my);
        }
        hit(x, y, w, bh, b -> mirror = !mirror);
        y += step;
        Draw.button(g, font, x, y, w, bh, "GRID", grid, true, mx, my);
        hit(x, y, w, bh, b -> grid = !grid);
        y += step + gap;
        // The button looks disabled on an empty history; a click still reaches undo, which then
        // does nothing.
        Draw.button(g, font, x, y, w, bh, "UNDO", false, !undo.isEmpty(), mx, my);
        hit(x, y, w, bh, b -> undo());
        y += step;
        Draw.button(g, font, x, y, w, bh, "REDO", false, !redo.isEmpty(), mx, my);
        hit(x, y, w, bh, b -> redo());
        y += step + gap;
        if (Draw.button(g, font, x, y, w, bh, "ORIGINAL", false, true, mx, my)) {
            g.setTooltipForNextFrame(font, Component.literal("Start again from the game's texture"), mx, my);
        }
        // Snapshot first, so the reset can be undone; the copy needs original and canvas to be the
        // same size, which loadTarget ensures.
        hit(x, y, w, bh, b -> {
            snapshot();
            System.arraycopy(original.px, 0, canvas.px, 0, canvas.px.length);
            uploadCanvas();
            dirty = true;
        });
        y += step;
        if (Draw.button(g, font, x, y, w, bh, "CLEAR", false, true, mx, my)) {
            g.setTooltipForNextFrame(font, Component.literal("Every pixel see-through"), mx, my);
        }
        hit(x, y, w, bh, b -> {
            snapshot();
            // 0 makes every texel fully transparent.
            Arrays.fill(canvas.px, 0);
            uploadCanvas();
            dirty = true;
        });
        y += step;
        // start from the worn style, only when it paints this texture and there is room
        Style eq = Engine.equipped(col);
        // The style that is worn now, which can differ from startFrom; the button shows only when
        // it paints this target and fits above the panel's bottom.
        if (eq != null && !eq.keepsTextures() && eq.painterFor(target) != null && y + bh <= py + ph - 4) {
            if (Draw.button(g, font, x, y, w, bh, "WORN", false, true, mx, my)) {
                g.setTooltipForNextFrame(font, Component.literal("Start from the style you wear: " + eq.name()), mx, my);
            }
            hit(x, y, w, bh, b -> {
                snapshot();
                // The same painting as loadTarget's start-from-style path, but with the worn
                // style.
                Img painted = Paint.run(eq.painterFor(target), original, col.hints.withFrame(original.h),
                        eq.ownAlphaFor(target));
                System.arraycopy(painted.px, 0, canvas.px, 0, canvas.px.length);
                uploadCanvas();
                dirty = true;
            });
        }
    }

    /** The texture switcher above the canvas, or what is being edited. */
    private void targetBar(GuiGraphicsExtractor g, int mx, int my) {
        // The switcher's row is the same as the colour field's row.
        int y = py + 28;
        // Only a new drawing in a collection with several targets can switch texture.
        if (editing == null && col.targets.size() > 1) {
            // indexOf returns -1 when the current target is not in the list, such as the preview
            // target; that shows as the first entry.
            int idx = Math.max(0, col.targets.indexOf(target));
            Draw.button(g, font, areaX, y, 16, 16, "<", false, true, mx, my);
            // idx - 1 may be -1; switchTarget wraps it around.
            hit(areaX, y, 16, 16, b -> switchTarget(idx - 1));
            String name = targetName(target);
            String count = idx + 1 + " of " + col.targets.size();
            String full = count + "  (others take its colors)";
            // Room for the name and hint after both arrows and their gaps.
            int room = areaW - 22 - 4 - 16 - 6;
            // The long hint shows if it fits beside the full name, otherwise only the count; if
            // the name would then get under 30 pixels, the hint is dropped entirely.
            String hint = font.width(name) + Draw.smallWidth(font, full) <= room ? full : count;
            int nameRoom = room - Draw.smallWidth(font, hint);
            if (nameRoom < 30) {
                hint = "";
                nameRoom = room;
            }
            String label = Draw.fit(font, name, nameRoom);
            g.text(font, label, areaX + 22, y + 4, -1, false);
            // A shortened name shows the full name as a tooltip on hover.
            if (!label.equals(name) && Draw.inside(mx, my, areaX + 22, y, font.width(label), 16)) {
                g.setTooltipForNextFrame(font, Component.literal(name), mx, my);
            }
            // The right arrow follows the name's actual drawn width.
            int ax = areaX + 26 + font.width(label);
            Draw.button(g, font, ax, y, 16, 16, ">", false, true, mx, my);
            hit(ax, y, 16, 16, b -> switchTarget(idx + 1));
            if (!hint.isEmpty()) Draw.small(g, font, hint, ax + 22, y + 5, Draw.DIM);
            return;
        }
        // Without a switcher the row only says what is being drawn.
        Draw.small(g, font,
                editing != null ? "Editing \"" + editing.name() + "\"" : "Drawing on the " + col.name + " texture",
                areaX, y + 5, Draw.DIM);
    }

    private void switchTarget(int idx) {
        int n = col.targets.size();
        // Wraps in both directions: with n = 3, idx -1 gives (-1 % 3 + 3) % 3 = 2.
        Target next = col.targets.get((idx % n + n) % n);
        // Choosing the current target again does not reload or discard anything.
        if (next.equals(target)) return;
        // Read before loadTarget clears it.
        boolean wasDirty = dirty;
        target = next;
        // Passing null starts the new target from the style or the game texture; the old drawing
        // is discarded.
        loadTarget(null);
        fitZoom();
        if (wasDirty) toast("Switched texture, the old drawing was not saved");
    }

    private void canvasArea(GuiGraphicsExtractor g, int mx, int my) {
        g.fill(areaX, areaY, areaX + areaW, areaY + areaH, 0xFF050916);
        Draw.border(g, areaX, areaY, areaW, areaH, Draw.LINE);
        int cw = Math.round(canvas.w * zoom);
        int ch = Math.round(canvas.h * zoom);
        int cx = areaX + (areaW - cw) / 2 + Math.round(panX);
        int cy = areaY + (areaH - ch) / 2 + Math.round(panY);
        // Clips the canvas, grid and hover box to the inside of the area's border.
        g.enableScissor(areaX + 1, areaY + 1, areaX + areaW - 1, areaY + areaH - 1);
        // checkerboard behind the canvas, so see-through pixels show
        int cell = Math.max(4, Math.round(zoom * Math.max(1f, canvas.w / 16f)));
        for (int y = 0; y < ch; y += cell) {
            for (int x = 0; x < cw; x += cell) {
                // Alternates cells by the parity of column plus row.
                boolean dark = (x / cell + y / cell) % 2 == 0;
                g.fill(cx + x, cy + y, cx + Math.min(cw, x + cell), cy + Math.min(ch, y + cell),
                        dark ? 0xFF1A1F2C : 0xFF262C3C);
            }
        }
        // The whole texture is stretched to cw by ch screen pixels.
        g.blit(RenderPipelines.GUI_TEXTURED, canvasId, cx, cy, 0f, 0f, cw, ch, canvas.w, canvas.h, canvas.w,
                canvas.h, -1);
        // Grid lines appear only at 5 or more screen pixels per texel, one more line than texels
        // on each axis.
        if (grid && zoom >= 5f) {
            int lineColor = 0x30FFFFFF;
            for (int i = 0; i <= canvas.w; i++) {
                int x = cx + Math.round(i * zoom);
                g.fill(x, cy, x + 1, cy + ch, lineColor);
            }
            for (int i = 0; i <= canvas.h; i++) {
                int y = cy + Math.round(i * zoom);
                g.fill(cx, y, cx + cw, y + 1, lineColor);
            }
        }
        if (mirror) {
            // Marks the mirror axis at the middle of the drawn canvas.
            int mirrorX = cx + cw / 2;
            g.fill(mirrorX, cy, mirrorX + 1, cy + ch, 0x802BD9FF);
        }
        Draw.border(g, cx - 1, cy - 1, cw + 2, ch + 2, 0xFF2F7BFF);
        if (overCanvas(mx, my)) {
            int[] t = texel(mx, my);
            // The hover outline and coordinates appear only on real texels, not on the margin.
            if (t[0] >= 0 && t[1] >= 0 && t[0] < canvas.w && t[1] < canvas.h) {
                int hx = cx + Math.round(t[0] * zoom);
                int hy = cy + Math.round(t[1] * zoom);
                int hs = Math.max(1, Math.round(zoom));
                // Only the pencil previews its colour, at about 56% alpha.
                if (tool == Tool.PENCIL) g.fill(hx, hy, hx + hs, hy + hs, 0x90000000 | color & 0xFFFFFF);
                Draw.border(g, hx, hy, hs, hs, -1);
                Draw.small(g, font, t[0] + ", " + t[1], areaX + 4, areaY + areaH - 9, Draw.DIM);
            }
        }
        g.disableScissor();
        // drop hints from the end until the line fits
        String hint = "Wheel: zoom   Middle drag or Space: move   Ctrl+Z / Ctrl+Y   Ctrl+S: save";
        // Hint sections are separated by three spaces; the last section is dropped until the line
        // fits or one section remains.
        while (Draw.smallWidth(font, hint) > areaW && hint.lastIndexOf("   ") > 0) {
            hint = hint.substring(0, hint.lastIndexOf("   "));
        }
        Draw.small(g, font, hint, areaX, areaY + areaH + 3, 0xCC7F9BBF);
    }

    private void colors(GuiGraphicsExtractor g, int mx, int my) {
        int x = rightX;
        int y = py + 28;
        int w = rightW;
        // A sample of the current colour beside the hex field.
        g.fill(x, y, x + 22, y + 16, color);
        Draw.border(g, x, y, 22, 16, -1);
        y += 22;

        ensurePickerTextures();
        int sv = w - 16;
        // The square is w - 16 pixels wide, shrunk to leave vertical room below but kept at least
        // 40; with w = 120 it is 104.
        sv = Math.min(sv, Math.max(40, py + ph - 100 - y - 70));
        // The 32 by 32 texture is stretched to sv by sv.
        g.blit(RenderPipelines.GUI_TEXTURED, svId, x, y, 0f, 0f, sv, sv, 32, 32, 32, 32, -1);
        Draw.border(g, x, y, sv, sv, Draw.LINE);
        int sx = x + Math.round(sat * (sv - 1));
        int sy = y + Math.round((1f - val) * (sv - 1));
        // The marker is black on bright values and white on dark ones.
        Draw.border(g, sx - 2, sy - 2, 5, 5, val > 0.5f ? 0xFF000000 : -1);
        // A press here only sets dragPicker; mouseClicked then calls pickAt at once, so the press
        // point is read too.
        hit(x, y, sv, sv, b -> dragPicker = 1);
        g.blit(RenderPipelines.GUI_TEXTURED, hueId, x + sv + 4, y, 0f, 0f, 12, sv, 1, 64, 1, 64, -1);
        Draw.border(g, x + sv + 4, y, 12, sv, Draw.LINE);
        // The hue line sits at hue times (sv - 1), matching pickAt's mapping.
        int hy = y + Math.round(hue * (sv - 1));
        g.fill(x + sv + 3, hy, x + sv + 17, hy + 1, -1);
        hit(x + sv + 4, y, 12, sv, b -> dragPicker = 2);
        // Stored for pickAt, which therefore uses the layout of the last frame drawn.
        pickerX = x;
        pickerY = y;
        pickerSize = sv;
        y += sv + 6;

        // Eight columns with 1-pixel gaps: w = 120 gives 14-pixel swatches and 119 pixels in all.
        int sw = Math.max(8, (w - 7) / 8);
        for (int i = 0; i < PALETTE.length; i++) {
            int bx = x + i % 8 * (sw + 1);
            int by = y + i / 8 * (sw + 1);
            swatch(g, PALETTE[i], bx, by, sw, mx, my);
        }
        // PALETTE has 24 colours, exactly three rows of eight.
        y += 3 * (sw + 1) + 4;

        if (textureColors.length > 0) {
            Draw.small(g, font, "TEXTURE COLORS", x, y, Draw.DIM);
            y += 9;
            int perRow = 8;
            // At most 16 texture colours, two rows.
            for (int i = 0; i < textureColors.length && i < 16; i++) {
                int bx = x + i % perRow * (sw + 1);
                int by = y + i / perRow * (sw + 1);
                swatch(g, textureColors[i], bx, by, sw, mx, my);
            }
            // Rounds rows up: 9 colours give (9 + 7) / 8 = 2 rows.
            y += (Math.min(16, textureColors.length) + perRow - 1) / perRow * (sw + 1) + 4;
        }

        // preview in the space left above the name field, tiled 3x3 for tiling textures
        int prevY = y;
        // The preview uses whatever height is left above the name field, and is skipped when 24
        // pixels or fewer remain.
        int room = name.getY() - 8 - prevY;
        if (room > 24) {
            Draw.small(g, font, "PREVIEW", x, prevY, Draw.DIM);
            int size = Math.min(room - 10, w);
            boolean tile = col.hints.tile();
            // Tiling textures use the full size; others use three times the canvas width, at least
            // 16 and at most the size, so a 16-wide canvas with size 100 gets a 48-pixel box.
            int box = Math.min(size, tile ? size : Math.max(16, Math.min(size, canvas.w * 3)));
            g.fill(x, prevY + 9, x + box, prevY + 9 + box, 0xFF0A1224);
            if (tile) {
                // Each of the nine tiles is a third of the box, rounded down.
                int t = box / 3;
                for (int ty = 0; ty < 3; ty++) {
                    for (int tx = 0; tx < 3; tx++) {
                        g.blit(RenderPipelines.GUI_TEXTURED, canvasId, x + tx * t, prevY + 9 + ty * t, 0f, 0f, t, t,
                                canvas.w, canvas.h, canvas.w, canvas.h, -1);
                    }
                }
            } else {
                // Non-tiling textures are fitted with a 2-pixel inset inside the box.
                Draw.fitted(g, canvasId, canvas.w, canvas.h, 0, 0, canvas.w, canvas.h, x + 2, prevY + 11, box - 4,
                        box - 4, -1);
            }
            Draw.border(g, x, prevY + 9, box, box, Draw.LINE);
        }
        // The label differs for a new drawing and an edit, but both save through save().
        Draw.accent(g, font, x, py + ph - 26, w, 16, editing != null ? "SAVE CHANGES" : "SAVE AND WEAR", mx, my);
        hit(x, py + ph - 26, w, 16, b -> save());
    }

    private void swatch(GuiGraphicsExtractor g, int c, int x, int y, int s, int mx, int my) {
        g.fill(x, y, x + s, y + s, c);
        boolean hov = Draw.inside(mx, my, x, y, s, s);
        // The border is white for the selected colour, with alpha ignored, ICE when hovered, and
        // faint otherwise.
        Draw.border(g, x, y, s, s, (c | 0xFF000000) == (color | 0xFF000000) ? -1 : hov ? Draw.ICE : 0x401F3F7A);
        // Picking a swatch also writes its hex code into the field.
        hit(x, y, s, s, b -> setColor(c, true));
    }

    /** Read the colour picker at a screen point, for the part being dragged. */
    private void pickAt(double mx, double my) {
        if (dragPicker == 1) {
            // Positions outside the square are clamped; with pickerSize 104, a point 51.5 pixels
            // in gives saturation 0.5.
            sat = Mth.clamp((float) ((mx - pickerX) / Math.max(1, pickerSize - 1)), 0f, 1f);
            val = 1f - Mth.clamp((float) ((my - pickerY) / Math.max(1, pickerSize - 1)), 0f, 1f);
        } else if (dragPicker == 2) {
            // Hue is capped just below 1, so the bottom of the bar stays at the end of the strip.
            hue = Mth.clamp((float) ((my - pickerY) / Math.max(1, pickerSize - 1)), 0f, 0.999f);
        }
        // The colour is rebuilt from the picker values, forced opaque.
        color = Px.hsv(hue, sat, val) | 0xFF000000;
        // The field's responder reads hue, saturation and value back from the rounded colour, so
        // the picker's own values are put back after it.
        float h = hue, s = sat, v = val;
        hex.setValue(hexOf(color));
        hue = h;
        sat = s;
        val = v;
    }

    // --- input ----------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // Widgets get the click first, so presses on the text fields reach them.
        if (super.mouseClicked(event, doubleClick)) return true;
        // Any other click takes focus from the fields, so the letter shortcuts work again.
        name.setFocused(false);
        hex.setFocused(false);
        setFocused(null);
        int button = event.button();
        // Space is read straight from GLFW, since it is held rather than pressed.
        boolean space = GLFW.glfwGetKey(minecraft.getWindow().handle(), GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS;
        // Panning starts on a middle press that is not a double click, or on any press with Space
        // held.
        if (overCanvas(mx, my) && (button == 2 && !doubleClick || space)) {
            panning = true;
            panStartX = mx;
            panStartY = my;
            panStartPx = panX;
            panStartPy = panY;
            // a middle click also picks the colour under it
            if (button == 2 && !space) {
                int[] t = texel(mx, my);
                apply(t[0], t[1], 2);
            }
            return true;
        }
        if (overCanvas(mx, my)) {
            int[] t = texel(mx, my);
            // The picker acts on the press only and never starts a stroke.
            if (tool == Tool.PICKER) {
                apply(t[0], t[1], 0);
                return true;
            }
            // One snapshot per stroke, taken before the first texel changes. The picker takes
            // none, and a press beside the texels (the pan margin) waits for the stroke to reach
            // them.
            strokeSaved = t[0] >= 0 && t[1] >= 0 && t[0] < canvas.w && t[1] < canvas.h;
            if (strokeSaved) snapshot();
            // A new stroke may shade every texel once again.
            shaded.clear();
            strokeButton = button;
            lastTx = t[0];
            lastTy = t[1];
            if (strokeSaved) apply(t[0], t[1], button);
            return true;
        }
        // topmost hit first
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (Draw.inside((int) mx, (int) my, h.x(), h.y(), h.w(), h.h())) {
                h.action().accept(button);
                // Picker hits have just set dragPicker, so the colour is read at once; other hits
                // play a click.
                if (dragPicker != 0) pickAt(mx, my);
                else UiSounds.play(UiSounds.CLICK, 1f, 0.5f);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        double mx = event.x();
        double my = event.y();
        // Pan is the pan at the press plus the total mouse movement since then.
        if (panning) {
            panX = panStartPx + (float) (mx - panStartX);
            panY = panStartPy + (float) (my - panStartY);
            return true;
        }
        if (dragPicker != 0) {
            pickAt(mx, my);
            return true;
        }
        if (strokeButton >= 0) {
            int[] t = texel(mx, my);
            // Nothing happens until the mouse reaches another texel.
            if (t[0] != lastTx || t[1] != lastTy) {
                // Fill acts on the press only, so dragging does nothing.
                if (tool == Tool.FILL) return true;
                // A stroke that began in the margin takes its snapshot when it first moves.
                if (!strokeSaved) snapshot();
                strokeSaved = true;
                line(lastTx, lastTy, t[0], t[1], strokeButton);
                lastTx = t[0];
                lastTy = t[1];
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends any stroke, pan or picker drag; the stroke's snapshot was already taken, so nothing
        // more is saved here.
        strokeButton = -1;
        panning = false;
        dragPicker = 0;
        return super.mouseReleased(event);
    }

    /** Zoom around the mouse, in whole steps above 1. */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (overCanvas(mx, my) && sy != 0.0) {
            float old = zoom;
            // Below 1, zoom changes by a factor of 1.5; above 1, by whole steps that grow with
            // zoom. For example, 10 goes up to 12 or down to 8.
            float next = sy > 0.0
                    ? (old < 1f ? old * 1.5f : old + Math.max(1f, (float) Math.floor(old / 4f)))
                    : (old <= 1f ? old / 1.5f : old - Math.max(1f, (float) Math.floor(old / 5f)));
            // Values of 1 and above are rounded, so 0.75 × 1.5 = 1.125 becomes 1.
            next = Mth.clamp(next >= 1f ? Math.round(next) : next, 0.25f, 64f);
            // The pivot is the area centre plus pan, which is the canvas centre up to rounding.
            float cx = areaX + areaW / 2f + panX;
            float cy = areaY + areaH / 2f + panY;
            float k = next / old;
            // Keeps the point under the mouse still: 20 pixels right of centre with k = 1.2 moves
            // the pan by -4.
            panX += (float) ((mx - cx) * (1f - k));
            panY += (float) ((my - cy) * (1f - k));
            zoom = next;
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        boolean ctrl = event.hasControlDown();
        // Shortcuts apply only while neither text field has focus.
        if (!name.isFocused() && !hex.isFocused()) {
            if (ctrl && key == GLFW.GLFW_KEY_Z) {
                // Ctrl+Shift+Z redoes, like Ctrl+Y.
                if (event.hasShiftDown()) redo();
                else undo();
                return true;
            }
            if (ctrl && key == GLFW.GLFW_KEY_Y) {
                redo();
                return true;
            }
            if (ctrl && key == GLFW.GLFW_KEY_S) {
                save();
                return true;
            }
            switch (key) {
                // 0 fits the canvas again and resets the pan.
                case GLFW.GLFW_KEY_0 -> fitZoom();
                case GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_P -> tool = Tool.PENCIL;
                case GLFW.GLFW_KEY_E -> tool = Tool.ERASER;
                case GLFW.GLFW_KEY_G -> tool = Tool.FILL;
                case GLFW.GLFW_KEY_I -> tool = Tool.PICKER;
                case GLFW.GLFW_KEY_M -> mirror = !mirror;
                // Plain S picks the shading tool; Ctrl+S was handled above.
                case GLFW.GLFW_KEY_S -> tool = Tool.SHADE;
                case GLFW.GLFW_KEY_ESCAPE -> {
                    // unsaved work needs a second Esc within 2.5 seconds
                    if (dirty && System.currentTimeMillis() - escAt > 2500L) {
                        escAt = System.currentTimeMillis();
                        toast("Press Esc again to leave without saving");
                    } else {
                        onClose();
                    }
                }
                // Keys with no shortcut go to the base screen.
                default -> {
                    return super.keyPressed(event);
                }
            }
            return true;
        }
        // Esc in a text field only takes focus away.
        if (event.isEscape()) {
            name.setFocused(false);
            hex.setFocused(false);
            setFocused(null);
            return true;
        }
        // Enter saves only from the name field; in the hex field it goes to the base screen.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && name.isFocused()) {
            save();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Esc is handled in keyPressed, so the base screen must not close on it.
     */
    @Override public boolean shouldCloseOnEsc() { return false; }
}
