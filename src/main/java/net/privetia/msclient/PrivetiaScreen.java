/*
 * Builds a client settings screen: a centred panel with a row of tab buttons, header buttons for
 * menu entries registered through MoonClientApi, the open tab's widgets, and a Done button. Each
 * tab or page change updates tab, page and contentAt, then calls rebuildWidgets, which runs init
 * again from scratch. init clears the per-build state, sizes the panel and hands off to one
 * per-tab builder, which places widgets and fills in the page label, section headers and cape
 * preview position. extractBackground draws the panel, title, tab underline, headers, page label
 * and cape preview. extractRenderState sets each widget's alpha for the fade-in and draws the
 * snow. The nested button and slider classes draw the themed widgets, using the static fitCentered
 * and fitLeft helpers to shrink or cut labels that are too wide.
 */
package net.privetia.msclient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.privetia.msclient.api.MoonClientApi;
import net.privetia.msclient.ui.Anim;
import net.privetia.msclient.ui.MenuFont;
import net.privetia.msclient.ui.Snow;
import net.privetia.msclient.ui.Theme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.gui.screens.options.FontOptionsScreen;
import net.minecraft.client.gui.screens.options.MouseSettingsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Util;

/**
 * Client menu screen with tabbed settings pages.
 */
public final class PrivetiaScreen extends Screen {
    /**
     * Package-visible colours packed as 0xAARRGGBB, shared by the labels and nested widgets.
     */
    static final int PANEL = 0xE6050A18;
    static final int FIELD = 0xCC0A1430;
    static final int HOVER = 0xE0153062;
    static final int LINE = 0xFF1F3F7A;
    static final int BLUE = 0xFF2F7BFF;
    static final int WHITE = 0xFFFFFFFF;
    static final int GRAY = 0xFFCFE3FF;
    static final int DIM = 0xFF7F9BBF;
    /** Top-level tabs of the menu. */
    public enum Tab { QUICK, SOUNDS, VISUALS, HUD, CAPES, LANGUAGE, FONT }

    /**
     * The screen this one returns to on close.
     */
    private final Screen parent;
    /**
     * The active tab. rebuildWidgets keeps it because init reads it again, and only the tab
     * buttons change it.
     */
    private Tab tab;
    /**
     * Page within the active tab. A tab switch resets it to 0, and every paged builder clamps it
     * to 0..pages-1, so a page left over from a larger window is pulled back into range.
     */
    private int page;

    /**
     * Panel bounds, recomputed by init on every build and resize.
     */
    private int px, py, pw, ph;
    /**
     * An empty label means no page number is drawn. init resets it, and only builders that page
     * set it.
     */
    private String pageLabel = "";
    /**
     * contentY is set only by initCapes and gives the top of the cape preview card. pageLabelY is
     * where the page number is drawn.
     */
    private int contentY, pageLabelY;

    /** Delay between successive content widgets fading in. */
    private static final int STAGGER_MS = 16;
    /**
     * Start of the intro curve and of the snow pile's growth. It is final, so rebuilds on the same
     * screen never replay the intro.
     */
    private final long openedAt = Util.getMillis();
    /**
     * Start of the content sweep. Tab and page changes reset it. Cape, language and font picks
     * rebuild without touching it, so the contents don't fade in again.
     */
    private long contentAt = openedAt;
    /**
     * Lives across rebuilds so the underline can glide from the old tab's x to the new tabBarX
     * instead of jumping.
     */
    private final Anim.Follow tabBar = new Anim.Follow();
    /**
     * Target geometry of the tab underline, captured in init for the selected tab.
     */
    private int tabBarX;
    private int tabBarW;
    private int tabBarY;

    /** The active tab's widgets; only these take the stagger fade. */
    private final List<AbstractWidget> content = new ArrayList<>();

    /**
     * tab decides which page the screen shows first; parent is reopened by onClose.
     */
    public PrivetiaScreen(Screen parent, Tab tab) {
        super(Component.translatable("msclient.menu.title"));
        this.parent = parent;
        this.tab = tab;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the menu is open.
        return false;
    }

    @Override
    public void onClose() {
        // Going back to the parent removes this screen, and removed() then saves the vanilla
        // options.
        minecraft.gui.setScreen(parent);
    }

    @Override
    protected void init() {
        // The panel is capped at 640 by 380 and keeps an 8 px margin. For example, a 480 by 270
        // scaled window gives pw=464, ph=254, px=8, py=8.
        pw = Math.min(width - 16, 640);
        ph = Math.min(height - 16, 380);
        px = (width - pw) / 2;
        py = (height - ph) / 2;

        // init runs again on each rebuild, so this per-build state must be emptied first.
        // Otherwise headers and content would keep widgets and labels from earlier builds.
        pageLabel = "";
        pageLabelLeft = false;
        headers.clear();
        content.clear();

        // Seven tabs share the inner width with 4 px gaps. With pw=640 that is (624 - 24) / 7 = 85
        // px per tab.
        int tabs = Tab.values().length;
        int tabW = (pw - 16 - (tabs - 1) * 4) / tabs;
        int tx = px + 8;
        int ty = py + 32;
        for (Tab t : Tab.values()) {
            // Only the selected tab records the underline target. Its y sits one pixel under the
            // 20 px tall tab buttons.
            if (t == tab) {
                tabBarX = tx;
                tabBarW = tabW;
                tabBarY = ty + 21;
            }
            // Clicking the open tab still rebuilds, but it keeps page and contentAt, so the
            // contents neither reset nor fade in again.
            addRenderableWidget(new SquareButton(tx, ty, tabW, 20, tabLabel(t), t == tab, () -> {
                if (tab != t) {
                    tab = t;
                    page = 0;
                    contentAt = Util.getMillis(); // new contents get their own sweep
                }
                rebuildWidgets();
            }));
            tx += tabW + 4;
        }

        // Buttons for menu entries registered through the API, right-aligned in the header.
        int bx = px + pw - 8;
        // Entries are laid out from the panel's right edge leftwards. Each is at least 76 px wide,
        // or its label width plus 22. They are added as plain widgets, not content, so they take
        // only the intro fade. A click passes this screen to the entry's open function to get the
        // screen to show.
        for (var e : MoonClientApi.menuEntries()) {
            int bw = Math.max(76, font.width(e.label()) + 22);
            bx -= bw;
            addRenderableWidget(new AccentButton(bx, py + 8, bw, 18,
                    Component.literal(e.label()), () -> minecraft.gui.setScreen(e.open().apply(this))));
            bx -= 4;
        }

        // Contents start 30 px below the tab row. ch is the height down to 34 px above the panel's
        // bottom, which leaves the Done row clear.
        int cy = ty + 30;
        int ch = py + ph - 34 - cy;
        switch (tab) {
            case QUICK -> initQuick(cy, ch);
            case SOUNDS -> initSounds(cy, ch);
            case VISUALS -> initVisuals(cy);
            case HUD -> initHud(cy);
            case CAPES -> initCapes(cy, ch);
            case LANGUAGE -> initLanguage(cy);
            case FONT -> initFont(cy);
            default -> {
            }
        }

        // Done is centred at the same height as the Quick pager. It isn't content, so it takes
        // only the intro fade.
        addRenderableWidget(new SquareButton(px + pw / 2 - 60, py + ph - 28, 120, 20,
                Component.translatable("gui.done"), false, this::onClose));
    }

