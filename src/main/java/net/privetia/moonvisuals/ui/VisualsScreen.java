package net.privetia.moonvisuals.ui;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.IntConsumer;

import net.privetia.moonvisuals.engine.Custom;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Img;
import net.privetia.moonvisuals.engine.MoonLog;
import net.privetia.moonvisuals.engine.Presets;
import net.privetia.moonvisuals.engine.Px;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.Skies;
import net.privetia.moonvisuals.engine.Sources;
import net.privetia.moonvisuals.engine.Specials;
import net.privetia.moonvisuals.engine.Style;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.moonvisuals.engine.VisualsConfig;
import net.privetia.msclient.ui.Anim;
import net.privetia.msclient.ui.Theme;
import net.privetia.msclient.ui.UiSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;
import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * The MoonVisuals browser: the collections on the left, the cards of the open collection in the middle, the selected look on the right and a
 * footer of actions, with popups for the zoom, the presets and confirmations.
 */
public final class VisualsScreen extends Screen {
    /** Card sizes for the S M L buttons: width, height. */
    private static final int[][] CARD = {{46, 58}, {60, 74}, {78, 94}};
    private static final int GAP = 6;
    private static final int ROW = 14;
    private static final int HEADER_ROW = 13;

    private final Screen parent;
    private record Row(String header, VCollection col) {}
    private final List<Row> rows = new ArrayList<>();

    /** The looks drawn in the grid, rebuilt by computeShown every frame. */
    private List<Style> shown = List.of();

    private record Hit(int x, int y, int w, int h, IntConsumer action) {}
    private final List<Hit> hits = new ArrayList<>();

    private final VisualsConfig cfg = VisualsConfig.get();
    private VCollection current;
    private Style selected;
    private String query = "";
    private boolean favoritesOnly;
    private boolean animatedOnly;
    /** Hover override for debugPopup, so one card can be shown hovered without the mouse on it. */
    private String debugHover;
    private EditBox search;

    // Panel rectangles, laid out in init from the size of the window.
    private int px, py, pw, ph;
    private int sideX, sideY, sideW, sideH;
    private int gridX, gridY, gridW, gridH;
    private int toolY;
    private int inspX, inspW, footY;
    private int cardW, cardH, cols, gridLeft;

    // Smoothed scroll, eased toward the target on every frame.
    private float scroll, scrollTarget, maxScroll;
    private float sideScroll, sideScrollTarget, sideMax;
    private long lastNanos;
    private String lastHover = "";
    private Style hovered;
    private VCollection hoveredCol;
    private Popup popup;

    // Toast line and the drag of the scrollbar.
    private String toast = "";
    private long toastAt;
    private boolean toastBad;
    private boolean dragBar;
    private boolean compactFilters;

    // Motion: the window opens with a scale-and-rise, the cards arrive a beat behind the frame, and hovers ease instead of snapping.
    private final long openedAt = Util.getMillis();
    private long cardsAt = Util.getMillis() + 80;
    private final Anim.Follow sideSel = new Anim.Follow();
    private final Map<String, Anim.Hover> cardHovers = new HashMap<>();
    private final Map<VCollection, Anim.Hover> rowHovers = new HashMap<>();

    private String flashKey = "";
    private long flashAt;
    /** The card whose shimmer last ran, by key, so it plays once while that card is under the mouse. */
    private String sheenKey;
    private long sheenAt;
    /** Whether any card was hovered this frame, so the shimmer can forget a card nobody points at any more. */
    private boolean sheenSeen;
    private String starKey = "";
    private long starAt;
    private String inspKey = "";
    private long inspAt;
    private Popup lastPopup, closing;
    private long popupAt, closingAt;

    // Slot-reel RANDOM: the path the highlight runs down before it lands.
    /** When each step of the reel starts, in milliseconds; the gaps grow as it slows. */
    private static final int[] ROLL_TIMES = {0, 55, 115, 185, 265, 360, 470, 600};
    private static final int ROLL_LAND = 720;
    private final List<String> rollPath = new ArrayList<>();
    private VCollection rollCol;
    private Style rollPick;
    private long rollAt;
    private int rollStep = -1;
    private boolean debugRollHold;
    private static final String RANDOM_ALL_ASK = "Wear a random look in every collection? Save your loadout in PRESETS first to keep it.";

    public VisualsScreen(Screen parent) {
        super(Component.literal("MoonVisuals"));
        this.parent = parent;
    }

    public VisualsScreen(Screen parent, VCollection collection, Style select) {
        // The collection and look given here are kept by init, which fills in only the fields that
        // are still null.
        this(parent);
        this.current = collection;
        this.selected = select;
    }

    @Override public boolean isPauseScreen() {
        return false;
    }

    /** Debug hook: opens a popup or sets a state by name; several names can be chained with ';'. */
    public void debugPopup(String which) {
        // Debug names are ignored until init has picked a collection.
        if (current == null) return;
        if (which.contains(";")) {
            // Each part is handled on its own, so "zoom;hover:x" opens the zoom and sets the hover
            // in one call.
            for (String part : which.split(";")) debugPopup(part);
            return;
        }
        if (which.startsWith("hover:")) { debugHover = which.substring("hover:".length()); return; }
        if (which.startsWith("size:")) { setCardSize(Integer.parseInt(which.substring("size:".length()))); return; }
        switch (which) {
            case "zoom" -> {
                Style s = selected != null ? selected : Engine.equipped(current);
                if (s != null) popup = new ZoomPopup(current, s);
            }
            case "presets" -> popup = new PresetsPopup();
            // The huge scroll value is clamped to the real end of the list when the popup draws.
            case "presets_end" -> { PresetsPopup p = new PresetsPopup(); p.readyScroll = 1_000_000f; popup = p; }
            case "confirm" -> popup = new ConfirmPopup("Reset every collection to vanilla?", () -> {});
            case "random" -> startRoll();
            // Freeze the wheel mid-spin.
            case "random_hold" -> { startRoll(); debugRollHold = true; }
            case "random_go" -> debugRollHold = false;
            case "random_all" -> { popup = null; randomEverything(); }
            case "random_confirm" -> popup = new ConfirmPopup(RANDOM_ALL_ASK, this::randomEverything);
            case "favorites" -> favoritesOnly = true;
            case "animated" -> animatedOnly = hasAnimated(current);
            // The grid clamps both values to its real maximum on the next frame.
            case "end" -> { scrollTarget = 1_000_000f; scroll = 1_000_000f; }
            default -> {
                if (which.startsWith("search:")) search.setValue(which.substring("search:".length()));
                else popup = null;
            }
        }
    }

    @Override public void onClose() {
        // The config is saved on close and again in removed. removed also runs when another screen
        // replaces this one.
        cfg.save();
        minecraft.gui.setScreen(parent);
    }

    /** Closes the whole menu while in a world, otherwise goes back to the parent screen. */
    private void closeAll() {
        cfg.save();
        // In a world, setting a null screen returns straight to the game.
        minecraft.gui.setScreen(minecraft.level != null ? null : parent);
    }

    @Override public void removed() {
        cfg.save();
    }

    @Override protected void init() {
        px = 6;
        py = 6;
        pw = width - 12;
        ph = height - 12;
        footY = py + ph - 22;
        sideW = Mth.clamp(width / 6, 92, 124);
        sideX = px + 6;
        sideY = py + 28;
        sideH = footY - 4 - sideY;
        // The inspector column only appears when the window is wide enough.
        inspW = pw >= 440 ? Mth.clamp(width / 5, 112, 156) : 0;
        // When the inspector is hidden, inspW is 0 and inspX sits at the right inner edge.
        // inspector is then never drawn.
        inspX = px + pw - 6 - inspW;
        gridX = sideX + sideW + 8;
        int gridRight = inspW > 0 ? inspX - 8 : px + pw - 6;
        gridW = gridRight - gridX;
        toolY = sideY;
        gridY = toolY + 22;
        gridH = (sideY + sideH) - gridY;

        // The search box fills what is left of the toolbar after the filter buttons and the size buttons claim their space. The filter labels drop
        // to their icons alone when the room runs out.
        int favFull = font.width("FAVORITES") + 24;
        int animFull = font.width("ANIMATED") + 24;
        // This is the room the search box would get with the full filter labels: 6 * 7 + 45 covers
        // the ALL button with its spacing, and the S M L strip at the right.
        int shrink = gridW - (6 * 7 + favFull + 2 + animFull + 6 + 45);
        // Below 72 pixels left for search, both filter buttons shrink to 20-pixel icons. toolbar
        // reads the same flag, so the two layouts agree.
        compactFilters = shrink < 72;
        int tools = 6 * 7 + (compactFilters ? 20 : favFull) + 2 + (compactFilters ? 20 : animFull) + 6 + 45;
        // The search box is at least 56 and at most 170 wide, even when that crowds the size
        // buttons. toolbar then skips any size button that would overlap.
        int searchW = Mth.clamp(gridW - tools, 56, 170);
        search = new EditBox(font, gridX, toolY, searchW, 16, Component.literal("Search"));
        search.setHint(Component.literal("Search  ( / )").withColor(0x667C9C));
        search.setMaxLength(40);
        search.setValue(query);
        // Each edit of the query resets the grid to the top, because the earlier scroll position
        // no longer matches the list.
        search.setResponder(v -> {
            query = v.trim();
            scrollTarget = 0f;
        });
        addRenderableWidget(search);

        // Rebuild the list rows on every init.
        rows.clear();
        // init runs again on every resize, so the rows are cleared first to avoid doubling the
        // list.
        rows.add(new Row("COLLECTIONS", null));
        for (VCollection c : Registry.in(VCollection.Category.MAIN))
            rows.add(new Row(null, c));
        rows.add(new Row("EXTRAS", null));
        for (VCollection c : Registry.in(VCollection.Category.EXTRA))
            rows.add(new Row(null, c));
        rows.add(new Row("YOURS", null));
        // The cosmetic collections and the drawings share the YOURS group.
        for (VCollection c : Registry.in(VCollection.Category.COSMETIC))
            rows.add(new Row(null, c));
        for (VCollection c : Registry.in(VCollection.Category.DRAWINGS))
            rows.add(new Row(null, c));

        // Only fields still null are filled here. A collection and look passed to the constructor
        // survive init and resizes.
        if (current == null) {
            current = Registry.get(cfg.lastCollection);
            if (current == null) current = Registry.in(VCollection.Category.MAIN).get(0);
        }
        // DRAWINGS has no worn look of its own, so nothing is preselected there.
        if (selected == null && current.kind != VCollection.Kind.DRAWINGS) {
            selected = Engine.equipped(current);
        }
        layoutCards();
        revealSide(true);
    }

    /** Scrolls the collections column so the selected row is fully in view. */
    private void revealSide(boolean snap) {
        // This walks the rows with the same offsets that sidebar uses: 4 on top, 13 per header and
        // 14 per row.
        int y = 4, headerY = 4, sel = -1, selHeader = 4;
        for (Row r : rows) {
            if (r.header() != null) { headerY = y; y += HEADER_ROW; continue; }
            if (r.col() == current) { sel = y; selHeader = headerY; }
            y += ROW;
        }
        // Nothing scrolls when the open collection has no row, for example when it is not in any
        // group.
        if (sel < 0) return;
        // The total list height plus 2 pixels, minus the column height, gives the furthest scroll.
        // It is never negative.
        float max = Math.max(0, y + 2 - sideH);
        if (sel < sideScrollTarget + 2) {
            // The first row of a group takes its header with it.
            sideScrollTarget = (sel - selHeader <= HEADER_ROW ? selHeader : sel) - 2;
        } else if (sel + ROW > sideScrollTarget + sideH - 4) {
            // The row is brought up from below so that it ends 4 pixels above the bottom edge.
            sideScrollTarget = sel + ROW - sideH + 4;
        }
        // The target is clamped after both adjustments, so a header at the very top gives 0 and
        // not -2.
        sideScrollTarget = Mth.clamp(sideScrollTarget, 0, max);
        if (snap) sideScroll = sideScrollTarget;
    }

    /** Sizes the cards (0 S, 1 M, 2 L), keeping the first visible card at the top so the grid does not jump out from under the user. */
    private void setCardSize(int size) {
        float rowH = cardH + GAP;
        // A row whose cards are already scrolled out of view does not count as the first visible one.
        int row = (int) (Math.max(0, scrollTarget) / rowH);
        // A row counts as scrolled past once only its gap is still showing. With M cards the row
        // height is 74 + 6 = 80, so a target of 157 gives row 1; 80 + 74 + 2 = 156 is at most 157,
        // so the first visible row is row 2.
        if (row * rowH + cardH + 2 <= scrollTarget) row++;
        // This is the index of the first card in that row, measured with the old column count. It
        // is capped at the last shown card, and it is 0 when the grid is empty.
        int cur = Math.min(row * Math.max(1, cols), Math.max(0, shown.size() - 1));
        cfg.gridSize = Mth.clamp(size, 0, 2);
        layoutCards();
        // The same card is then placed at the top again, using the new card height and column
        // count. With 4 M columns, card 9 sits in row 2, so the target becomes 160.
        float topRow = (float) (cur / Math.max(1, cols)) * (cardH + GAP);
        scrollTarget = Mth.clamp(topRow, 0, maxScrollFor(shown.size()));
        scroll = scrollTarget;
        cardsAt = Util.getMillis();
    }