    /**
     * QUICK has an English fallback. The other tabs use a key built from the lower-cased enum
     * name, such as msclient.tab.sounds.
     */
    private static Component tabLabel(Tab t) {
        return t == Tab.QUICK ? Component.translatableWithFallback("msclient.tab.quick", "Quick")
                : Component.translatable("msclient.tab." + t.name().toLowerCase());
    }

    /** Section headers on the current page: {name, x, y}. */
    private final List<Object[]> headers = new ArrayList<>();

    /** The Quick page number reads at the left, in line with the prev/next buttons. */
    private boolean pageLabelLeft;

    /**
     * A deferred widget factory. initQuick builds its lists of cells first and creates the widgets
     * only once paging has fixed each cell's position and width.
     */
    private interface Cell {
        AbstractWidget make(int x, int y, int w);
    }

    /**
     * The target screen is built by the supplier at click time, not when the cell is made. The
     * fallback text shows when the key has no translation.
     */
    private Cell open(String key, String fallback, Supplier<Screen> screen) {
        return (x, y, w) -> new SquareButton(x, y, w, 20, Component.translatableWithFallback(key, fallback),
                false, () -> minecraft.gui.setScreen(screen.get()));
    }

    /**
     * Defers to the vanilla OptionInstance, so the option decides whether it becomes a slider or a
     * cycling button.
     */
    private static Cell option(Options o, OptionInstance<?> opt) {
        return (x, y, w) -> opt.createButton(o, x, y, w);
    }

    /**
     * Files.createDirectories does nothing for an existing folder, so opening a folder that
     * doesn't exist yet creates it first. Any exception from creating or opening it is swallowed,
     * and the screen stays as it is.
     */
    private Cell folder(String key, String fallback, Supplier<Path> dir) {
        return (x, y, w) -> new SquareButton(x, y, w, 20, Component.translatableWithFallback(key, fallback),
                false, () -> {
            try {
                Path p = dir.get();
                Files.createDirectories(p);
                Util.getPlatform().openPath(p);
            } catch (Exception ignored) {
            }
        });
    }

    /** Shortcuts to settings screens, options and folders, in sections, paged to fit. */
    private void initQuick(int cy, int ch) {
        // The lambdas below capture these locals and read them each time a cell is built or
        // clicked.
        Minecraft mc = minecraft;
        Options o = mc.options;
        MsConfig cfg = MsConfig.get();
        Path game = mc.gameDirectory.toPath();

        // Every screen here is given this screen as its parent, so backing out returns here. The
        // Language cell opens a second instance of this screen on the LANGUAGE tab.
        List<Cell> screens = List.of(
                open("menu.options", "Options...", () -> new OptionsScreen(this, o, mc.level != null)),
                open("options.video", "Video Settings...", () -> new VideoSettingsScreen(this, mc, o)),
                open("options.controls", "Controls...", () -> new ControlsScreen(this, o)),
                open("controls.keybinds", "Key Binds...", () -> new KeyBindsScreen(this, o)),
                open("options.sounds", "Music & Sounds...", () -> new SoundOptionsScreen(this, o)),
                open("options.mouse_settings", "Mouse Settings...", () -> new MouseSettingsScreen(this, o)),
                open("options.chat", "Chat Settings...", () -> new ChatOptionsScreen(this, o)),
                open("options.skinCustomisation", "Skin Customization...",
                        () -> new SkinCustomizationScreen(this, o)),
                open("options.accessibility", "Accessibility Settings...",
                        () -> new AccessibilityOptionsScreen(this, o)),
                open("options.font", "Font Settings...", () -> new FontOptionsScreen(this, o)),
                open("msclient.tab.language", "Language", () -> new PrivetiaScreen(this, Tab.LANGUAGE)),
                (x, y, w) -> new SquareButton(x, y, w, 20,
                        Component.translatableWithFallback("msclient.quick.reload", "Reload Resources"),
                        false, mc::reloadResourcePacks));

        // Vanilla option widgets write into Options, which removed() saves when the screen closes.
        List<Cell> sliders = List.of(
                option(o, o.fov()),
                option(o, o.gamma()),
                option(o, o.renderDistance()),
                option(o, o.getSoundSourceOptionInstance(SoundSource.MASTER)));

        // Smooth Camera writes the Options field directly and is saved with the other options on
        // close. Menu Snow writes MsConfig and saves it at once.
        List<Cell> toggles = List.of(
                option(o, o.fullscreen()),
                option(o, o.enableVsync()),
                option(o, o.bobView()),
                option(o, o.autoJump()),
                option(o, o.entityShadows()),
                option(o, o.showSubtitles()),
                option(o, o.particles()),
                option(o, o.cloudStatus()),
                (x, y, w) -> new ToggleButton(x, y, w, 20,
                        Component.translatableWithFallback("msclient.quick.smooth", "Smooth Camera"),
                        o.smoothCamera, v -> o.smoothCamera = v, "msclient.state.on", "msclient.state.off"),
                (x, y, w) -> new ToggleButton(x, y, w, 20,
                        Component.translatableWithFallback("msclient.quick.snow", "Menu Snow"),
                        cfg.menuSnow, v -> { cfg.menuSnow = v; cfg.save(); },
                        "msclient.state.on", "msclient.state.off"));

        // Paths resolve against the game directory, except resource packs, whose folder comes from
        // Minecraft.
        List<Cell> folders = List.of(
                folder("msclient.quick.folder.game", "Game Folder", () -> game),
                folder("msclient.quick.folder.screenshots", "Screenshots", () -> game.resolve("screenshots")),
                folder("msclient.quick.folder.packs", "Resource Packs", mc::getResourcePackDirectory),
                folder("msclient.quick.folder.shaders", "Shader Packs", () -> game.resolve("shaderpacks")),
                folder("msclient.quick.folder.mods", "Mods", () -> game.resolve("mods")),
                folder("msclient.quick.folder.logs", "Logs", () -> game.resolve("logs")));

        // Each section is {title, preferred column count, cells}.
        Object[][] sections = {
                {Component.translatableWithFallback("msclient.quick.screens", "Settings"), 4, screens},
                {Component.translatableWithFallback("msclient.quick.sliders", "Sliders"), 2, sliders},
                {Component.translatableWithFallback("msclient.quick.toggles", "Switches"), 5, toggles},
                {Component.translatableWithFallback("msclient.quick.folders", "Folders"), 6, folders}
        };
        int fullW = pw - 16;
        // Flattens the sections into rows: a one-element array is a header, a two-element array is
        // a slice of cells with its column count.
        List<Object[]> rows = new ArrayList<>(); // {headerName} or {cells, cols}
        for (Object[] sec : sections) {
            @SuppressWarnings("unchecked")
            List<Cell> cells = (List<Cell>) sec[2];
            // Columns shrink on narrow panels, but never below two.
            int cols = Math.max(2, Math.min((Integer) sec[1], fullW / 96));
            rows.add(new Object[]{sec[0]});
            // Cells are cut into rows of cols. For example, 12 screen cells at 4 columns make 3
            // rows, and 10 toggles at 5 make 2. With fullW=624, fullW/96 is 6, so every section
            // keeps its preferred count.
            for (int i = 0; i < cells.size(); i += cols) {
                rows.add(new Object[]{cells.subList(i, Math.min(cells.size(), i + cols)), cols});
            }
        }

        // Page the rows so nothing ever overlaps: a header only closes a page
        // when its cells also fit, otherwise it comes with them.
        int avail = ch + 6;
        // Each page is a list of rows. A header is 12 px tall and a cell row 22 px, and a header
        // is charged its own height plus one cell row.
        List<List<Object[]>> pages = new ArrayList<>();
        List<Object[]> cur = new ArrayList<>();
        int used = 0;
        for (Object[] r : rows) {
            boolean header = r.length == 1;
            int rh = header ? 12 : 22;
            // Example with avail=200 and used=180: a header needs 180+12+22=214, so it starts a
            // new page along with its cells, and a cell row needs 202, so it also moves on. The
            // non-empty check means a row taller than avail still lands on a page instead of
            // leaving empty pages behind.
            if (!cur.isEmpty() && used + rh + (header ? 22 : 0) > avail) {
                pages.add(cur);
                cur = new ArrayList<>();
                used = 0;
            }
            cur.add(r);
            used += rh;
        }
        if (!cur.isEmpty()) {
            pages.add(cur);
        }
        // rows always holds the four section headers, so pages is never empty. page is clamped to
        // it in case the window shrank.
        int pageCount = Math.max(1, pages.size());
        page = Math.max(0, Math.min(page, pageCount - 1));

        // Headers are drawn as text in extractBackground, so only their text and position are
        // stored here, at y+2.
        int y = cy;
        for (Object[] r : pages.get(page)) {
            if (r.length == 1) {
                headers.add(new Object[]{r[0], px + 8, y + 2});
                y += 12;
                continue;
            }
            @SuppressWarnings("unchecked")
            List<Cell> cells = (List<Cell>) r[0];
            int cols = (Integer) r[1];
            // With fullW=624 and 4 columns, cw = (624 - 18) / 4 = 151. A short last row keeps this
            // width, so its cells line up under the full rows above it.
            int cw = (fullW - (cols - 1) * 6) / cols;
            for (int i = 0; i < cells.size(); i++) {
                addContent(cells.get(i).make(px + 8 + i * (cw + 6), y, cw));
            }
            y += 22;
        }

        // The pager shares Done's row at the bottom left. The page number is drawn at px+80, just
        // right of the > button, which ends at px+72.
        if (pageCount > 1) {
            int ny = py + ph - 28;
            addContent(new SquareButton(px + 8, ny, 30, 20, Component.literal("<"), false, () -> {
                // The lambdas capture pageCount from this build, which stays correct because every
                // page change rebuilds and recounts.
                if (page > 0) { page--; contentAt = Util.getMillis(); rebuildWidgets(); }
            }));
            addContent(new SquareButton(px + 42, ny, 30, 20, Component.literal(">"), false, () -> {
                if (page < pageCount - 1) { page++; contentAt = Util.getMillis(); rebuildWidgets(); }
            }));
            pageLabel = (page + 1) + " / " + pageCount;
            pageLabelY = ny + 6;
            pageLabelLeft = true;
        }
    }

    @Override
    public void removed() {
        // Saves the vanilla Options on leaving, covering the option cells and Smooth Camera, which
        // don't save themselves.
        minecraft.options.save();
        super.removed();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The click is passed on after the puff, so widgets under the cursor still react.
        if (MsConfig.get().menuSnow) {
            puffs.burst(event.x(), event.y());
        }
        return super.mouseClicked(event, doubleClick);
    }

    // Snow puffs that burst where the mouse clicks.
    private final Snow.Puffs puffs = new Snow.Puffs();