    private void layoutCards() {
        int[] size = CARD[Mth.clamp(cfg.gridSize, 0, 2)];
        cardW = size[0];
        cardH = size[1];
        // The trailing gap is added back so that n cards need n widths plus n gaps. A 300-wide
        // grid of M cards gives 306 / 66 = 4 columns, and there is always at least one.
        cols = Math.max(1, (gridW + GAP) / (cardW + GAP));
        // The leftover width is split evenly on both sides. Four M cards are 4 * 60 + 3 * 6 = 258
        // wide, so in a 300-wide grid they start 21 pixels in.
        gridLeft = gridX + (gridW - (cols * cardW + (cols - 1) * GAP)) / 2;
    }

    private void open(VCollection c) {
        // Reopening the open collection is a no-op, so the scroll, selection and arrival animation
        // stay as they are.
        if (c == current) return;
        current = c;
        cfg.lastCollection = c.id;
        cfg.markDirty();
        scroll = 0;
        scrollTarget = 0;
        // Switching collections always moves the selection to what that collection wears. In
        // DRAWINGS it moves to nothing.
        selected = c.kind == VCollection.Kind.DRAWINGS ? null : Engine.equipped(c);
        // The animated filter is dropped in a collection where nothing moves, or the grid would stay empty.
        if (animatedOnly && !hasAnimated(c)) animatedOnly = false;
        cardsAt = Util.getMillis();
        // The sidebar glides instead of snapping, unlike the snap used on init.
        revealSide(false);
        UiSounds.play(UiSounds.CLICK, 1.1f, 0.5f);
    }

    /** The looks shown right now, after the collection and the two filters and the query. */
    private List<Style> computeShown() {
        List<Style> base;
        if (current.kind == VCollection.Kind.DRAWINGS) {
            base = new ArrayList<>();
            for (Custom.Entry e : Custom.all()) base.add(Custom.style(e));
        } else {
            base = current.styles();
        }
        List<Style> out = new ArrayList<>();
        for (Style s : base) {
            if (!s.matches(query)) continue;
            if (favoritesOnly && !cfg.favorite(colOf(s).id, s.id())) continue;
            if (animatedOnly && !Engine.animated(colOf(s), s)) continue;
            out.add(s);
        }
        return out;
    }

    /** The collection a drawing belongs to; any other look belongs to the open collection. */
    private VCollection colOf(Style s) {
        // A null look maps to the open collection, so callers get a non-null collection whenever
        // current is set.
        if (s == null) return current;
        // A drawing whose home collection is no longer registered is treated as part of the open
        // collection.
        if (s.payload() instanceof Custom.Entry e) {
            VCollection home = Registry.get(e.collection());
            if (home != null) return home;
        }
        return current;
    }

    /** Compares the worn look by id rather than by style object. */
    private static boolean equippedIn(VCollection c, Style s) {
        // The comparison is by id, so two Style objects that carry the same id count as the same
        // worn look.
        Style eq = Engine.equipped(c);
        return eq != null && s != null && eq.id().equals(s.id());
    }

    private void equip(VCollection c, Style s) {
        // Nothing is worn from the DRAWINGS collection itself.
        if (c.kind == VCollection.Kind.DRAWINGS) return;
        // equip always moves the selection, so callers that need the selection to survive an early
        // return set it first.
        Engine.equip(c, s);
        selected = s;
        // The flash key is set even when the same look is already worn, so clicking a worn card
        // replays the flash.
        flashKey = c.id + "/" + s.id();
        flashAt = Util.getMillis();
        UiSounds.play(UiSounds.CLICK, 1.0f, 0.7f);
    }

    private float maxScrollFor(int n) {
        // The rows are rounded up, the gap after the last row is dropped, and 4 pixels of slack
        // are added. For example, 10 cards in 4 columns of M cards give 3 * 80 - 6 + 4 = 238; with
        // a 200-pixel grid the scroll stops at 38. The result is never negative.
        return Math.max(0, (((n + Math.max(1, cols) - 1) / Math.max(1, cols)) * (cardH + GAP) - GAP + 4) - gridH);
    }

    /** Scrolls just far enough to bring a shown card into view. */
    private void revealIndex(int i, int n) {
        float top = (float) (i / Math.max(1, cols)) * (cardH + GAP);
        if (top < scrollTarget) scrollTarget = top;
        else if (top + cardH + 4 > scrollTarget + gridH) scrollTarget = top + cardH + 4 - gridH;
        scrollTarget = Mth.clamp(scrollTarget, 0, maxScrollFor(n));
    }