    /** Grid of sound mute toggles, paged to fit the panel. */
    private void initSounds(int cy, int ch) {
        // 22 px of ch is kept for the pager row, and each toggle row takes 20 px. With ch=280:
        // rows=12, perPage=24, and 50 sounds make (50+23)/24 = 3 pages.
        int rows = Math.max(1, (ch - 22) / 20);
        int perPage = rows * 2;
        int total = SoundList.ENTRIES.size();
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        page = Math.max(0, Math.min(page, pages - 1));

        int colW = (pw - 16 - 6) / 2;
        // Slot i fills two columns left to right: column i % 2, row i / 2. The loop stops at the
        // last sound on a short final page.
        for (int i = 0; i < perPage; i++) {
            int idx = page * perPage + i;
            if (idx >= total) {
                break;
            }
            SoundList.Entry e = SoundList.ENTRIES.get(idx);
            int x = px + 8 + (i % 2) * (colW + 6);
            int y = cy + (i / 2) * 20;
            // The short ToggleButton constructor is used, so the labels use the muted/on keys and
            // the initial state is the sound's current mute.
            addContent(new ToggleButton(x, y, colW, 18,
                    Component.translatable("msclient.sound." + e.key()), SoundList.isMuted(e), v -> SoundList.setMuted(e, v)));
        }
        if (pages > 1) {
            // The pager sits just under the last possible row. Prev is at the left, next at the
            // right, and the page number is centred between them, since pageLabelLeft stays false.
            int ny = cy + rows * 20 + 2;
            addContent(new SquareButton(px + 8, ny, 40, 18, Component.literal("<"), false, () -> {
                if (page > 0) { page--; contentAt = Util.getMillis(); rebuildWidgets(); }
            }));
            addContent(new SquareButton(px + pw - 48, ny, 40, 18, Component.literal(">"), false, () -> {
                if (page < pages - 1) { page++; contentAt = Util.getMillis(); rebuildWidgets(); }
            }));
            pageLabel = (page + 1) + " / " + pages;
            pageLabelY = ny + 5;
        }
    }

    /** Visual settings, after buttons for the registered menu entries. */
    private void initVisuals(int cy) {
        // Each control saves MsConfig as soon as it changes, so nothing is lost if the screen
        // closes abruptly.
        MsConfig cfg = MsConfig.get();
        int w = pw - 16;
        // Registered menu entries open their screen with this one as parent.
        for (var e : MoonClientApi.menuEntries()) {
            // Each registered entry pushes the sliders below it down by 26 px.
            addContent(new AccentButton(px + 8, cy, w, 20,
                    Component.translatable("msclient.visual.open", e.label()),
                    () -> minecraft.gui.setScreen(e.open().apply(this))));
            cy += 26;
        }
        // Values at or below 0.02 show the hidden label, and others show a percent. For example,
        // 0.75 reads as 75.
        addContent(new SquareSlider(px + 8, cy, w, 18, cfg.totemScale, v ->
                v <= 0.02 ? Component.translatable("msclient.visual.totem.hidden")
                          : Component.translatable("msclient.visual.totem", Math.round(v * 100)),
                v -> { cfg.totemScale = v.floatValue(); cfg.save(); }));
        // The slider is labelled as a rounded percentage of its value.
        addContent(new SquareSlider(px + 8, cy + 26, w, 18, cfg.shieldLower,
                v -> Component.translatable("msclient.visual.shield", Math.round(v * 100)),
                v -> { cfg.shieldLower = v.floatValue(); cfg.save(); }));
        // Same percentage label as the shield slider, stored in fireLower.
        addContent(new SquareSlider(px + 8, cy + 52, w, 18, cfg.fireLower,
                v -> Component.translatable("msclient.visual.fire", Math.round(v * 100)),
                v -> { cfg.fireLower = v.floatValue(); cfg.save(); }));
        // The on/off keys are passed explicitly, so the dot lights while the switch is on.
        addContent(new ToggleButton(px + 8, cy + 78, w, 18, Component.translatable("msclient.visual.hurtcam"),
                cfg.noHurtCam, v -> { cfg.noHurtCam = v; cfg.save(); }, "msclient.state.on", "msclient.state.off"));
    }

    /** HUD element switches. */
    private void initHud(int cy) {
        // Each row is {label key suffix, current value, setter}. Mixing types in Object[] is why
        // the casts below are needed.
        MsConfig cfg = MsConfig.get();
        int half = (pw - 16 - 6) / 2;
        Object[][] items = {
                {"fps", cfg.hudFps, (Consumer<Boolean>) v -> cfg.hudFps = v},
                {"ping", cfg.hudPing, (Consumer<Boolean>) v -> cfg.hudPing = v},
                {"coords", cfg.hudCoords, (Consumer<Boolean>) v -> cfg.hudCoords = v},
                {"cps", cfg.hudCps, (Consumer<Boolean>) v -> cfg.hudCps = v},
                {"keys", cfg.hudKeys, (Consumer<Boolean>) v -> cfg.hudKeys = v},
                {"armor", cfg.hudArmor, (Consumer<Boolean>) v -> cfg.hudArmor = v}
        };
        for (int i = 0; i < items.length; i++) {
            String key = (String) items[i][0];
            boolean on = (Boolean) items[i][1];
            @SuppressWarnings("unchecked")
            Consumer<Boolean> set = (Consumer<Boolean>) items[i][2];
            // Two columns with a 22 px row pitch, so the six switches fill three rows.
            int x = px + 8 + (i % 2) * (half + 6);
            int y = cy + (i / 2) * 22;
            // The setter changes only the field, so the config is saved right after it.
            addContent(new ToggleButton(x, y, half, 18, Component.translatable("msclient.hud." + key), on, v -> {
                set.accept(v);
                cfg.save();
            }, "msclient.state.on", "msclient.state.off"));
        }
    }

    /** Cape picker with a preview in the corner. */
    private void initCapes(int cy, int ch) {
        // CapeManager.capes() is read on every build, so the grid reflects the current list.
        MsConfig cfg = MsConfig.get();
        List<CapeManager.Cape> capes = CapeManager.capes();
        // Three columns with 22 px kept for the pager. total counts the None choice as well. For
        // example, 10 capes with rows=12 give perPage=36 and total=11, so there is one page.
        int rows = Math.max(1, (ch - 22) / 20);
        int perPage = rows * 3;
        int total = capes.size() + 1; // "None" first
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        page = Math.max(0, Math.min(page, pages - 1));

        // Leave room on the right for the preview.
        contentY = cy;
        // Narrows the three columns so the 50 px preview card at px+pw-58 has its own strip on the
        // right.
        int colW = (pw - 16 - 60 - 12) / 3;
        for (int i = 0; i < perPage; i++) {
            int idx = page * perPage + i;
            if (idx >= total) {
                break;
            }
            // Index 0 is the None choice. Later indices map to capes.get(idx - 1).
            String key = idx == 0 ? "" : capes.get(idx - 1).key();
            Component name = idx == 0 ? Component.translatable("msclient.cape.none")
                    : Component.literal(capes.get(idx - 1).name());
            int x = px + 8 + (i % 3) * (colW + 6);
            int y = cy + (i / 3) * 20;
            // A button is selected when its key equals the stored cape. A click stores and saves
            // the key, calls Presence.sendSelf and CapeDirectory.publish, then rebuilds so the
            // highlight moves, with no new sweep.
            addContent(new SquareButton(x, y, colW, 18, name, key.equals(cfg.cape), () -> {
                cfg.cape = key;
                cfg.save();
                Presence.sendSelf();
                CapeDirectory.publish();
                rebuildWidgets();
            }));
        }
        if (pages > 1) {
            int ny = cy + rows * 20 + 2;
            addContent(new SquareButton(px + 8, ny, 40, 18, Component.literal("<"), false, () -> {
                if (page > 0) { page--; contentAt = Util.getMillis(); rebuildWidgets(); }
            }));
            addContent(new SquareButton(px + pw - 48, ny, 40, 18, Component.literal(">"), false, () -> {
                if (page < pages - 1) { page++; contentAt = Util.getMillis(); rebuildWidgets(); }
            }));
            pageLabel = (page + 1) + " / " + pages;
            pageLabelY = ny + 5;
        }
    }

    /** Language switcher. */
    private void initLanguage(int cy) {
        // Buttons go in three columns with a 22 px pitch. The one whose code matches the current
        // language is selected.
        String current = Choices.currentLanguage();
        int colW = (pw - 16 - 12) / 3;
        int i = 0;
        for (Choices.Language l : Choices.LANGUAGES) {
            int x = px + 8 + (i % 3) * (colW + 6);
            int y = cy + (i / 3) * 22;
            addContent(new SquareButton(x, y, colW, 18, Component.literal(l.name()),
                    l.code().equals(current), () -> {
                        // The rebuild refreshes the highlight and every translated label after the
                        // language is applied.
                        Choices.applyLanguage(l.code());
                        rebuildWidgets();
                    }));
            i++;
        }
    }

    /** Font pack picker. */
    private void initFont(int cy) {
        // Two columns with a 22 px pitch. The one matching the current font pack id is selected.
        String current = Choices.currentFont();
        int colW = (pw - 16 - 6) / 2;
        int i = 0;
        for (Choices.Font f : Choices.FONTS) {
            int x = px + 8 + (i % 2) * (colW + 6);
            int y = cy + (i / 2) * 22;
            addContent(new SquareButton(x, y, colW, 18, Component.literal(f.name()),
                    f.packId().equals(current), () -> {
                        Choices.applyFont(f.packId());
                        rebuildWidgets();
                    }));
            i++;
        }
    }

    /** Tracked add: only tab contents take the stagger fade. */
    private <T extends AbstractWidget> T addContent(T w) {
        // Tracked so that extractRenderState can tell tab contents from the tab row, header and
        // Done buttons.
        content.add(w);
        return addRenderableWidget(w);
    }