    /**
     * RANDOM: picks a look among the cards shown, scrolls it into view and runs a short reel over the nearby cards before it lands there.
     */
    void startRoll() {
        // RANDOM needs a laid-out grid. DRAWINGS has nothing of its own to roll.
        if (current == null || current.kind == VCollection.Kind.DRAWINGS || cols <= 0) return;
        List<Style> list = computeShown();
        Style now = Engine.equipped(current);
        List<Integer> pool = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Style s = list.get(i);
            // Rolling means a change, so vanilla and the look already worn are never picked.
            if (s.id().equals("vanilla")) continue;
            // With nothing worn, every look except vanilla qualifies.
            if (now == null || !s.id().equals(now.id())) pool.add(i);
        }
        // A pool is empty when the filters leave only vanilla and the look already worn.
        if (pool.isEmpty()) {
            toast("Nothing else to pick from here", true);
            return;
        }
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // pool holds indexes into list, not into current.styles(), so the pick refers to a
        // position among the cards shown.
        int pick = pool.get(r.nextInt(pool.size()));
        // The pick is scrolled into view first, because the reel range below is measured from the
        // new scrollTarget.
        revealIndex(pick, list.size());
        // The reel only stops on cards that will be on screen, or on the pick's neighbours when it lies outside that range.
        int per = cardH + GAP;
        // The first row is rounded up, so a row that is only partly scrolled into view at the top
        // is not used for stops.
        int firstRow = Math.max(0, (int) Math.ceil(scrollTarget / per));
        // This is the last row whose whole card fits above the bottom edge. It is never before
        // firstRow and never past the last shown row.
        int lastRow = Math.max(firstRow, Math.min((list.size() - 1) / cols, (int) ((scrollTarget + gridH - cardH) / per)));
        int lo = firstRow * cols;
        int hi = Math.min(list.size() - 1, lastRow * cols + cols - 1);
        // When the pick lies outside the rows in view, the stops are taken from one row of cards
        // on either side of it instead, bounded by the list.
        if (pick < lo || pick > hi) { lo = Math.max(0, pick - cols); hi = Math.min(list.size() - 1, pick + cols); }
        List<Integer> stops = new ArrayList<>();
        for (int i : pool) if (i >= lo && i <= hi && i != pick) stops.add(i);
        rollPath.clear();
        int prev = -1;
        // No two stops in a row on the same card, as far as a few retries allow.
        for (int k = 0; k < ROLL_TIMES.length - 1; k++) {
            // With no other candidate in range, every stop is the pick itself, so the reel simply
            // sits on it.
            int i = stops.isEmpty() ? pick : stops.get(r.nextInt(stops.size()));
            // There are at most eight redraws, so the same card can still repeat when the random
            // draws keep hitting it.
            for (int tries = 0; i == prev && stops.size() > 1 && tries < 8; tries++) i = stops.get(r.nextInt(stops.size()));
            rollPath.add(current.id + "/" + list.get(i).id());
            prev = i;
        }
        // The last step is the pick.
        rollPath.add(current.id + "/" + list.get(pick).id());
        rollCol = current;
        rollPick = list.get(pick);
        rollAt = Util.getMillis();
        rollStep = -1;
    }

    /** Debug readout of the reel's state. */
    public String debugRoll() {
        if (rollPick == null) return "no roll";
        String at = rollStep >= 0 && rollStep < rollPath.size() ? rollPath.get(rollStep) : "?";
        return "step " + rollStep + " on " + at + ", lands on " + rollPick.id();
    }

    private void cancelRoll() {
        rollPick = null;
        rollStep = -1;
    }

    /** Steps the wheel and lands it; the roll is dropped when another collection is opened. */
    private void tickRoll() {
        if (rollPick == null) return;
        // A roll belongs to the collection it started in. Opening another collection drops it
        // without equipping anything.
        if (rollCol != current) { cancelRoll(); return; }
        // This pins the clock at 265 ms after the start, so the reel stays on step 4 until the
        // hold is released.
        if (debugRollHold) rollAt = Util.getMillis() - ROLL_TIMES[4];
        long t = Util.getMillis() - rollAt;
        // The step is the last entry of ROLL_TIMES that t has passed. At t = 300 that is step 4,
        // because 265 <= 300 < 360.
        int step = 0;
        while (step + 1 < ROLL_TIMES.length && t >= ROLL_TIMES[step + 1]) step++;
        if (step != rollStep) {
            rollStep = step;
            UiSounds.play(UiSounds.CLICK,
                1.15f + step * 0.07f, step == ROLL_TIMES.length - 1 ? 0.55f : 0.3f);
        }
        // Landing comes 120 ms after the last step starts, so the pick stays lit briefly before it
        // is worn.
        if (t >= ROLL_LAND) {
            // The pick and its collection are read before cancelRoll clears them. equip and the
            // toast still need both.
            Style pick = rollPick;
            VCollection c = rollCol;
            cancelRoll();
            equip(c, pick);
            toast(c.name + ": " + pick.name(), false);
        }
    }

    /** True for the one card the reel is on. */
    private boolean rollLit(VCollection c, Style s) {
        return rollPick != null && rollStep >= 0 && rollStep < rollPath.size()
            && rollPath.get(rollStep).equals(c.id + "/" + s.id());
    }

    /** Shift+RANDOM: a random look in every collection at once. */
    private void randomEverything() {
        // The reel is cancelled first, so a landing on a later frame cannot override the random
        // loadout.
        cancelRoll();
        Engine.equipAll(Presets.random(ThreadLocalRandom.current()));
        // In DRAWINGS the selection is left alone, because nothing is worn from there.
        selected = current != null && current.kind != VCollection.Kind.DRAWINGS
            ? Engine.equipped(current) : selected;
        if (selected != null && current != null) {
            flashKey = current.id + "/" + selected.id();
            flashAt = Util.getMillis();
        }
        UiSounds.play(UiSounds.CLICK, 1.0f, 0.7f);
        toast("Every collection got a random look", false);
    }

    private void toggleFavorite(VCollection c, Style s) {
        if (s == null) return;
        cfg.toggleFavorite(c.id, s.id());
        starKey = c.id + "/" + s.id();
        starAt = Util.getMillis();
        // The pitch reflects the new state: higher when the look has just become a favourite,
        // lower when it was unstarred.
        UiSounds.play(UiSounds.CLICK,
            cfg.favorite(c.id, s.id()) ? 1.3f : 0.8f, 0.6f);
    }

    void toast(String message, boolean bad) {
        toast = message;
        toastBad = bad;
        // The toast times itself with the wall clock, unlike the animations in this class, which
        // use Util.getMillis.
        toastAt = System.currentTimeMillis();
    }

    private void hit(int x, int y, int w, int h, IntConsumer action) {
        // Rows and cards clipped fully out of view give zero or negative heights and get no hit
        // area.
        if (w <= 0 || h <= 0) return;
        hits.add(new Hit(x, y, w, h, action));
    }

    @Override public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractBackground(g, mouseX, mouseY, delta);
        Previews.frame();

        // Frame-rate-independent easing (dt from the wall clock).
        long now = System.nanoTime();
        // The first frame assumes about 60 fps. Frame times are capped at 0.1 s, so after a stall
        // the scroll moves at most the full distance and never overshoots.
        float dt = lastNanos == 0L ? 0.016f : Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        // This closes a fixed share of the remaining distance per second. At 60 fps that is about
        // 0.27 of it per frame, and at 16 fps or slower it snaps straight to the target.
        scroll += (scrollTarget - scroll) * Math.min(1f, dt * 16f);
        sideScroll += (sideScrollTarget - sideScroll) * Math.min(1f, dt * 16f);

        // The hit areas and hover state are rebuilt from scratch while drawing. Clicks are
        // therefore tested against the layout of the last frame drawn.
        hits.clear();
        hovered = null;
        hoveredCol = null;
        shown = computeShown();
        // The reel is stepped after shown is rebuilt and before the grid is drawn, so a landing is
        // visible on the same frame.
        tickRoll();

        // An open popup takes the mouse away from the page.
        int mx = popup != null ? -10000 : mouseX;
        int my = popup != null ? -10000 : mouseY;

        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        introPose(g);
        Draw.window(g, px, py, pw, ph);
        header(g, mx, my);
        sidebar(g, mx, my);
        toolbar(g, mx, my);
        grid(g, mx, my);
        if (inspW > 0) inspector(g, mx, my);
        footer(g, mx, my);
        // A dark cover over the content that clears as the window settles.
        float content = Anim.enter(openedAt, 60, 240);
        if (content < 1f) g.fill(px + 1, py + 2, px + pw - 1, py + ph - 1,
            Theme.argb(0.94f * (1f - content), 0x050A18));
        pose.popMatrix();

        // A hover tick when the mouse finds a different card.
        String key = hovered == null ? "" : hoveredCol.id + "/" + hovered.id();
        // The hover sound only plays when a different card is entered, not when the mouse leaves
        // the grid.
        if (!key.equals(lastHover)) {
            lastHover = key;
            if (!key.isEmpty()) UiSounds.hover();
        }
    }

    /** The opening scale-and-rise, shared by the page and its widgets. */
    private void introPose(GuiGraphicsExtractor g) {
        // The page starts at 96% scale, 6 pixels lower, and settles at full size in place.
        float in = Anim.enter(openedAt, 0, 240);
        if (in < 1f) {
            Anim.scaleAround(g, width / 2f, height / 2f, 0.96f + 0.04f * in);
            g.pose().translate(0, (1f - in) * 6f);
        }
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // The page and its widgets take the same intro pose as the background, so the search box
        // stays lined up with the toolbar drawn under it.
        introPose(g);
        super.extractRenderState(g, mouseX, mouseY, delta);
        if (!toast.isEmpty()) {
            g.nextStratum();
            drawToast(g);
        }
        pose.popMatrix();
        // This tracks popup changes. When a popup goes away it is kept as closing so it can fade
        // out, and a newly opened popup cancels any fade that is still running.
        if (popup != lastPopup) {
            if (popup == null) { closing = lastPopup; closingAt = Util.getMillis(); }
            else { closing = null; popupAt = Util.getMillis(); }
            lastPopup = popup;
        }
        // While a popup fades out it rides along as `closing`.
        Popup p = popup != null ? popup : closing;
        if (p == null) return;
        p.opening = popup != null;
        p.anim = p.opening ? Anim.since(popupAt, 200)
            : 1f - Anim.since(closingAt, 110);
        // Once the fade reaches zero the closing popup is released, and nothing more is drawn for
        // it.
        if (!p.opening && p.anim <= 0f) { closing = null; return; }
        g.nextStratum();
        pose.pushMatrix();
        // A closing popup gets an off-screen mouse, so none of its buttons show hover while it
        // fades.
        p.draw(g, p.opening ? mouseX : -10000, p.opening ? mouseY : -10000, delta);
        pose.popMatrix();
    }

    // ---------------------------------------------------------------------------------------- chrome ----

    private void header(GuiGraphicsExtractor g, int mx, int my) {
        Component title = Theme.title("VISUALS");
        g.text(font, title, px + 10, py + 10, -1, false);
        int tw = font.width(title);
        Draw.small(g, font, "MOON CLIENT", px + 10 + tw + 6, py + 12, Draw.DIM);
        int lx = px + 10 + tw + 6 + Draw.smallWidth(font, "MOON CLIENT") + 12;

        // BACK at the right edge.
        int backW = 46, bx = px + pw - 8 - backW;
        if (Draw.button(g, font, bx, py + 6, backW, 16, "BACK", false, true, mx, my))
            g.setTooltipForNextFrame(font, Component.literal("Back to Moon Client (Esc)"), mx, my);
        hit(bx, py + 6, backW, 16, b -> onClose());

        // A spinner left of BACK while the engine or the previews are working, then a small tile per collection showing its worn look; the ones
        // that do not fit are counted.
        int right = bx - 8;
        // The spinner takes 18 pixels from the tile row while it shows.
        if (Engine.busy() || Previews.busy()) {
            Draw.spinner(g, right - 6, py + 14, 4);
            right -= 18;
        }
        List<VCollection> slots = new ArrayList<>(Registry.in(VCollection.Category.MAIN));
        slots.addAll(Registry.in(VCollection.Category.EXTRA));
        // The header tiles are 16-pixel squares spaced 2 pixels apart.
        int size = 16, y = py + 6, shownSlots = 0;
        for (VCollection c : slots) {
            // 22 pixels are kept free for the count. With 12 collections and 7 tiles shown, the
            // label reads "+5".
            if (lx + size > right - 22) {
                int rest = slots.size() - shownSlots;
                Draw.small(g, font, "+" + rest, lx + 2, y + 5, Draw.DIM);
                break;
            }
            Style eq = Engine.equipped(c);
            boolean styled = eq != null && !eq.vanilla();
            boolean hov = Draw.inside(mx, my, lx, y, size, size);
            g.fill(lx, y, lx + size, y + size, c == current ? 0xE0153062 : 0xCC0B1528);
            CardArt.draw(g, font, c, eq, lx + 1, y + 1, size - 2, size - 2);
            Draw.border(g, lx, y, size, size,
                hov ? -1 : c == current ? Draw.CYAN : styled ? 0xFF2F7BFF : Draw.LINE);
            if (hov) g.setTooltipForNextFrame(font, Component.literal(
                c.name + ": " + (eq == null ? "Vanilla" : eq.name())), mx, my);
            hit(lx, y, size, size, b -> open(c));
            lx += size + 2;
            shownSlots++;
        }
    }

    /** LEFT: the collection list, one scrolling column in the groups built by init. A click opens the collection. */
    private void sidebar(GuiGraphicsExtractor g, int mx, int my) {
        g.fill(sideX, sideY, sideX + sideW, sideY + sideH, 0x99030713);
        Draw.border(g, sideX, sideY, sideW, sideH, Draw.LINE);
        // Lay the rows out first, so the highlight knows where it is going before the rows are drawn.
        int probe = 4, selY = -1;
        // This is the same walk as revealSide, with the same offsets. The two must stay in step.
        for (Row r : rows) {
            if (r.header() == null && r.col() == current) selY = probe;
            probe += r.header() != null ? HEADER_ROW : ROW;
        }
        // The maximum is recomputed every frame, and the target is clamped to it, so a shrunken
        // list cannot leave the column scrolled past its end.
        sideMax = Math.max(0, (probe + 2) - sideH);
        sideScrollTarget = Mth.clamp(sideScrollTarget, 0, sideMax);

        g.enableScissor(sideX + 1, sideY + 1, sideX + sideW - 1, sideY + sideH - 1);

        // The current collection carries a wash and an accent rail that glides between rows.
        if (selY >= 0) {
            // The highlight follows selY with easing, independent of the rows drawn below, so it
            // slides between rows when the collection changes.
            int gy = Math.round(sideY + sideSel.step(selY, 18f) - sideScroll);
            g.fill(sideX + 2, gy, sideX + sideW - 2, gy + ROW, 0xE0153062);
            g.fill(sideX + 2, gy, sideX + 4, gy + ROW, Draw.CYAN);
        }

        int y = sideY + 4 - Math.round(sideScroll);
        boolean inView = Draw.inside(mx, my, sideX, sideY, sideW, sideH);
        for (Row r : rows) {
            if (r.header() != null) {
                Draw.small(g, font, r.header(), sideX + 6, y + 4, Draw.DIM);
                y += HEADER_ROW;
                continue;
            }
            VCollection c = r.col();
            boolean sel = c == current;
            boolean hov = inView && Draw.inside(mx, my, sideX + 2, y, sideW - 4, ROW);
            // Hover eases in as a faint wash and nudges the row right; the selected row gets no hover wash.
            float hv = rowHover(c, hov && !sel);
            if (hv > 0.01f) g.fill(sideX + 2, y, sideX + sideW - 2, y + ROW, Theme.argb(0.88f * hv, 0x153062));
            int nudge = Math.round(hv * 2f);
            int tx = sideX + 6 + nudge;
            // A DRAWINGS row, or a collection that reports nothing worn, shows the pencil instead
            // of a preview.
            Style eq = c.kind == VCollection.Kind.DRAWINGS ? null : Engine.equipped(c);
            if (eq != null) CardArt.draw(g, font, c, eq, tx, y + 1, 12, 12);
            else {
                // No look to show: a small pencil instead.
                int px0 = sideX + nudge;
                g.fill(px0 + 8, y + 9, px0 + 10, y + 11, Draw.GOLD);
                for (int i = 0; i < 6; i++) g.fill(px0 + 9 + i, y + 8 - i, px0 + 11 + i, y + 10 - i, Draw.ICE);
            }
            int nx = sideX + 22 + nudge;
            // A row's name brightens once its hover has eased past the half-way point.
            boolean plain = !sel && !(hv > 0.5f);
            boolean whole = Draw.line(g, font, c.name, nx, y + 3, sideW - 34,
                plain ? Draw.ICE : Draw.WHITE, false, false);
            // A cropped name shows in full as a tooltip.
            if (hov && !whole) g.setTooltipForNextFrame(font, Component.literal(c.name), mx, my);
            // A dot on the right edge marks a collection that wears something other than vanilla.
            if (eq != null && !eq.vanilla()) {
                g.fill(sideX + sideW - 8, y + 6, sideX + sideW - 5, y + 9, Draw.CYAN);
            }
            // Hit areas only for the visible part of a row, and only while the mouse is over the column.
            if (inView) {
                // The hit area is cut to the part of the row inside the column. A row fully
                // outside gets no hit area, because hit skips zero or negative heights.
                int sT = Math.max(y, sideY), sB = Math.min(y + ROW, sideY + sideH);
                hit(sideX + 2, sT, sideW - 4, sB - sT, b -> open(c));
            }
            y += ROW;
        }

        // Fades at the column's ends while there is more to scroll.
        if (sideScroll > 0.5f) {
            g.fillGradient(sideX + 1, sideY + 1, sideX + sideW - 1, sideY + 10, 0xD0040814, 0x040814);
        }
        if (sideScroll < sideMax - 0.5f) {
            g.fillGradient(sideX + 1, sideY + sideH - 11, sideX + sideW - 1, sideY + sideH - 1, 0x040814, 0xD0040814);
        }
        g.disableScissor();

        // A bare thumb on the right edge when the list runs long.
        if (sideMax > 0) {
            // The thumb's length is proportional to the visible share, but never under 16. For a
            // column 200 tall with 100 more to scroll, the thumb is 133.
            int th = Math.max(16, (int) (sideH * (sideH / (float) (sideH + sideMax))));
            int ty = sideY + (int) ((sideH - th) * (sideScroll / sideMax));
            g.fill(sideX + sideW - 3, ty, sideX + sideW - 1, ty + th, 0x995AA2FF);
        }
    }

    /** The eased hover value for one collection row. */
    private float rowHover(VCollection c, boolean on) {
        Anim.Hover a = rowHovers.get(c);
        if (a == null) {
            // An entry is only created once a row is first hovered, so rows that have never been
            // hovered cost no map entry.
            if (!on) return 0f;
            a = new Anim.Hover();
            rowHovers.put(c, a);
        }
        return a.step(on, 0.10f);
    }

    /** The eased hover value for one card, created the first time that card is hovered. Past 400 entries the map is cleared; the values are
     *  animation state only.
     */
    private float cardHover(String key, boolean on) {
        Anim.Hover a = cardHovers.get(key);
        if (a == null) {
            if (!on) return 0f;
            // Clearing the whole map only resets easing, and hovered cards start again from zero.
            if (cardHovers.size() > 400) cardHovers.clear();
            a = new Anim.Hover();
            cardHovers.put(key, a);
        }
        return a.step(on, 0.12f);
    }

    /** Toolbar: the search box, the filter buttons and the card-size buttons in one row. */
    private void toolbar(GuiGraphicsExtractor g, int mx, int my) {
        // The buttons follow the search box at its actual width, which init chose.
        int x = gridX + search.getWidth() + 6;
        int y = toolY;
        if (Draw.button(g, font, x, y, 34, 16, "ALL", !favoritesOnly && !animatedOnly, true, mx, my))
            g.setTooltipForNextFrame(font, Component.literal("Every style"), mx, my);
        hit(x, y, 34, 16, b -> setFilter(false, false));
        x += 36;
        int fw = compactFilters ? 20 : font.width("FAVORITES") + 24;
        if (Draw.button(g, font, x, y, fw, 16, compactFilters ? "" : "FAVORITES", favoritesOnly, true, mx, my)
            && compactFilters) g.setTooltipForNextFrame(font, Component.literal("Favorites"), mx, my);
        Draw.star(g, compactFilters ? x + (fw - 7) / 2 : x + fw - 10, y + 4,
            favoritesOnly ? Draw.GOLD : 0x80FFC94A);
        hit(x, y, fw, 16, b -> setFilter(true, false));
        x += fw + 2;
        // ANIMATED is disabled in a collection where nothing moves, with a tooltip saying so.
        boolean canAnim = hasAnimated(current);
        int aw = compactFilters ? 20 : font.width("ANIMATED") + 24;
        Draw.button(g, font, x, y, aw, 16, compactFilters ? "" : "ANIMATED", animatedOnly, canAnim, mx, my);
        if (Draw.inside(mx, my, x, y, aw, 16) && (compactFilters || !canAnim)) g.setTooltipForNextFrame(font,
            Component.literal(canAnim ? "Animated looks" : "Nothing in this collection moves"), mx, my);
        Draw.play(g, compactFilters ? x + (aw - 4) / 2 : x + aw - 10, y + 4,
            animatedOnly ? Draw.WHITE : canAnim ? 0xB02BD9FF : 0x607F9BBF);
        // In a collection where nothing moves, the ANIMATED button gets no hit area, so a click
        // there does nothing.
        if (canAnim) hit(x, y, aw, 16, b -> setFilter(false, true));
        // Card size at the right edge, skipping any button that would overlap the filters.
        int sx = gridX + gridW - (6 * 7 + 3);
        String[] sizes = {"S", "M", "L"};
        for (int i = 0; i < 3; i++) {
            // A size button is dropped instead of being drawn over the ANIMATED button in narrow
            // windows.
            if (sx + i * 15 < x + aw + 4) continue;
            int bx = sx + i * 15;
            if (Draw.button(g, font, bx, y, 14, 16, sizes[i], cfg.gridSize == i, true, mx, my))
                g.setTooltipForNextFrame(font, Component.literal("Card size"), mx, my);
            final int size = i;
            hit(bx, y, 14, 16, b -> {
                // The config is marked dirty only when the size actually changes.
                if (cfg.gridSize != size) { setCardSize(size); cfg.markDirty(); }
            });
        }
    }

    /** One filter change: back to the top, and the cards arrive again. */
    private void setFilter(boolean favorites, boolean animated) {
        // Choosing the filter that is already active does nothing, so the cards do not replay
        // their arrival.
        if (favoritesOnly == favorites && animatedOnly == animated) return;
        favoritesOnly = favorites;
        animatedOnly = animated;
        scrollTarget = 0;
        cardsAt = Util.getMillis();
    }

    /** True when the collection holds a look that Engine.animated reports as moving. */
    private static boolean hasAnimated(VCollection c) {
        // DRAWINGS always reports false here, which keeps the ANIMATED filter disabled there.
        if (c == null || c.kind == VCollection.Kind.DRAWINGS) return false;
        for (Style s : c.styles()) if (Engine.animated(c, s)) return true;
        return false;
    }

    /** Card area, scrolled. */
    private void grid(GuiGraphicsExtractor g, int mx, int my) {
        int n = shown.size();
        int perRow = Math.max(1, cols);
        int rowsN = (n + perRow - 1) / perRow;
        maxScroll = maxScrollFor(n);
        scrollTarget = Mth.clamp(scrollTarget, 0, maxScroll);
        scroll = Mth.clamp(scroll, 0, Math.max(maxScroll, 0));

        boolean gridHot = Draw.inside(mx, my, gridX, gridY, gridW, gridH);
        g.enableScissor(gridX, gridY, gridX + gridW, gridY + gridH);
        sheenSeen = false;

        // The content starts 2 pixels below the grid top, which matches the slack in maxScrollFor.
        int top = gridY + 2 - Math.round(scroll);
        // Only the rows in view are drawn and hit-tested.
        int firstRow = Math.max(0, (Math.round(scroll) - 2) / (cardH + GAP));
        // Both row bounds include a margin of about one row, so a card that is partly scrolled in
        // is still drawn and clickable.
        int lastRow = Math.min(rowsN - 1, (Math.round(scroll) + gridH) / (cardH + GAP) + 1);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = 0; col < perRow; col++) {
                int i = row * perRow + col;
                if (i >= n) break;
                Style s = shown.get(i);
                VCollection c = colOf(s);
                int cx = gridLeft + col * (cardW + GAP);
                int cy = top + row * (cardH + GAP);
                // debugHover, when set, decides the hovered card instead of the mouse.
                boolean hover = debugHover != null
                    ? s.id().equals(debugHover)
                    : (gridHot && Draw.inside(mx, my, cx, cy, cardW, cardH));
                if (hover) {
                    hovered = s;
                    hoveredCol = c;
                    // A name cut off in its bar gets a tooltip.
                    if (!Draw.whole(font, s.name(), cardW - 6) && !s.id().equals(debugHover))
                        g.setTooltipForNextFrame(font, Component.literal(s.name()), mx, my);
                }
                // The cards arrive a beat apart in reading order, capped so a long grid does not wait.
                int order = (row - firstRow) * perRow + col;
                // The order is counted from the first visible row and capped at 20, so the largest
                // offset passed is 20 * 14 = 280.
                float e = Anim.enter(cardsAt, Math.min(order, 20) * 14f, 200);
                Matrix3x2fStack pose = g.pose();
                if (e < 1f) {
                    pose.pushMatrix();
                    pose.translate(0, (1f - e) * 6f);
                    Anim.scaleAround(g, cx + cardW / 2f, cy + cardH / 2f, 0.90f + 0.10f * e);
                }
                // The card is drawn inside the arrival pose. The hit area registered below uses
                // the unscaled layout position.
                card(g, c, s, cx, cy, hover);
                // The reel's highlight on the card it is on, brighter once it has landed.
                if (rollLit(c, s)) {
                    boolean landed = rollStep == ROLL_TIMES.length - 1;
                    g.fill(cx, cy, cx + cardW, cy + cardH, landed ? 0x48FFD23A : 0x38FFD23A);
                    Draw.border(g, cx - 1, cy - 1, cardW + 2, cardH + 2,
                        landed ? Draw.WHITE : 0xFFFFE08A);
                    Draw.border(g, cx, cy, cardW, cardH, 0xC0FFD23A);
                }
                // The arrival fade over the card.
                if (e < 1f) {
                    g.fill(cx, cy, cx + cardW, cy + cardH, Theme.argb(0.96f * (1f - e), 0x050A18));
                    pose.popMatrix();
                }
                // Hit areas are clipped to the visible part of the grid.
                int t = Math.max(cy, gridY), b = Math.min(cy + cardH, gridY + gridH);
                // The button number comes from the mouse event: 1 is right, 2 is middle, and
                // anything else equips.
                hit(cx, t, cardW, b - t, button -> {
                    if (button == 1) {
                        // Right-click opens the zoom.
                        popup = new ZoomPopup(c, s);
                        UiSounds.play(UiSounds.CLICK, 1.2f, 0.5f);
                    } else if (button == 2) {
                        // Middle click stars.
                        toggleFavorite(c, s);
                    } else if (current.kind == VCollection.Kind.DRAWINGS) {
                        // The selection is set before equip, so the inspector shows the drawing
                        // even when equip returns early for a DRAWINGS collection.
                        selected = s;
                        equip(c, s);
                    } else {
                        equip(c, s);
                    }
                });
            }
        }

        // No card hovered: the next hovered card gets its shine.
        if (!sheenSeen) sheenKey = null;

        // Fades at the grid's ends while there is more to scroll.
        if (scroll > 0.5f) g.fillGradient(gridX, gridY, gridX + gridW, gridY + 10, 0xD0050A18, 0x050A18);
        if (scroll < maxScroll - 0.5f) g.fillGradient(gridX, gridY + gridH - 12, gridX + gridW, gridY + gridH,
            0x050A18, 0xD0050A18);

        g.disableScissor();

        // A short explanation when nothing is shown, so an empty grid still says something.
        if (n == 0) {
            String msg;
            if (current.kind == VCollection.Kind.DRAWINGS) {
                msg = "No drawings yet: open a collection and press DRAW or UPLOAD.";
            } else if (favoritesOnly) {
                msg = "No favorites here yet: press F on a card.";
            } else if (animatedOnly) {
                msg = query.isEmpty() ? "Nothing in this collection moves."
                    : "No animated look matches \"" + query + "\".";
            } else {
                msg = "Nothing matches \"" + query + "\".";
            }
            g.textWithWordWrap(font, FormattedText.of(msg),
                gridX + 10, gridY + 20, gridW - 20, Draw.DIM, false);
        }

        // A scrollbar on the right edge when there is more than fits; it brightens while hovered or dragged.
        if (maxScroll > 0) {
            // The thumb's length is proportional to the visible share, but never under 18. For a
            // grid 200 tall with a maximum of 200, the thumb is 100.
            int bh = Math.max(18, (int) (gridH * (gridH / (float) (gridH + maxScroll))));
            int by = gridY + (int) ((gridH - bh) * (scroll / maxScroll));
            int scrollX = gridX + gridW - 3;
            boolean hot = Draw.inside(mx, my, scrollX - 3, gridY, 8, gridH);
            g.fill(scrollX, gridY, scrollX + 2, gridY + gridH, 0x331F3F7A);
            g.fill(scrollX, by, scrollX + 2, by + bh, hot || dragBar ? Draw.CYAN : 0xAA5AA2FF);
        }
    }

    /**
     * A single card: a tile with a preview of the look, the name underneath, a frame that brightens while worn or hovered, a blue "equipped"
     * badge top-left and the favorite star top-right.
     */
    private void card(GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, boolean hover) {
        // The key format "collection/style" is shared by the flash, the star, the hover map and
        // the reel path, so all of these must build it the same way.
        String key = c.id + "/" + s.id();
        boolean eq = equippedIn(c, s);
        boolean fav = cfg.favorite(c.id, s.id());
        // Both the id and the home collection are compared, because a drawing and a look in
        // another collection can share an id.
        boolean sel = selected != null && selected.id().equals(s.id()) && colOf(selected) == c;
        // Hover lifts the whole card a pixel and a half; hit areas stay at layout size.
        float hv = cardHover(key, hover);
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(0, -1.5f * hv);
        int tile = Theme.mix(0xCC0A1430, 0xE0122550, hv);
        g.fill(x, y, x + cardW, y + cardH, tile);
        // A glow of the look's accent behind the preview, stronger while worn or hovered.
        int preview = cardH - ROW;
        // The glow alpha is 160/255 when worn and 102/255 otherwise, and it eases toward 200/255
        // with hover. Half hovered and not worn, it comes out near 0.59.
        float wash = (eq ? 160 : 102) / 255f;
        wash += (200 / 255f - wash) * hv;
        Draw.glow(g, x + 2, y + 2, cardW - 4, preview - 2, Theme.argb(wash, s.accent()));
        // The art is inset by a fixed fraction of the card width.
        int pad = Math.max(5, cardW / 9);
        CardArt.draw(g, font, c, s, x + pad, y + pad - 1, cardW - pad * 2, preview - pad * 2 + 2);
        // One shine per hover, run once when the mouse finds this card.
        if (hover) {
            sheenSeen = true;
            if (!key.equals(sheenKey)) { sheenKey = key; sheenAt = Util.getMillis(); }
            float t = Anim.since(sheenAt, 560);
            if (t < 1f) sheen(g, x + 1, y + 1, cardW - 2, preview - 1, t);
        }

        // The name bar across the bottom of the card.
        g.fill(x, y + cardH - (ROW - 1), x + cardW, y + cardH, 0xB0030713);
        // A hovered name wider than the bar scrolls; otherwise it is cut to fit.
        if (hover && !Draw.whole(font, s.name(), cardW - 6))
            Draw.marquee(g, font, s.name(), x + 3, y + cardH - (ROW - 3),
                cardW - 6, eq ? Draw.CYAN : -1, sheenAt);
        else Draw.line(g, font, s.name(), x + cardW / 2, y + cardH - (ROW - 3),
            cardW - 6, eq ? Draw.CYAN : -1, true, true);

        // Frame: blue while worn, otherwise lifting toward white on hover; the selected card starts from a brighter blue.
        int frame = eq ? Draw.CYAN
            : Theme.mix(sel ? 0xFF5AA2FF : Draw.LINE, Draw.WHITE, hv);
        Draw.border(g, x - 1, y - 1, cardW + 2, cardH + 2, 0xE602050C);
        Draw.border(g, x, y, cardW, cardH, frame);
        Theme.snowCap(g, x, y, cardW, 1f, cardW * 5 + cardH);

        boolean flashing = key.equals(flashKey);
        // The check badge pops in with a slight bounce when the card was just equipped.
        if (eq) {
            Draw.border(g, x + 1, y + 1, cardW - 2, cardH - 2, 0x802BD9FF);
            float pop = flashing ? Anim.outBack(Anim.since(flashAt, 280)) : 1f;
            if (pop < 1f) {
                pose.pushMatrix();
                // The scale is floored at 0.01, because outBack starts from zero and a zero scale
                // would collapse the matrix.
                Anim.scaleAround(g, x + 7.5f, y + 6f, Math.max(0.01f, pop));
            }
            g.fill(x + 2, y + 2, x + 13, y + 10, Draw.CYAN);
            Draw.check(g, x + 4, y + 3, 0xFF04121F);
            if (pop < 1f) pose.popMatrix();
        }
        // The star pops in with the same bounce when newly favorited, and shrinks out when unstarred.
        float st = key.equals(starKey) ? Anim.since(starAt, 320) : 1f;
        if (fav || st < 1f) {
            // A newly starred card bounces in, and one just unstarred shrinks away. Any card whose
            // animation has ended, or that was never touched, draws at full size.
            float sc = st >= 1f ? 1f : fav ? Anim.outBack(st) : 1f - Anim.outCubic(st);
            // The push is skipped unless the scale actually differs from 1, allowing for float
            // noise.
            boolean scaled = sc < 0.999f || sc > 1.001f;
            if (scaled) {
                pose.pushMatrix();
                Anim.scaleAround(g, x + cardW - 6.5f, y + 6.5f, Math.max(0.01f, sc));
            }
            Draw.star(g, x + cardW - 10, y + 3, Draw.GOLD);
            if (scaled) pose.popMatrix();
        }
        if (Engine.animated(c, s)) movingTag(g, x, y);
        // Drawings and uploads say which they are, on cards wide enough for the word.
        if (s.payload() instanceof Custom.Entry e && cardW >= 50) {
            String tag = e.kind() == Custom.Kind.DRAWING ? "DRAWN" : "UPLOAD";
            int tw = Draw.smallWidth(font, tag) + 4;
            int tx = x + cardW - tw - 2, ty = y + cardH - (ROW + 9);
            g.fill(tx, ty, tx + tw, ty + 8, 0xCC2F7BFF);
            Draw.small(g, font, tag, tx + 2, ty + 1, Draw.WHITE);
        }
        // The equip flash: a fading white flood inside the frame and a brief frame growing outward.
        if (flashing) {
            float t = Anim.since(flashAt, 420);
            if (t < 1f) {
                float a = (1f - t);
                // The flood fades with the square of the time left, so it drops quickly at first.
                // The frame grows outward by up to 4 pixels.
                g.fill(x + 1, y + 1, x + cardW - 1, y + cardH - 1,
                    Theme.argb(0.28f * a * a, 0xFFFFFF));
                int grow = Math.round(Anim.outCubic(t) * 4f);
                Draw.border(g, x - grow, y - grow, cardW + 2 * grow, cardH + 2 * grow,
                    Theme.argb(0.9f * a, 0x2BD9FF));
            }
        }
        pose.popMatrix();
    }

    /** A diagonal shine band sweeping across a preview, with easeOutCubic timing, clipped to the box and fading as it goes. */
    private static void sheen(GuiGraphicsExtractor g, int x, int y, int w, int h, float t) {
        float slope = 0.60f;
        // The band is a seventh of the width, but never under 4 pixels. A 50-wide preview gives a
        // band of about 7.1.
        float bw = Math.max(4, w / 7f);
        // The band centre moves from just before the top-left corner to just past the
        // bottom-right. Column i is lit where i + j * slope lies within bw of the centre.
        float c = -bw + (w + h * slope + bw * 2f) * Anim.outCubic(t);
        // The band's alpha drops from 0.13 to half that as t reaches 1.
        float a = 0.13f * (1f - 0.5f * t);
        int soft = Theme.argb(a, 0xFFFFFF);
        // The narrow band is drawn over the wide one in the same colour, so the middle of the
        // shine has twice the alpha of its edges.
        for (int i = 0; i < w; i++) {
            // A wide soft band and a narrower one over it, one pixel column at a time.
            int j0 = Mth.clamp((int) Math.ceil((c - bw - i) / slope), 0, h);
            int j1 = Mth.clamp((int) Math.floor((c + bw - i) / slope), 0, h);
            if (j1 > j0) g.fill(x + i, y + j0, x + i + 1, y + j1, soft);
            int k0 = Mth.clamp((int) Math.ceil((c - bw / 2f - i) / slope), 0, h);
            int k1 = Mth.clamp((int) Math.floor((c + bw / 2f - i) / slope), 0, h);
            if (k1 > k0) g.fill(x + i, y + k0, x + i + 1, y + k1, soft);
        }
    }

    /** The grid's motion mark: an ANIMATED tag on wide cards, a play triangle on narrow ones. */
    private void movingTag(GuiGraphicsExtractor g, int x, int y) {
        int ty = y + cardH - (ROW + 9);
        if (cardW >= 50) {
            String tag = "ANIMATED";
            int tw = Draw.smallWidth(font, tag) + 4;
            int tx = x + cardW - tw - 2;
            g.fill(tx, ty, tx + tw, ty + 8, 0xCC0E8FB0);
            Draw.small(g, font, tag, tx + 2, ty + 1, Draw.WHITE);
        } else Draw.play(g, x + cardW - 8, ty, Draw.CYAN);
    }

    /** RIGHT: the selected look, large, with its name and its actions. */
    private void inspector(GuiGraphicsExtractor g, int mx, int my) {
        int x = inspX, y = sideY, w = inspW, h = sideH;
        g.fill(x, y, x + w, y + h, 0x99030713);
        Draw.border(g, x, y, w, h, Draw.LINE);
        Style s = selected;
        if (s == null) {
            g.textWithWordWrap(font, FormattedText.of(
                current.kind == VCollection.Kind.DRAWINGS
                    ? "Your drawings and uploads from every collection. Click one to wear it."
                    : "Pick a style."), x + 6, y + 8, w - 12, Draw.DIM, false);
            return;
        }
        VCollection c = colOf(s);
        String key = c.id + "/" + s.id();
        if (!key.equals(inspKey)) { inspKey = key; inspAt = Util.getMillis(); }
        // The name and collection slide and fade in whenever another look is selected.
        float ein = Anim.enter(inspAt, 0, 220);
        int iy = y + 6;
        int slide = Math.round((1f - ein) * 5f);
        boolean wholeName = Draw.line(g, font, s.name(), x + 6 + slide, iy, w - 12, Anim.fade(-1, 0.2f + 0.8f * ein),
            false, false);
        // A cropped name shows in full as a tooltip.
        if (!wholeName && Draw.inside(mx, my, x + 6, iy - 1, w - 12, 10))
            g.setTooltipForNextFrame(font, Component.literal(s.name()), mx, my);
        iy += 11;
        Draw.small(g, font, c.name.toUpperCase(Locale.ROOT), x + 6 + slide, iy, Anim.fade(Draw.DIM, 0.2f + 0.8f * ein));
        iy += 10;

        // The preview box, square and centred; the look pops into it.
        int box = Mth.clamp(h - 128, 36, w - 12);
        // The preview square is the panel height minus 128, kept between 36 and the inner width,
        // and centred horizontally.
        int bx = x + (w - box) / 2;
        g.fill(bx, iy, bx + box, iy + box, 0xFF050916);
        Matrix3x2fStack ipose = g.pose();
        float pop = Anim.outBack(Anim.since(inspAt, 260));
        ipose.pushMatrix();
        if (pop < 1f) Anim.scaleAround(g, bx + box / 2f, iy + box / 2f, 0.88f + 0.12f * pop);
        Draw.glow(g, bx + 2, iy + 2, box - 4, box - 4, 0xA0000000 | (s.accent() & 0xFFFFFF));
        CardArt.draw(g, font, c, s, bx + box / 10, iy + box / 10, box - box / 5, box - box / 5);
        ipose.popMatrix();
        Draw.border(g, bx, iy, box, box, Draw.LINE);
        iy += box + 6;

        int bw = w - 12;
        boolean eq = equippedIn(c, s);
        // A worn look gets no EQUIP hit area, so clicking EQUIPPED does nothing.
        if (eq) {
            Draw.button(g, font, x + 6, iy, bw, 16, "EQUIPPED", true, true, mx, my);
            Draw.check(g, x + 10, iy + 4, -1);
        } else {
            Draw.accent(g, font, x + 6, iy, bw, 16, "EQUIP", mx, my);
            hit(x + 6, iy, bw, 16, b -> equip(c, s));
        }
        iy += 19;
        int half = (bw - 3) / 2;
        Draw.button(g, font, x + 6, iy, half, 16, "ZOOM", false, true, mx, my);
        hit(x + 6, iy, half, 16, b -> popup = new ZoomPopup(c, s));
        boolean fav = cfg.favorite(c.id, s.id());
        Draw.button(g, font, x + 9 + half, iy, half, 16, fav ? "UNSTAR" : "STAR", fav, true, mx, my);
        hit(x + 9 + half, iy, half, 16, b -> toggleFavorite(c, s));
        iy += 19;
        if (s.payload() instanceof Custom.Entry e) {
            Draw.button(g, font, x + 6, iy, half, 16, "EDIT", false, true, mx, my);
            hit(x + 6, iy, half, 16, b -> openEditor(c, e));
            Draw.button(g, font, x + 9 + half, iy, half, 16, "DELETE", false, true, mx, my);
            hit(x + 9 + half, iy, half, 16,
                b -> popup = new ConfirmPopup("Delete \"" + e.name() + "\"? This cannot be undone.", () -> deleteEntry(c, e)));
            iy += 19;
        } else if (c.customizable()) {
            Draw.button(g, font, x + 6, iy, bw, 16, "DRAW ON THIS", false, true, mx, my);
            hit(x + 6, iy, bw, 16, b -> openEditor(c, null, s));
            iy += 19;
        }
    }

    private void footer(GuiGraphicsExtractor g, int mx, int my) {
        int x = sideX, y = footY;
        boolean custom = current.customizable();
        x = footerButton(g, x, y, "UPLOAD", custom, mx, my,
            "Use a PNG of your own for " + current.name + " (or drop a file on this window)", b -> upload());
        x = footerButton(g, x, y, "DRAW", custom, mx, my, "Draw your own " + current.name + " look, pixel by pixel",
            b -> openEditor(current, null, Engine.equipped(current)));
        x = footerButton(g, x, y, "PRESETS", true, mx, my, "Ready made looks and your saved loadouts",
            b -> popup = new PresetsPopup());
        boolean canRandom = current.kind != VCollection.Kind.DRAWINGS;
        x = footerButton(g, x, y, "RANDOM", canRandom, mx, my,
            "Wear a random " + current.name + " look from the cards shown (Shift: every collection)", b -> {
                // Shift rolls every collection, which asks first.
                if (Minecraft.getInstance().hasShiftDown())
                    popup = new ConfirmPopup(RANDOM_ALL_ASK, this::randomEverything);
                else startRoll();
            });
        boolean canReset = current.kind != VCollection.Kind.DRAWINGS;
        x = footerButton(g, x, y, "RESET", canReset, mx, my,
            "Back to vanilla for " + current.name + " (Shift: every collection)", b -> {
                if (Minecraft.getInstance().hasShiftDown()) {
                    popup = new ConfirmPopup("Reset every collection to vanilla?", () -> {
                        // The shift reset passes an empty loadout to equipAll in one call, rather
                        // than equipping vanilla collection by collection.
                        Engine.equipAll(Map.of());
                        toast("Everything is vanilla again", false);
                    });
                } else {
                    // A collection with no "vanilla" look is left unchanged, and no toast appears.
                    Style v = current.style("vanilla");
                    if (v != null) {
                        equip(current, v);
                        toast(current.name + " is vanilla again", false);
                    }
                }
            });
    }

    /** One footer button with its tooltip; returns where the next one starts. */
    private int footerButton(GuiGraphicsExtractor g, int x, int y, String label, boolean enabled, int mx, int my,
        String tip, IntConsumer action) {
        // Footer buttons are at least 48 wide. A disabled button is drawn but gets no hit area.
        int w = Math.max(48, font.width(label) + 16);
        if (Draw.button(g, font, x, y, w, 16, label, false, enabled, mx, my))
            g.setTooltipForNextFrame(font, Component.literal(tip), mx, my);
        if (enabled) hit(x, y, w, 16, action);
        return x + w + 4;
    }

    private void drawToast(GuiGraphicsExtractor g) {
        if (toast.isEmpty()) return;
        long age = System.currentTimeMillis() - toastAt;
        if (age > 3500) { toast = ""; return; }
        // It rises in quickly, stays, and fades out over its last half second.
        float in = Math.min(1f, age / 260f);
        // The toast fades in over its first 162.5 ms and out from 3000 to 3500 ms. At 3250 ms it
        // is half transparent.
        float a = (age > 3000 ? 1f - (age - 3000) / 500f : 1f) * Math.min(1f, in * 1.6f);
        // A message wider than the panel is cut to fit, so the box never grows past the window.
        String text = font.width(toast) + 16 > pw - 8
            ? Draw.fit(font, toast, pw - 24) : toast;
        int w = font.width(text) + 16;
        // The upper bound is never below the lower one, so clamp stays valid even when the box is
        // wider than the panel.
        int x = Mth.clamp(gridX + (gridW - w) / 2, px + 4, Math.max(px + 4, px + pw - 4 - w));
        int y = footY - 22;
        y += Math.round((1f - Anim.outBack(in)) * 10f);
        g.fill(x, y, x + w, y + 16, Theme.argb(0.92f * a, 0x061024));
        Draw.border(g, x, y, w, 16, Theme.argb(a, toastBad ? 0xFF4A5A : 0x2BD9FF));
        g.centeredText(font, text, x + w / 2, y + 4, Theme.argb(a, 0xFFFFFF));
    }

    // ------------------------------------------------------------------------------------- menu input ----

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        // Any click, on a popup or on the page, stops a running reel before it lands.
        cancelRoll();
        if (popup != null) {
            popup.click((int) mx, (int) my, event.button());
            return true;
        }
        // Widgets such as the search box get the click first. Only when they ignore it does the
        // search lose focus and the page handle it.
        if (super.mouseClicked(event, doubleClick)) return true;
        search.setFocused(false);
        setFocused(null);

        // The scrollbar strip is 8 pixels wide, starting 6 pixels inside the right edge. It only
        // takes clicks while the grid can scroll.
        if (maxScroll > 0 && Draw.inside((int) mx, (int) my, gridX + gridW - 6, gridY, 8, gridH)) {
            dragBar = true;
            dragTo(my);
            return true;
        }
        // hits is rebuilt in drawing order every frame, so walking it backwards gives the
        // last-drawn, topmost area the click. Only one action runs per click.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hb = hits.get(i);
            if (Draw.inside((int) mx, (int) my, hb.x(), hb.y(), hb.w(), hb.h())) {
                hb.action().accept(event.button());
                return true;
            }
        }
        return false;
    }

    /** Positions the card grid from the mouse's height on the scrollbar. */
    private void dragTo(double my) {
        float f = (float) ((my - gridY) / Math.max(1, gridH));
        // The mouse height selects where the centre of the grid view goes. With a grid 200 tall
        // and a maximum of 400, the middle of the bar maps to 0.5 * 600 - 100 = 200, which is half
        // way.
        scrollTarget = Mth.clamp(f * (maxScroll + gridH) - gridH / 2f, 0, maxScroll);
        scroll = scrollTarget;
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (popup != null) return popup.drag((int) event.x(), (int) event.y());
        if (dragBar) {
            dragTo(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        dragBar = false;
        if (popup != null) popup.release();
        return super.mouseReleased(event);
    }

    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (popup != null) return popup.scroll((int) mx, (int) my, sy);
        if (Draw.inside((int) mx, (int) my, sideX, sideY, sideW, sideH)) {
            sideScrollTarget = Mth.clamp(sideScrollTarget - (float) sy * ROW * 2, 0, sideMax);
            return true;
        }
        // Anywhere else the grid scrolls, by most of a row per notch.
        scrollTarget = Mth.clamp(scrollTarget - (float) sy * (cardH + GAP) * 0.85f, 0, maxScroll);
        return true;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (popup != null) {
            if (popup.key(event)) return true;
            // While a popup is open, every key is consumed. A key the popup does not handle only
            // matters when it is Escape, which closes the popup.
            if (event.isEscape()) popup = null;
            return true;
        }
        int key = event.key();
        // Right Shift closes the whole menu.
        if (key == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            closeAll();
            return true;
        }
        // Any key but a modifier stops a running reel.
        if (key != GLFW.GLFW_KEY_LEFT_SHIFT && key != GLFW.GLFW_KEY_LEFT_CONTROL && key != GLFW.GLFW_KEY_RIGHT_CONTROL
            && key != GLFW.GLFW_KEY_LEFT_ALT && key != GLFW.GLFW_KEY_RIGHT_ALT)
            cancelRoll();
        // While the search box has focus it owns the keyboard.
        if (search.isFocused()) {
            // Escape in the search box only leaves the box; it does not close the screen.
            if (event.isEscape()) {
                search.setFocused(false);
                setFocused(null);
                return true;
            }
            return super.keyPressed(event);
        }
        // F stars the card under the mouse, or the selected one when the mouse is off the grid.
        if (key == GLFW.GLFW_KEY_F) {
            // The favourite key falls back to the selected look only when no card is hovered. The
            // collection comes from the same source as the look.
            Style s = hovered != null ? hovered : selected;
            VCollection c = hovered != null ? hoveredCol : colOf(selected);
            if (s != null && c != null) toggleFavorite(c, s);
            return true;
        }
        switch (key) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                if (selected != null) equip(colOf(selected), selected);
                return true;
            }
            // Move the selection one card; the grid scrolls to keep it in view.
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN -> {
                moveSelection(key);
                return true;
            }
            case GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_KEY_PAGE_DOWN -> {
                int dir = key == GLFW.GLFW_KEY_PAGE_DOWN ? 1 : -1;
                // Page Up and Page Down move 90% of the grid height, so one row of context stays
                // on screen.
                scrollTarget = Mth.clamp(scrollTarget + dir * gridH * 0.9f, 0, maxScroll);
                return true;
            }
            default -> {
            }
        }
        return super.keyPressed(event);
    }

    /**
     * One card in any direction: left and right move one card, up and down one row. The card reached is worn and scrolled into view.
     */
    private void moveSelection(int key) {
        if (shown.isEmpty()) return;
        int idx = -1;
        for (int i = 0; i < shown.size(); i++) {
            // A match needs both the id and the collection, because drawings from different
            // collections can share an id.
            if (selected != null && shown.get(i).id().equals(selected.id()) && colOf(shown.get(i)) == colOf(selected)) {
                idx = i;
                break;
            }
        }
        int step = switch (key) {
            case GLFW.GLFW_KEY_RIGHT -> 1;
            case GLFW.GLFW_KEY_LEFT -> -1;
            case GLFW.GLFW_KEY_UP -> -cols;
            default -> cols;
        };
        // With no selection found among the shown cards, any arrow key goes to the first card.
        int next = idx < 0 ? 0 : idx + step;
        // Down off the last full row of a ragged grid lands on the last card.
        if (idx >= 0 && key == GLFW.GLFW_KEY_DOWN && next >= shown.size()
            && idx / Math.max(1, cols) < (shown.size() - 1) / Math.max(1, cols)) next = shown.size() - 1;
        // A move off either end, for example left from card 0 or down from the last row, equips
        // nothing and only scrolls the current card back into view.
        if (next >= 0 && next < shown.size()) {
            Style s = shown.get(next);
            equip(colOf(s), s);
            revealIndex(next, shown.size());
            return;
        }
        // When idx is -1, this call is never reached, because next is 0 and shown is not empty.
        revealIndex(idx, shown.size());
    }

    @Override public boolean charTyped(CharacterEvent event) {
        if (popup != null) return popup.charTyped(event);
        // Outside the search box, / focuses it.
        if (!search.isFocused() && event.codepoint() == '/') {
            setFocused(search);
            search.setFocused(true);
            return true;
        }
        return super.charTyped(event);
    }

    /** Dropped PNG files become uploads for the open collection, at most eight at a time. */
    public void onFilesDrop(List<Path> paths) {
        if (!current.customizable()) {
            toast("Open a collection with textures (not " + current.name + ") to drop pictures", true);
            return;
        }
        int done = 0;
        for (Path p : paths) {
            // Files that are not PNG are skipped. After eight imports the rest are ignored without
            // a message.
            if (p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png") && done < 8) {
                importPicture(current, p);
                done++;
            }
        }
        // The error toast appears only when nothing at all was imported.
        if (done == 0) toast("Only PNG pictures can be used", true);
    }

    private void upload() {
        VCollection col = current;
        String title = "MoonVisuals: a PNG for " + col.name;
        // The file dialog blocks, so it runs on its own thread and hands the result back to the client thread.
        Thread t = new Thread(() -> {
            String chosen = null;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filters = stack.mallocPointer(1);
                filters.put(stack.UTF8("*.png"));
                filters.flip();
                // The trailing separator makes the default path read as a folder, so the dialog
                // opens inside Downloads.
                String dir = Path.of(System.getProperty("user.home"), "Downloads")
                    .toString() + File.separator;
                chosen = TinyFileDialogs.tinyfd_openFileDialog(
                    title, dir, filters, "PNG pictures", false);
            } catch (Throwable e) {
                MoonLog.warn("file picker failed: {}", e.toString());
            }
            final String path = chosen;
            // The import is handed back to the client thread, because it touches textures, the
            // config and this screen.
            if (path != null) Minecraft.getInstance().execute(() -> importPicture(col, Path.of(path)));
        }, "MoonVisuals file picker");
        // As a daemon thread, an open dialog does not keep the game process alive when it exits.
        t.setDaemon(true);
        t.start();
    }

    private void importPicture(VCollection col, Path path) {
        try {
            // The file size is checked before decoding, so a file over 16 MB is never read into
            // memory.
            if (Files.size(path) > 16 * 1024 * 1024) {
                throw new IOException("the file is bigger than 16 MB");
            }
            Img pic;
            try (InputStream in = Files.newInputStream(path);
                 NativeImage image = NativeImage.read(in)) {
                if (image.getWidth() > 4096 || image.getHeight() > 4096) {
                    throw new IOException("the picture is bigger than 4096 pixels");
                }
                pic = Img.of(image);
            }
            // Fit the picture to the collection's preview texture, or to 512 by 512 when it has none.
            Target t = col.preview;
            Sources.Source src = Sources.load(t);
            Img fitted = src == null ? Custom.fit(pic, 512, 512, 0)
                : Custom.fit(pic, src.img().w, src.img().h, src.frameH());
            String name = path.getFileName().toString();
            // This strips a four-character extension and turns underscores into spaces, so
            // "my_cape.png" is named "my cape".
            name = name.substring(0, name.length() - 4).replace('_', ' ');
            Custom.Entry e = Custom.add(col.id, name, Custom.Kind.UPLOAD, t, fitted);
            Style s = Custom.style(e);
            // The selection only moves when the user is still on this collection. The picture is
            // worn either way, and equip's move of the selection is undone otherwise.
            Style keep = current == col ? s : selected;
            equip(col, s);
            selected = keep;
            // The toast says when the picture did not match the texture's size (or one frame of it).
            boolean exact = src != null && fitted.w == src.img().w
                && (fitted.h == src.img().h || fitted.h == src.frameH());
            toast(exact ? "Uploaded \"" + e.name() + "\""
                : "Uploaded \"" + e.name() + "\" (other size: its colors are used)", false);
        } catch (Exception ex) {
            MoonLog.warn("upload of {} failed: {}", path, ex.toString());
            toast("Could not use that picture: " + (ex.getMessage() == null
                ? ex.toString() : ex.getMessage()), true);
        }
    }

    private void openEditor(VCollection c, Custom.Entry entry) {
        openEditor(c, entry, null);
    }

    private void openEditor(VCollection c, Custom.Entry entry, Style startFrom) {
        if (!c.customizable()) {
            toast("Nothing to draw on in " + c.name, true);
            return;
        }
        minecraft.gui.setScreen(new DrawScreen(this, c, entry, startFrom));
    }

    void drawingSaved(VCollection c, Custom.Entry e) {
        Previews.forget(c.id, e.styleId());
        // open comes first because it resets selected to what is worn. open does nothing when c is
        // already open.
        open(c);
        Style s = Custom.style(e);
        equip(c, s);
        selected = s;
        toast("Saved \"" + e.name() + "\"", false);
    }

    private void deleteEntry(VCollection c, Custom.Entry e) {
        // This is checked before the entry is deleted, because it compares against what the engine
        // wears right now.
        boolean wasEquipped = equippedIn(c, Custom.style(e));
        Custom.delete(e);
        Previews.forget(c.id, e.styleId());
        if (wasEquipped) {
            Style v = c.style("vanilla");
            // Engine.equip is called directly instead of equip, so the fallback to vanilla plays
            // no flash or sound and does not move the selection.
            if (v != null) Engine.equip(c, v);
        }
        // The selection is matched by id alone, so it falls back to what is worn in the open
        // collection, or to nothing in DRAWINGS.
        if (selected != null && selected.id().equals(e.styleId())) {
            selected = current.kind == VCollection.Kind.DRAWINGS ? null : Engine.equipped(current);
        }
        toast("Deleted \"" + e.name() + "\"", false);
    }

    // --------------------------------------------------------------------------------- popup panels ----

    /** Base for the centred popups. Handles the dim over the page, the panel frame and the click bookkeeping. */
    private abstract class Popup {
        final List<Hit> popupHits = new ArrayList<>();
        int x, y, w, h;
        /** 0 closed, 1 open; set every frame by extractRenderState. */
        float anim = 1f;
        /** Whether the popup is opening rather than closing. */
        boolean opening = true;

        void frame(GuiGraphicsExtractor g, int maxW, int maxH, String title) {
            // The panel keeps at least a 12-pixel margin on each side of the window, whatever size
            // is asked for.
            w = Math.min(width - 24, maxW);
            h = Math.min(height - 24, maxH);
            x = (width - w) / 2;
            y = (height - h) / 2;
            // Hit areas are cleared here every frame. Subclasses must call frame before
            // registering any popupHit, or their areas would be wiped.
            popupHits.clear();
            // The page dim fades together with the popup, up to 60% black.
            g.fill(0, 0, width, height, Theme.argb(0.6f * Anim.smooth(anim), 0));
            // The panel grows out of its centre while opening and shrinks a little while closing.
            if (anim < 1f) {
                float s = opening ? 0.92f + 0.08f * Anim.outBack(anim)
                    : 0.95f + 0.05f * anim;
                Anim.scaleAround(g, x + w / 2f, y + h / 2f, s);
            }
            Draw.solidWindow(g, x, y, w, h);
            g.text(font, Theme.title(title), x + 10, y + 9, -1, false);
        }

        void popupHit(int hx, int hy, int hw, int hh, IntConsumer action) {
            popupHits.add(new Hit(hx, hy, hw, hh, action));
        }

        abstract void draw(GuiGraphicsExtractor g, int mx, int my, float delta);

        /** Click routing: panel buttons first, then a click outside the panel closes it, a click inside does nothing. */
        void click(int mx, int my, int button) {
            for (int i = popupHits.size() - 1; i >= 0; i--) {
                Hit hb = popupHits.get(i);
                if (Draw.inside(mx, my, hb.x(), hb.y(), hb.w(), hb.h())) {
                    hb.action().accept(button);
                    return;
                }
            }
            // A click inside the panel that misses every button does nothing and keeps the popup
            // open.
            if (!Draw.inside(mx, my, x, y, w, h)) popup = null;
        }

        /**
         * These defaults consume drags, scrolls and typed characters while a popup is open, so the
         * page underneath never sees them.
         */
        boolean drag(int mx, int my) { return true; }

        void release() {}

        boolean scroll(int mx, int my, double amount) { return true; }
        boolean key(KeyEvent e) { return false; }
        boolean charTyped(CharacterEvent e) { return true; }
    }

    /** The zoom: a bigger preview, the details and the actions for one look. Opened by right-clicking a card or by ZOOM. */
    private final class ZoomPopup extends Popup {
        private final VCollection col;
        private final Style style;
        private float listScroll;

        ZoomPopup(VCollection col, Style style) {
            this.col = col;
            this.style = style;
        }

        @Override void draw(GuiGraphicsExtractor g, int mx, int my, float delta) {
            frame(g, 460, 280, style.name().toUpperCase(Locale.ROOT));
            // The collection's name beside the title.
            Draw.small(g, font, col.name.toUpperCase(Locale.ROOT),
                x + 12 + font.width(Theme.title(style.name().toUpperCase(Locale.ROOT))), y + 11, Draw.DIM);
            // The big preview on the left.
            int big = Math.min(h - 58, (w - 30) / 2);
            int bx = x + 10, by = y + 26;
            g.fill(bx, by, bx + big, by + big, 0xFF050916);
            Draw.glow(g, bx, by, big, big, 0xB0000000 | (style.accent() & 0xFFFFFF));
            CardArt.draw(g, font, col, style, bx + big / 10, by + big / 10,
                big - big / 5, big - big / 5);
            Draw.border(g, bx, by, big, big, Draw.LINE);

            // The details fill the rest of the panel.
            int rx = bx + big + 10, rw = x + w - 10 - rx;
            int ry = by, rh = big;
            details(g, rx, ry, rw, rh, mx, my);

            int buttonY = y + h - 24;
            boolean eq = equippedIn(col, style);
            int bw = 80;
            if (eq) Draw.button(g, font, x + 10, buttonY, bw, 16, "EQUIPPED", true, true, mx, my);
            else {
                Draw.accent(g, font, x + 10, buttonY, bw, 16, "EQUIP", mx, my);
                popupHit(x + 10, buttonY, bw, 16, b -> equip(col, style));
            }
            boolean fav = cfg.favorite(col.id, style.id());
            Draw.button(g, font, x + 14 + bw, buttonY, bw, 16, fav ? "UNSTAR" : "STAR", fav, true, mx, my);
            popupHit(x + 14 + bw, buttonY, bw, 16, b -> toggleFavorite(col, style));
            Draw.button(g, font, x + w - 10 - bw, buttonY, bw, 16, "CLOSE", false, true, mx, my);
            popupHit(x + w - 10 - bw, buttonY, bw, 16, b -> popup = null);
        }

        private void details(GuiGraphicsExtractor g, int rx, int ry, int rw, int rh, int mx, int my) {
            // A texture collection lists every texture it changes, as a scrolling grid of small previews.
            if (col.kind == VCollection.Kind.TEXTURE && !col.targets.isEmpty()) {
                Draw.small(g, font, "EVERY TEXTURE IT CHANGES (" + col.targets.size() + ")",
                    rx, ry, Draw.DIM);
                // Up to four targets get big cells with their names under them.
                boolean big = col.targets.size() <= 4;
                // Up to four targets share the width in cells of 34 to 64 pixels, split as if
                // there were at least three. For rw = 200 and two targets this gives 203 / 3 - 3 =
                // 64.
                int cell = big ? Mth.clamp((rw + 3) / Math.max(3, col.targets.size()) - 3, 34, 64)
                    : col.targets.size() > 12 ? 26 : 34;
                boolean models = false;
                for (Target t : col.targets) models |= big && DrawScreen.targetName(t).endsWith(DrawScreen.MODEL);
                // Room under each big cell for its name, and a second line when any of them is a model.
                int per = cell + 3 + (big ? 12 + (models ? 7 : 0) : 0), cols = Math.max(1, (rw + 3) / (cell + 3));
                int listTop = ry + 10, listH = rh - 10;
                int rows = (col.targets.size() + cols - 1) / cols;
                // Each row is a cell, a 3-pixel gap and, for big cells, the label room. For
                // 64-pixel cells with a model name that is 64 + 3 + 12 + 7 = 86 per row.
                float max = Math.max(0, rows * per - listH);
                // The wheel handler does not clamp, so the scroll is clamped here when it draws.
                listScroll = Mth.clamp(listScroll, 0, max);
                g.enableScissor(rx, listTop, rx + rw, listTop + listH);
                for (int i = 0; i < col.targets.size(); i++) {
                    Target t = col.targets.get(i);
                    int cx = rx + i % cols * (cell + 3), cy = listTop + i / cols * per - Math.round(listScroll);
                    g.fill(cx, cy, cx + cell, cy + cell, 0xFF070C1C);
                    CardArt.flat(g, col, style, t, cx + 2, cy + 2, cell - 4, cell - 4);
                    boolean hov = Draw.inside(mx, my, cx, cy, cell, cell)
                        && Draw.inside(mx, my, rx, listTop, rw, listH);
                    Draw.border(g, cx, cy, cell, cell, hov ? -1 : Draw.LINE);
                    // Small cells show the texture's file name as a tooltip.
                    String path = t.id().getPath();
                    path = path.substring(path.lastIndexOf('/') + 1).replace(".png", "").replace('_', ' ');
                    if (big) {
                        String name = DrawScreen.targetName(t);
                        boolean model = name.endsWith(DrawScreen.MODEL);
                        Draw.line(g, font, model
                            ? name.substring(0, name.length() - DrawScreen.MODEL.length()) : name,
                            cx + cell / 2, cy + cell + 3, cell, Draw.DIM, true, false);
                        // A model says so under its name.
                        if (model) Draw.small(g, font, "3D MODEL",
                            cx + (cell - Draw.smallWidth(font, "3D MODEL")) / 2, cy + cell + 13, Draw.DIM);
                    } else if (hov) g.setTooltipForNextFrame(font, Component.literal(path), mx, my);
                }
                g.disableScissor();
                return;
            }
            List<String> lines = new ArrayList<>();
            // A colour chip next to each line shows the colour it describes; -1 means no chip.
            List<Integer> swatches = new ArrayList<>();
            if (style.payload() instanceof Skies.Sky k) {
                long now = Util.getMillis();
                // The colours are masked to 24 bits, which keeps every swatch non-negative and
                // distinct from the -1 that means no chip.
                lines.add("Day sky"); swatches.add(k.drift(k.dayTop(), now) & 0xFFFFFF);
                lines.add("Day horizon"); swatches.add(k.drift(k.dayFog(), now) & 0xFFFFFF);
                lines.add("Night sky"); swatches.add(k.drift(k.nightTop(), now) & 0xFFFFFF);
                lines.add("Night horizon"); swatches.add(k.drift(k.nightFog(), now) & 0xFFFFFF);
                if (k.hasSunset()) { lines.add("Sunrise and sunset"); swatches.add(k.drift(k.sunset(), now) & 0xFFFFFF); }
                lines.add("Stars (" + Math.round(k.starsMin() * 100) + "% by day)"); swatches.add(k.drift(k.starColor(), now) & 0xFFFFFF);
                if (k.hasClouds()) { lines.add("Clouds"); swatches.add(k.drift(k.cloudColor(), now) & 0xFFFFFF); }
                lines.add("Sun " + Math.round(k.sunScale() * 100) + "%, moon " + Math.round(k.moonScale() * 100) + "%");
                swatches.add(-1);
                // Which of the two motions an animated sky has.
                if (k.animated()) {
                    // hueSpeed is read as turns per minute. For example, 2 gives a full turn every
                    // 30 seconds.
                    lines.add(k.hueSwing() > 0
                        ? "Animated: the colors sway back and forth"
                        : "Animated: the colors go round the rainbow every " + Math.round(60 / Math.abs(k.hueSpeed())) + " seconds");
                    swatches.add(-1);
                }
            } else if (style.payload() instanceof Specials.Hit h) {
                lines.add(h.rainbow() ? "Cycles through every color" : "Damage flash color");
                swatches.add((h.rainbow() ? Px.hsv(Theme.time() * 0.3f % 1f, 1f, 1f) : h.argb()) & 0xFFFFFF);
                // The alpha is shown as a percentage: 255 is 100% and 128 is 50%.
                lines.add("Strength " + Math.round(Px.a(h.argb()) / 2.55f) + "%");
                swatches.add(-1);
            } else if (style.payload() instanceof Specials.Outline o) {
                lines.add(o.rainbow() ? "Rainbow" : o.pulse() ? "Pulsing" : "Outline color");
                swatches.add((o.rainbow() ? Px.hsv(Theme.time() * 0.25f % 1f, 0.9f, 1f) : o.argb()) & 0xFFFFFF);
                lines.add("Thickness " + Math.round(o.width() * 100) + "%");
                swatches.add(-1);
            } else {
                // Anything else: a note when the look moves, then the collection's description.
                if (Engine.animated(col, style)) {
                    lines.add("Animated: it moves in game while you wear it, about 7 frames a second.");
                    swatches.add(-1);
                }
                lines.add(col.description);
                swatches.add(-1);
            }
            int ly = ry;
            for (int i = 0; i < lines.size(); i++) {
                int sw = swatches.get(i);
                int tx = rx;
                // Lines with a chip start 15 pixels in, and each line steps at least 14 pixels
                // down, more when it wraps.
                if (sw >= 0) {
                    g.fill(rx, ly, rx + 10, ly + 10, 0xFF000000 | sw);
                    Draw.border(g, rx, ly, 10, 10, Draw.LINE);
                    tx = rx + 15;
                }
                g.textWithWordWrap(font, FormattedText.of(lines.get(i)), tx, ly + 1,
                    rw - (tx - rx), Draw.ICE, false);
                ly += Math.max(14,
                    font.wordWrapHeight(FormattedText.of(lines.get(i)), rw - (tx - rx)) + 5);
            }
            if (style.payload() instanceof Skies.Sky) {
                // The note is pulled up when the lines run long, so it stays 30 pixels above the
                // bottom of the details area.
                g.textWithWordWrap(font, FormattedText.of(
                    "Weather, caves and the Nether and End still look as usual. Shader packs may draw their own sky."),
                    rx, Math.min(ly + 4, ry + rh - 30), rw, Draw.DIM, false);
            }
        }

        @Override boolean scroll(int mx, int my, double amount) {
            listScroll -= (float) amount * 20;
            return true;
        }

        @Override boolean key(KeyEvent e) {
            if (e.key() == GLFW.GLFW_KEY_F) {
                toggleFavorite(col, style);
                return true;
            }
            if (e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
                equip(col, style);
                return true;
            }
            return false;
        }
    }

    /** A small day and night banner in a sky's colours, for the presets list; vanilla's colours when the sky is not known. */
    private void skySwatch(GuiGraphicsExtractor g, int x, int y, int w, int h, String skyId) {
        VCollection skies = Registry.get("sky");
        Style st = skyId != null && skies != null ? skies.style(skyId) : null;
        // The id is checked as well as the look, so a style returned for a different id does not
        // colour the banner. In that case vanilla's colours are used.
        Skies.Sky k = st != null && st.id().equals(skyId) && st.payload() instanceof Skies.Sky sk ? sk : null;
        long now = Util.getMillis();
        int dayTop = k == null ? 0x78A7FF : k.drift(k.dayTop(), now);
        int dayFog = k == null ? 0xC0D8FF : k.drift(k.dayFog(), now);
        int nightTop = k == null ? 0x0510 : k.drift(k.nightTop(), now);
        int nightFog = k == null ? 0x0A1428 : k.drift(k.nightFog(), now);
        int star = k == null ? 0xFFFFFF : k.drift(k.starColor(), now);
        int half = w / 2;
        g.fillGradient(x, y, x + half, y + h, 0xFF000000 | dayTop, 0xFF000000 | dayFog);
        g.fillGradient(x + half, y, x + w, y + h, 0xFF000000 | nightTop, 0xFF000000 | nightFog);
        // Two stars on the night half.
        g.fill(x + half + 3, y + 2, x + half + 4, y + 3, 0xE0000000 | (star & 0xFFFFFF));
        g.fill(x + w - 4, y + 5, x + w - 3, y + 6, 0xA0000000 | (star & 0xFFFFFF));
        Draw.border(g, x, y, w, h, 0x50FFFFFF);
    }

    /** PRESETS: the built-in looks on the left, each with a swatch of its sky, your saved ones on the right, and a name box that saves what is worn
     *  now. A click wears the whole loadout.
     */
    private final class PresetsPopup extends Popup {
        private final EditBox name;
        private float listScroll;
        private float readyScroll;
        /** The built-in presets that wear an animated look, marked with a play icon. */
        private final Set<String> moving = new HashSet<>();

        PresetsPopup() {
            name = new EditBox(font, 0, 0, 120, 16, Component.literal("Preset name"));
            name.setHint(Component.literal("Name of this look").withColor(0x667C9C));
            name.setMaxLength(24);
            for (Presets.Preset p : Presets.BUILT_IN)
                for (Map.Entry<String, String> e : p.loadout().entrySet()) {
                    VCollection c = Registry.get(e.getKey());
                    Style st = c == null ? null : c.style(e.getValue());
                    // One animated look in a preset is enough to mark it, so the scan stops at the
                    // first.
                    if (st != null && st.id().equals(e.getValue()) && Engine.animated(c, st)) { moving.add(p.name()); break; }
                }
        }

        @Override void draw(GuiGraphicsExtractor g, int mx, int my, float delta) {
            frame(g, 440, 270, "PRESETS");
            int colW = (w - 30) / 2;
            int lx = x + 10, top = y + 26;
            Draw.small(g, font, "READY MADE", lx, top, Draw.DIM);
            int listTop = top + 10, listH = (y + h - 32) - listTop;
            // Rows are 17 tall with a 3-pixel gap, and the last row needs no gap after it. Twelve
            // presets need 237 pixels minus the list height.
            float max = Math.max(0, Presets.BUILT_IN.size() * 20 - 3 - listH);
            readyScroll = Mth.clamp(readyScroll, 0f, max);
            boolean inList = Draw.inside(mx, my, lx, listTop, colW, listH);
            g.enableScissor(lx, listTop, lx + colW, listTop + listH);
            int ry = listTop - Math.round(readyScroll);
            for (Presets.Preset p : Presets.BUILT_IN) {
                // Only presets at least partly in view are drawn and clickable.
                if (ry + 17 > listTop && ry < listTop + listH) {
                    boolean hov = Draw.button(g, font, lx, ry, colW, 17, "", false, true, inList ? mx : -1000, my);
                    // The preset's accent as a strip on the left edge.
                    g.fill(lx + 1, ry + 1, lx + 4, ry + 16, p.accent());
                    // The swatch moves left to make room for the play icon on moving presets. The
                    // name is cut to the space before the swatch.
                    int sx = lx + colW - (moving.contains(p.name()) ? 16 : 5) - 22;
                    skySwatch(g, sx, ry + 3, 22, 11, p.loadout().get("sky"));
                    Draw.line(g, font, p.name(), lx + 9, ry + 5, sx - (lx + 9) - 4, -1, false, false);
                    if (moving.contains(p.name()))
                        Draw.play(g, lx + colW - 10, ry + 5, 0xB02BD9FF);
                    if (hov) g.setTooltipForNextFrame(font, Component.literal(p.description()), mx, my);
                    int t = Math.max(ry, listTop), b = Math.min(ry + 17, listTop + listH);
                    popupHit(lx, t, colW, b - t, button -> {
                        Engine.equipAll(p.loadout());
                        if (current.kind != VCollection.Kind.DRAWINGS) selected = Engine.equipped(current);
                        toast("Wearing " + p.name(), false);
                        popup = null;
                    });
                }
                ry += 20;
            }
            listEdges(g, lx, listTop, lx + colW, listTop + listH, readyScroll, max);
            g.disableScissor();
            listBar(g, lx + colW + 3, listTop, listH, readyScroll, max);

            int rx = lx + colW + 10;
            Draw.small(g, font, "YOURS", rx, top, Draw.DIM);
            List<String> names = cfg.presetNames();
            // Saved rows are counted at a full 20 pixels each, with no allowance for the missing
            // last gap.
            max = Math.max(0, names.size() * 20 - listH);
            listScroll = Mth.clamp(listScroll, 0f, max);
            g.enableScissor(rx, listTop, rx + colW, listTop + listH);
            int yy = listTop - Math.round(listScroll);
            for (String n : names) {
                boolean hoverList = Draw.inside(mx, my, rx, listTop, colW, listH);
                Draw.button(g, font, rx, yy, colW - 20, 17,
                    Draw.fit(font, n, colW - 28), false, true, hoverList ? mx : -1000, my);
                Draw.button(g, font, rx + colW - 18, yy, 18, 17, "x", false, true, hoverList ? mx : -1000, my);
                // Every saved row is drawn and clipped by the scissor, but only rows in view get
                // hit areas.
                if (yy + 17 > listTop && yy < listTop + listH) {
                    int t = Math.max(yy, listTop), b = Math.min(yy + 17, listTop + listH);
                    popupHit(rx, t, colW - 20, b - t, button -> {
                        Map<String, String> loadout = cfg.presets.get(n);
                        if (loadout != null) {
                            Engine.equipAll(loadout);
                            if (current.kind != VCollection.Kind.DRAWINGS) selected = Engine.equipped(current);
                            toast("Wearing " + n, false);
                            popup = null;
                        }
                    });
                    popupHit(rx + colW - 18, t, 18, b - t, button -> {
                        cfg.deletePreset(n);
                        toast("Deleted preset " + n, false);
                    });
                }
                yy += 20;
            }
            listEdges(g, rx, listTop, rx + colW, listTop + listH, listScroll, max);
            g.disableScissor();
            listBar(g, rx + colW + 3, listTop, listH, listScroll, max);
            if (names.isEmpty()) {
                g.textWithWordWrap(font, FormattedText.of(
                    "Save what you wear now as a preset, then switch looks with one click."),
                    rx, listTop + 2, colW, Draw.DIM, false);
            }

            int by = y + h - 24;
            name.setX(rx);
            name.setY(by);
            name.setWidth(colW - 56);
            name.extractRenderState(g, mx, my, delta);
            // Clicking the name box focuses it. A click anywhere else unfocuses it first, in
            // click.
            popupHit(rx, by, colW - 56, 16, button -> name.setFocused(true));
            Draw.accent(g, font, rx + colW - 52, by, 52, 16, "SAVE", mx, my);
            popupHit(rx + colW - 52, by, 52, 16, button -> save());

            Draw.button(g, font, x + 10, by, 60, 16, "CLOSE", false, true, mx, my);
            popupHit(x + 10, by, 60, 16, button -> popup = null);
        }

        private void save() {
            // Whitespace is stripped, so a name made only of spaces counts as empty and is
            // refused.
            String n = name.getValue().strip();
            if (n.isEmpty()) {
                name.setFocused(true);
                toast("Type a name first", true);
                return;
            }
            cfg.savePreset(n);
            name.setValue("");
            name.setFocused(false);
            toast("Saved preset " + n, false);
        }

        @Override void click(int mx, int my, int button) {
            if (!Draw.inside(mx, my, name.getX(), name.getY(), name.getWidth(), 16)) name.setFocused(false);
            super.click(mx, my, button);
        }

        /**
         * The split between the two lists falls 5 pixels past the first column, in the gap before
         * the second.
         */
        @Override boolean scroll(int mx, int my, double amount) {
            // The wheel scrolls whichever column the mouse is over.
            if (mx < x + 10 + (w - 30) / 2 + 5) readyScroll -= (float) amount * 20;
            else listScroll -= (float) amount * 20;
            return true;
        }

        /** Fades at a column's ends while there is more to scroll. */
        private void listEdges(GuiGraphicsExtractor g, int x0, int top, int x1, int bottom, float at, float max) {
            if (at > 0.5f) g.fillGradient(x0, top, x1, top + 8, 0xE0050A18, 0x050A18);
            if (at < max - 0.5f) g.fillGradient(x0, bottom - 10, x1, bottom, 0x050A18, 0xE0050A18);
        }

        /** A thin scrollbar beside a column. No bar when everything fits. */
        private void listBar(GuiGraphicsExtractor g, int x, int top, int h, float at, float max) {
            if (max <= 0) return;
            int th = Math.max(12, (int) (h * (h / (float) (h + max))));
            int ty = top + (int) ((h - th) * (at / max));
            g.fill(x, top, x + 2, top + h, 0x331F3F7A);
            g.fill(x, ty, x + 2, ty + th, 0xAA5AA2FF);
        }

        @Override boolean key(KeyEvent e) {
            // While the name box has focus it takes every key. Escape then only leaves the box,
            // without closing the popup.
            if (name.isFocused()) {
                if (e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
                    save();
                    return true;
                }
                if (e.isEscape()) {
                    name.setFocused(false);
                    return true;
                }
                name.keyPressed(e);
                return true;
            }
            return false;
        }

        @Override boolean charTyped(CharacterEvent e) {
            // Typed characters are always consumed, so they never reach the search box behind the
            // popup.
            if (name.isFocused()) name.charTyped(e);
            return true;
        }
    }

    /** A yes or no question before an action that cannot be undone. */
    private final class ConfirmPopup extends Popup {
        private final String message;
        private final Runnable yes;

        ConfirmPopup(String message, Runnable yes) {
            this.message = message;
            this.yes = yes;
        }

        @Override void draw(GuiGraphicsExtractor g, int mx, int my, float delta) {
            frame(g, 260, 92, "ARE YOU SURE?");
            g.textWithWordWrap(font, FormattedText.of(message), x + 10, y + 28,
                w - 20, Draw.ICE, false);
            int by = y + h - 24;
            Draw.accent(g, font, x + 10, by, 70, 16, "YES", mx, my);
            popupHit(x + 10, by, 70, 16, button -> {
                // The popup is cleared before the action runs, so the action can open another
                // popup or raise a toast without that being undone.
                popup = null;
                yes.run();
            });
            Draw.button(g, font, x + w - 80, by, 70, 16, "NO", false, true, mx, my);
            popupHit(x + w - 80, by, 70, 16, button -> popup = null);
        }

        @Override boolean key(KeyEvent e) {
            if (e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
                // Enter confirms just like YES. Any other key, Escape included, falls through to
                // keyPressed, where Escape closes the popup.
                popup = null;
                yes.run();
                return true;
            }
            return false;
        }
    }
}