    /** The opening curve the panel and its widgets follow. */
    private float intro() {
        // Its value e scales every widget's alpha and shifts the panel down by (1 - e) * 8 px: 8
        // px at e = 0 and none at e = 1.
        return Anim.enter(openedAt, 0, Anim.INTRO_MS);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Fade and rise in; content widgets fade in one after another.
        float e = intro();
        // i counts only content widgets, in child order, so the nth content widget starts n*16 ms
        // after contentAt. The delay stops growing at 12*16 = 192 ms, and each widget fades over
        // 170 ms. For example, the 5th starts 64 ms in.
        int i = 0;
        for (var c : children()) {
            if (c instanceof AbstractWidget w) {
                float a = e;
                if (content.contains(w)) {
                    a *= Anim.enter(contentAt, Math.min(i++, 12) * STAGGER_MS, 170);
                }
                // Alpha is set on every frame, so the fade tracks the intro curve and the sweep as
                // they advance.
                w.setAlpha(a);
            }
        }
        var pose = g.pose();
        pose.pushMatrix();
        // Widgets drawn inside this pose rise by the same offset as the background panel.
        pose.translate(0, (1 - e) * 8);
        super.extractRenderState(g, mouseX, mouseY, delta);
        // Snow piled on the panel's top edge grows over time since opening.
        int top = py + Math.round((1 - e) * 8);
        // Drawn after the widgets and inside the pose, so the pile lies on top and rises with the
        // panel.
        Snow.pile(g, px - 1, py, pw + 2, Snow.grown(Util.getMillis() - openedAt, 4500), e, 31, 8);
        pose.popMatrix();
        // Falling snow and puffs are drawn without the panel's rise offset.
        if (MsConfig.get().menuSnow) {
            // The number of flakes scales with screen area, with a floor of 60. For example, 480
            // by 270 gives 117. top already includes the rise offset, because this is drawn
            // outside the pose.
            Snow.fall(g, width, height, Math.max(60, width * height / 1100), e, Theme.time() * 1.15f + 40, px, px + pw, top - 2);
            puffs.draw(g, e);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // The vanilla background is drawn first, and everything after it goes on top.
        super.extractBackground(g, mouseX, mouseY, delta);
        float e = intro();
        var pose = g.pose();
        pose.pushMatrix();
        pose.translate(0, (1 - e) * 8);
        if (minecraft.level != null) {
            // Back the panel only when a world is behind the screen.
            g.fill(px, py, px + pw, py + ph, Anim.fade(0xFF040A18, e));
        }
        // Drawn inside the translated pose, so the card rises with the widgets.
        Theme.card(g, px, py, pw, ph, e);
        Font font = minecraft.font;
        Component title = Component.translatable("msclient.menu.title");
        pose.pushMatrix();
        // The title is drawn at twice the size. A dark copy one unit down and right sits under the
        // white one, which is 2 px on screen.
        pose.translate(px + 10, py + 9);
        pose.scale(2.0f, 2.0f);
        g.text(font, title, 1, 1, Anim.fade(0xFF0F2A40, e), false);
        g.text(font, title, 0, 0, Anim.fade(WHITE, e), false);
        pose.popMatrix();

        // A live underline that slides under the open tab instead of jumping.
        float barX = tabBar.step(tabBarX, 16f);
        // step eases barX toward tabBarX on every frame, so a tab switch slides the bar across the
        // row.
        g.fill(Math.round(barX), tabBarY, Math.round(barX) + tabBarW, tabBarY + 2, Anim.fade(0xFFF4FAFF, e));

        // ce starts again at each tab or page change, so headers and the page label fade in with
        // the contents.
        float ce = e * Anim.enter(contentAt, 0, 170); // contents sweep in behind the panel
        if (!pageLabel.isEmpty()) {
            // Only Quick sets pageLabelLeft, placing its number next to its pager. Other tabs
            // centre it.
            if (pageLabelLeft) {
                g.text(font, pageLabel, px + 80, pageLabelY, Anim.fade(GRAY, ce), true);
            } else {
                g.centeredText(font, pageLabel, px + pw / 2, pageLabelY, Anim.fade(GRAY, ce));
            }
        }
        // Each header is drawn as accent text followed by a line. The line runs from 6 px past the
        // text to the panel's right margin and fades to transparent.
        for (var hd : headers) {
            Component t = (Component) hd[0];
            int hx = (int) hd[1];
            int hy = (int) hd[2];
            g.text(font, t, hx, hy, Anim.fade(0xFF3FA9FF, ce), true);
            int lx = hx + font.width(t) + 6;
            Theme.hGradient(g, lx, hy + 4, px + pw - 8, hy + 5, Theme.argb(0.7f * ce, Theme.ACCENT), Theme.argb(0, Theme.ACCENT));
        }
        // contentY comes from initCapes in the same build. The texture is drawn into a 40 by 64
        // area inset 5 px inside the 50 by 74 card, and the placeholder is drawn when no preview
        // is returned.
        if (tab == Tab.CAPES) {
            var tex = CapeManager.preview(MsConfig.get().cape);
            int bx = px + pw - 8 - 50;
            Theme.card(g, bx, contentY, 50, 74, e);
            if (tex != null) {
                g.blit(RenderPipelines.GUI_TEXTURED, tex, bx + 5, contentY + 5,
                        1, 1, 40, 64, 10, 16, 64, 32, Anim.fade(0xFFFFFFFF, e));
            } else {
                // No cape texture: draw a placeholder.
                noCape(g, bx + 5, contentY + 5, 40, 64, e);
            }
        }
        // Matches the push at the top, undoing the rise offset.
        pose.popMatrix();
    }

    /** Placeholder for an empty cape: translucent, with a dashed frame and a diagonal slash. */
    private static void noCape(GuiGraphicsExtractor g, int bx, int by, int cw, int ch, float e) {
        // The translucent fill darkens from top to bottom under the dashed frame.
        g.fillGradient(bx, by, bx + cw, by + ch, Anim.fade(0x40203050, e), Anim.fade(0x10203050, e));
        int line = Anim.fade(0x997F9BBF, e);
        // Dashes and gaps are the same length. With cw=40, dash=8, the top and bottom edges get
        // dashes at 0-8, 16-24 and 32-40, and the side edges use the same pattern.
        int dash = Math.max(2, cw / 5);
        for (int i = 0; i < cw; i += dash * 2) {
            int end = Math.min(cw, i + dash);
            g.fill(bx + i, by, bx + end, by + 1, line);
            g.fill(bx + i, by + ch - 1, bx + end, by + ch, line);
        }
        for (int i = 0; i < ch; i += dash * 2) {
            int end = Math.min(ch, i + dash);
            g.fill(bx, by + i, bx + 1, by + end, line);
            g.fill(bx + cw - 1, by + i, bx + cw, by + end, line);
        }
        // A stepped diagonal slash, so it reads as empty / untextured.
        int t = Math.max(1, cw / 12);
        // Squares of side t run from the bottom-left inset to the top-right one. With cw=40 and
        // ch=64: t=3, inset=6, steps=64. f=0 puts a square at (bx+6, by+55) and f=1 one at (bx+31,
        // by+6). The floor of 2 steps keeps steps-1 from being zero.
        int steps = Math.max(2, Math.max(cw, ch));
        int inset = Math.max(2, cw / 6);
        int slash = Anim.fade(0xB0FF6A7E, e);
        for (int i = 0; i < steps; i++) {
            float f = i / (float) (steps - 1);
            int x = bx + inset + Math.round((cw - 2 * inset - t) * f);
            int y = by + ch - inset - t - Math.round((ch - 2 * inset - t) * f);
            g.fill(x, y, x + t, y + t, slash);
        }
    }

    /** Draws text centred, shrunk or shortened until it fits maxW. */
    static void fitCentered(GuiGraphicsExtractor g, Font font, Component text, int cx, int y, int maxW, int color) {
        // MenuFont.script runs before measuring, so the width check matches the text that is
        // actually drawn.
        text = MenuFont.script(text);
        int w = font.width(text);
        if (w <= maxW) {
            g.centeredText(font, text, cx, y, color);
            return;
        }
        // Only text wider than maxW goes through the shrink or cut path.
        drawFitted(g, font, text, cx, y, maxW, color, true);
    }

    /** {@link #fitCentered} for left-aligned labels. */
    static void fitLeft(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int maxW, int color) {
        // Same fit check as fitCentered, but anchored at x on the left.
        text = MenuFont.script(text);
        int w = font.width(text);
        if (w <= maxW) {
            g.text(font, text, x, y, color, false);
            return;
        }
        drawFitted(g, font, text, x, y, maxW, color, false);
    }

    /** Shrinks to fit; only when even that loses does it get cut, with "...". */
    private static void drawFitted(GuiGraphicsExtractor g, Font font, Component text, int x, int y,
                                   int maxW, int color, boolean centred) {
        int w = font.width(text);
        // The scale shrinks the text to fit, but never below 0.7.
        float s = Math.max(0.7f, (float) maxW / Math.max(1, w));
        // Cut at the width the shrunken text will actually render.
        Component shown = text;
        // If even 0.7 is too wide, the text is cut. For example, w=200 and maxW=100 give s=0.7 and
        // 140 > 100. room is then about 143 px minus the width of "...", measured at full size
        // because the cut text is drawn scaled.
        if (w * s > maxW) {
            int room = Math.max(0, Math.round(maxW / s) - font.width("..."));
            shown = MenuFont.script(Component.literal(font.plainSubstrByWidth(text.getString(), room) + "...")
                    .withStyle(text.getStyle()));
            w = font.width(shown);
        }
        var pose = g.pose();
        pose.pushMatrix();
        // For centred text the left edge comes from the scaled width. Moving y down by (1 - s) * 4
        // keeps the smaller text centred on the 8 px line.
        float left = centred ? x - w * s / 2.0f : x;
        pose.translate(left, y + (1 - s) * 4);
        pose.scale(s, s);
        g.text(font, shown, 0, 0, color, centred);
        pose.popMatrix();
    }

    /**
     * The one-pixel frame is drawn inside the rectangle as four fills: top, bottom, left and
     * right.
     */
    static void border(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * A square blue button with a snow cap; the selected one is drawn
     * highlighted and the fill warms on hover.
     */
    static class SquareButton extends AbstractButton {
        /**
         * Runs on press. Tab, pager and picker actions usually end with rebuildWidgets, which
         * replaces this button.
         */
        private final Runnable action;
        /**
         * Fixed when built. Pickers show a new selection by rebuilding, not by changing this flag.
         */
        private final boolean selected;

        SquareButton(int x, int y, int w, int h, Component message, boolean selected, Runnable action) {
            super(x, y, w, h, message);
            this.action = action;
            this.selected = selected;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            action.run();
        }

        /**
         * Per-button hover easing. A rebuild makes a new button, so the hover starts over.
         */
        private final Anim.Hover hover = new Anim.Hover();

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            // hv eases toward 1 while hovered or focused and back toward 0 otherwise. Selected
            // buttons blend the accent toward a lighter blue, and the rest use the plain blue
            // block.
            float hv = hover.step(isHoveredOrFocused(), 0.09f);
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();

            if (selected) {
                Theme.bevel(g, x, y, w, h, Theme.lerpRgb(Theme.ACCENT, 0x5CB8FF, hv), 0xA8DCFF, 0x1F6FB8, alpha);
                Theme.snowCap(g, x, y, w, alpha, w * 3 + h);
            } else {
                Theme.blueBlock(g, x, y, w, h, hv, alpha);
                Theme.snowCap(g, x, y, w, alpha, w * 3 + h);
            }

            // For h=20 the label is drawn at y+5. It is fitted to w-6 and dimmed when the button
            // is inactive.
            fitCentered(g, Minecraft.getInstance().font, getMessage(),
                    x + (w / 2), y + (h - 8) / 2 - 1, w - 6,
                    Anim.fade(active ? WHITE : DIM, alpha));
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narrates the message the same way as a vanilla button.
            defaultButtonNarrationText(output);
        }
    }

    /**
     * The accent face — a pulsing blue block. The fill warms on hover and a
     * light shine sweeps across it.
     */
    static class AccentButton extends AbstractButton {
        private final Runnable action;

        /**
         * Has no selected state. The pulse and hover sweep are its only visual feedback.
         */
        AccentButton(int x, int y, int w, int h, Component message, Runnable action) {
            super(x, y, w, h, message);
            this.action = action;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            action.run();
        }

        private final Anim.Hover hover = new Anim.Hover();

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            // Uses the same hover easing as SquareButton, which sets how fast the shine band
            // appears.
            float hv = hover.step(isHoveredOrFocused(), 0.09f);
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();

            // pulse moves between 0 and 1. The fill blends by max(hv, 0.35*pulse), so an idle
            // button glows faintly and hovering takes over.
            float pulse = 0.5f + 0.5f * (float) Math.sin(Theme.time() * 2.4f);
            Theme.bevel(g, x, y, w, h, Theme.lerpRgb(0x2A8FE0, 0x4FB4FF, Math.max(hv, 0.35f * pulse)),
                    0xB8E2FF, 0x124E8C, alpha);
            // The shine is drawn only while the hover value is above 0.01, so idle buttons skip
            // it.
            if (hv > 0.01f) {
                // A light band slides left→right across the face.
                int sx = x + Math.round((w + 24) * ((Theme.time() * 0.9f) % 1.0f)) - 24;
                // The band is 24 px wide in two 12 px halves: one fades in to white and one fades
                // out. Its start moves from x-24 to x+w, and each half is clamped to the inner
                // face.
                Theme.hGradient(g, Math.max(x + 1, sx), y + 1, Math.min(x + w - 1, sx + 12), y + h - 1,
                        Theme.argb(0, 0xFFFFFF), Theme.argb(0.22f * hv * alpha, 0xFFFFFF));
                Theme.hGradient(g, Math.max(x + 1, sx + 12), y + 1, Math.min(x + w - 1, sx + 24), y + h - 1,
                        Theme.argb(0.22f * hv * alpha, 0xFFFFFF), Theme.argb(0, 0xFFFFFF));
            }
            // Passes alpha so the snow cap fades in with the button.
            Theme.snowCap(g, x, y, w, alpha, w * 11 + h);

            fitCentered(g, Minecraft.getInstance().font, getMessage(),
                    x + (w / 2), y + (h - 8) / 2 - 1, w - 6,
                    Anim.fade(WHITE, alpha));
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /** A two-state button showing its state as a lit dot and a label on the right. */
    static class ToggleButton extends AbstractButton {
        /**
         * Flipped on each press. The rest of the screen sees the change only through onChange.
         */
        private boolean on;
        private final Consumer<Boolean> onChange;
        private final String onKey;
        private final String offKey;

        /**
         * The muted-sound form: on shows msclient.state.muted and off shows msclient.state.on.
         */
        ToggleButton(int x, int y, int w, int h, Component message, boolean muted, Consumer<Boolean> onChange) {
            this(x, y, w, h, message, muted, onChange, "msclient.state.muted", "msclient.state.on");
        }

        ToggleButton(int x, int y, int w, int h, Component message, boolean on, Consumer<Boolean> onChange,
                     String onKey, String offKey) {
            super(x, y, w, h, message);
            this.on = on;
            this.onChange = onChange;
            this.onKey = onKey;
            this.offKey = offKey;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // The state flips before the callback runs, so onChange receives the new value.
            on = !on;
            onChange.accept(on);
        }

        private final Anim.Hover hover = new Anim.Hover();
        /**
         * Created on the first frame, once the highlight state is known.
         */
        private Anim.Hover lit;

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            float hv = hover.step(isHoveredOrFocused(), 0.09f);
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();
            Font font = Minecraft.getInstance().font;

            Theme.bevel(g, x, y, w, h, Theme.lerpRgb(0x0E1A30, 0x183056, hv), Theme.lerpRgb(0x2A4C80, Theme.BTN_LIGHT, hv),
                    0x050A14, alpha);

            // The state label is measured after script, so the dot and name below leave room for
            // it.
            Component state = MenuFont.script(Component.translatable(on ? onKey : offKey));
            int sw = font.width(state);

            // The dot lights whenever the shown key is msclient.state.on. A mute toggle lights
            // when the sound is not muted, and an on/off switch when it is on.
            boolean highlight = (on ? onKey : offKey).equals("msclient.state.on");
            if (lit == null) {
                lit = new Anim.Hover(highlight); // starts at the current state, no fade on open
            }
            // Eases toward the current highlight, so a press fades the dot instead of snapping it.
            float l = lit.step(highlight, 0.15f);
            // The 4 px dot sits 7 px left of the right-aligned state text. For example, w=200 and
            // sw=12 put it at x+175.
            int dot = x + w - 6 - sw - 7;
            int dy = y + h / 2 - 3;
            g.fill(dot, dy, dot + 4, dy + 4, Anim.fade(Theme.mix(LINE, 0xFF3FA9FF, l), alpha));
            // A one-pixel lighter top row on the dot.
            g.fill(dot, dy, dot + 4, dy + 1, Anim.fade(Theme.mix(0xFF2A4C80, 0xFFF4FAFF, l), alpha));
            // Cut the name short of the dot instead of running underneath it.
            fitLeft(g, font, getMessage(), x + 6, y + (h - 8) / 2 - 1,
                    dot - 6 - (x + 6), Anim.fade(WHITE, alpha));
            // The state text is right-aligned 6 px from the edge. Its colour follows the same
            // eased highlight as the dot.
            g.text(font, state, x + w - 6 - sw, y + (h - 8) / 2 - 1,
                    Anim.fade(Theme.mix(DIM, 0xFF3FA9FF, l), alpha), true);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narrates the message the same way as a vanilla button.
            defaultButtonNarrationText(output);
        }
    }

    /** A square-slab slider skinned to match {@link SquareButton}. */
    static class SquareSlider extends AbstractSliderButton {
        /**
         * Called again whenever the slider refreshes its message, so the label always shows the
         * current value.
         */
        private final Function<Double, Component> label;
        /**
         * Receives each applied value. The callers write it to MsConfig and save at once.
         */
        private final Consumer<Double> apply;

        SquareSlider(int x, int y, int w, int h, double value, Function<Double, Component> label,
                     Consumer<Double> apply) {
            // The first message is built from the starting value, before the label field is
            // assigned.
            super(x, y, w, h, label.apply(value), value);
            this.label = label;
            this.apply = apply;
        }

        @Override
        protected void updateMessage() {
            // Rebuilds the message from the current value each time the slider refreshes it.
            setMessage(label.apply(value));
        }

        @Override
        protected void applyValue() {
            // Hands the current value to the apply callback each time the slider applies it.
            apply.accept(value);
        }

        private final Anim.Hover hover = new Anim.Hover();
        /**
         * Eases the drawn fill width toward the value, so jumps to a new value slide.
         */
        private final Anim.Follow fill = new Anim.Follow();

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            float hv = hover.step(isHoveredOrFocused(), 0.09f);
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();

            Theme.bevel(g, x, y, w, h, 0x0B1528, Theme.lerpRgb(0x1A2F52, 0x2A4C80, hv), 0x050A14, alpha);
            // The target is (w - 4) * value. For example, w=300 and value=0.5 ease toward 148 px.
            int fw = Math.round(fill.step((float) ((w - 4) * value), 22f)); // eased fill
            // Nothing is drawn at zero width, so an empty slider shows only its frame.
            if (fw > 0) {
                Theme.bevel(g, x + 2, y + 2, fw, h - 5, Theme.lerpRgb(Theme.BTN_HOT, Theme.ACCENT, hv),
                        Theme.BTN_HOT_LIGHT, Theme.BTN_HOT_DARK, alpha);
                // A one-pixel light line marks the moving edge of the fill.
                g.fill(x + 1 + fw, y + 2, x + 2 + fw, y + h - 3, Anim.fade(0xFFF4FAFF, alpha));
            }
            // The label is fitted inside the 3 px side margins, over the fill.
            PrivetiaScreen.fitCentered(g, Minecraft.getInstance().font, getMessage(),
                    x + (w / 2), y + (h - 8) / 2 - 1, w - 6,
                    Anim.fade(WHITE, alpha));
        }
    }
}
