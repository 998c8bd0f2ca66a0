package net.privetia.msclient.ui;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.privetia.msclient.PrivetiaScreen;
import net.privetia.msclient.api.MoonClientApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/** The Moon Client title screen: skewed wordmark, numbered menu rows and a moon icon. */
public final class MsTitleScreen extends Screen {

    /**
     * Set once at construction. init() does not reset it, so a resize does not replay the intro;
     * replayIntro() does.
     */
    private long openedAt = Util.getMillis();

    /** Plays the intro again. */
    public void replayIntro() { openedAt = Util.getMillis(); }

    private static final Identifier MOON =
            Identifier.fromNamespaceAndPath("msclient", "textures/gui/moon.png");

    private final List<MenuButton> menu = new ArrayList<>();

    /** UI scale for the standalone menu only — everything below sizes itself in `k` so layout,
     *  glyphs and hit areas grow together. */
    private float k() { return Math.max(1f, Math.min(2.2f, this.height / 270f)); }

    public MsTitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void init() {
        // init() runs again on every resize, so the row list is rebuilt from scratch.
        this.menu.clear();
        Minecraft mc = this.minecraft;

        // label + action per row; mod screens only when those mods are installed
        List<Object[]> items = new ArrayList<>();
        // Each entry is a {label, Runnable} pair. List order sets the row numbers 01, 02, and so
        // on.
        items.add(new Object[]{"SINGLEPLAYER", (Runnable) () -> mc.gui.setScreen(new SelectWorldScreen(this))});
        items.add(new Object[]{"MULTIPLAYER", (Runnable) () -> mc.gui.setScreen(new JoinMultiplayerScreen(this))});
        // Null when the mod is absent or its class or constructor cannot be found. The row is then
        // left out.
        Supplier<Screen> mods = reflectScreen("modmenu", "com.terraformersmc.modmenu.gui.ModsScreen");
        if (mods != null) {
            items.add(new Object[]{"MODS", (Runnable) () -> mc.gui.setScreen(mods.get())});
        }
        Supplier<Screen> accounts = reflectScreen("ias", "ru.vidtu.ias.screen.AccountScreen");
        if (accounts != null) {
            items.add(new Object[]{"ACCOUNTS", (Runnable) () -> mc.gui.setScreen(accounts.get())});
        }
        for (MoonClientApi.MenuEntry e : MoonClientApi.menuEntries()) {
            // open() must yield a Screen, otherwise the cast fails when the row is clicked.
            items.add(new Object[]{e.label(), (Runnable) () -> mc.gui.setScreen(e.open().apply(this))});
        }
        items.add(new Object[]{"MOON CLIENT",
                (Runnable) () -> mc.gui.setScreen(new PrivetiaScreen(this, PrivetiaScreen.Tab.QUICK))});
        items.add(new Object[]{"OPTIONS", (Runnable) () -> mc.gui.setScreen(new OptionsScreen(this, mc.options, false))});
        items.add(new Object[]{"QUIT", (Runnable) mc::stop});

        // rows start below the header, moved up if they would run off the bottom
        float k = k();
        int left = Math.round(this.width * 0.06f);
        int bw = Math.round(176 * k);
        int bh = Math.round(20 * k);
        int gap = Math.round(4 * k);
        int top = headerBottom() + Math.round(16 * k);
        int needed = items.size() * (bh + gap);
        int maxTop = this.height - Math.round(20 * k) - needed;
        // Example with k = 1, height 240 and 7 rows: needed 168, header bottom 52, top 68. maxTop
        // 52 pulls the rows up to 52.
        top = Math.min(top, Math.max(Math.round(8 * k), maxTop));

        for (int i = 0; i < items.size(); i++) {
            String label = (String) items.get(i)[0];
            Runnable action = (Runnable) items.get(i)[1];
            MenuButton b = new MenuButton(left, top + i * (bh + gap), bw, bh, i + 1, label, action, k);
            this.menu.add(b);
            this.addRenderableWidget(b);
        }
    }

    /** Where the header anchors. */
    private int headerTop() { return Math.round(this.height * 0.08f); }

    /** Where the header block ends: the 3x title (a 9px glyph scaled 3x = 27px from the anchor)
     *  plus a breath. The menu floors below this so nothing overlaps the header. */
    private int headerBottom() {
        float k = k();
        return headerTop() + Math.round(9f * 3f * k) + Math.round(6 * k);
    }

    private Supplier<Screen> reflectScreen(String modId, String cls) {
        if (!FabricLoader.getInstance().isModLoaded(modId)) return null;
        try {
            // Needs a public constructor taking the parent Screen. A failure when clicked falls
            // back to returning this screen.
            Constructor<?> ctor = Class.forName(cls).getConstructor(Screen.class);
            return () -> {
                try { return (Screen) ctor.newInstance(this); }
                catch (ReflectiveOperationException e) { return this; }
            };
        } catch (ReflectiveOperationException | LinkageError e) { return null; }
    }

    /**
     * Esc does not close the title screen.
     */
    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        NightBackground.draw(g, 1f);
        NightBackground.vignette(g, 1f);
        int w = this.width;
        // darken the left side behind the wordmark and buttons, fading out toward the middle
        Theme.hGradient(g, 0, 0, Math.round(w * 0.30f), this.height,
                Theme.argb(0.92f, 0x03060F), Theme.argb(0.70f, 0x03060F));
        Theme.hGradient(g, Math.round(w * 0.30f), 0, Math.round(w * 0.55f), this.height,
                Theme.argb(0.70f, 0x03060F), 0);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // k = height/270, clamped to 1..2.2. Example: height 540 gives 2.0, and height 700 is
        // clamped to 2.2.
        float k = k();

        // The intro lasts 260 ms and ease is outCubic. Example: at 130 ms intro is 0.5 and ease is
        // 0.875.
        float intro = Math.min(1f, (Util.getMillis() - this.openedAt) / 260f);
        float ease = 1f - (1f - intro) * (1f - intro) * (1f - intro);

        // skewed, shadowed title sliding in from the left, snow on its cap
        int left = Math.round(this.width * 0.06f);
        int hy = headerTop();
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(left - (1f - ease) * 30, hy);
        // Shear x' = x - 0.14·y, so lower rows shift left and the wordmark leans forward.
        pose.mul(new Matrix3x2f(1f, 0f, -0.14f, 1f, 0f, 0f));
        float hs = 3f * k;
        pose.scale(hs, hs);
        Component head = Theme.heading("MOON CLIENT");
        // Shadow first, one glyph unit down-right, which is 3k px after scaling. The white text
        // goes over it.
        g.text(this.font, head, 1, 1, Theme.argb(ease, 0x0F2A40), false);
        g.text(this.font, head, 0, 0, Theme.argb(ease, Theme.WHITE), false);
        Theme.snowCap(g, -1, -1, this.font.width(head) + 2, ease, 11);
        pose.popMatrix();

        // The buttons draw after the wordmark. The moon and the intro veil draw after them, on
        // top.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // moon icon in the top-right corner, sliding in from the right
        int ms = Math.round(24 * k);
        int mx = this.width - Math.round(this.width * 0.05f) - ms + Math.round((1f - ease) * 20);
        g.blit(RenderPipelines.GUI_TEXTURED, MOON, mx, hy, 0f, 0f, ms, ms, 256, 256, 256, 256,
                Theme.argb(ease, Theme.WHITE));

        // dark intro veil fading out
        if (intro < 1f) g.fill(0, 0, this.width, this.height, Theme.argb((1f - ease) * 0.6f, Theme.NAVY));
    }

    /** Draws at (x,y) scaled by s. */
    private void drawScaled(GuiGraphicsExtractor g, Component c, int x, int y, float s, int color) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(s, s);
        g.text(this.font, c, 0, 0, color, false);
        pose.popMatrix();
    }

    /** A menu row: number, label, hover arrow; slides in on open, label nudges and brightens on hover. */
    private final class MenuButton extends AbstractButton {
        private final int index;
        private final String label;
        private final Runnable action;
        private final float k;
        private float hover;
        private long last;

        MenuButton(int x, int y, int w, int h, int index, String label, Runnable action, float k) {
            super(x, y, w, h, Component.literal(label));
            this.index = index;
            this.label = label;
            this.action = action;
            this.k = k;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            this.action.run();
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            long now = Util.getNanos();
            // First frame has dt 0. Hover covers the full 0..1 range in 0.08 s, with stalls capped
            // at 0.1 s.
            float dt = this.last == 0 ? 0 : Math.min(0.1f, (now - this.last) / 1e9f);
            this.last = now;
            float target = this.isHoveredOrFocused() ? 1f : 0f;
            float step = dt / 0.08f;
            this.hover = this.hover < target ? Math.min(target, this.hover + step) : Math.max(target, this.hover - step);
            float e = this.hover * this.hover * (3 - 2 * this.hover);

            // staggered slide-in on open (220ms each, 22ms apart)
            float intro = Math.min(1f, Math.max(0f, (Util.getMillis() - openedAt - index * 22) / 220f));
            // Rows start index·22 ms after open, and index starts at 1. Example: row 7 starts at
            // 154 ms and finishes at 374 ms. The curve is an out-quad ease.
            float ie = 1f - (1f - intro) * (1f - intro);
            // Rows not yet started draw nothing, though the hover state above still advances.
            if (ie <= 0f) return;
            int x = this.getX() - Math.round((1f - ie) * 24 * this.k); // slides in from the left
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();
            int cut = Math.round(8 * this.k);
            // blue block with a snow cap
            float a = ie;
            Theme.blueBlock(g, x, y, w, h, e, 0.92f * a);
            // A per-row seed gives each row its own snow cap pattern.
            Theme.snowCap(g, x, y, w, a, index * 37 + w);

            float s = 1.35f * this.k; // labels are drawn enlarged
            int textH = Math.round(9 * s);
            // Centres the enlarged label. Example: k = 1 gives s = 1.35 and textH 12, so ty = y +
            // 4 + 1.
            int ty = y + (h - textH) / 2 + Math.round(1 * this.k);

            // 01 02 … number column
            Component idx = Theme.mono(String.format(Locale.ROOT, "%02d", index));
            float is = 0.80f * this.k;
            // Locale.ROOT keeps the number column in ASCII digits.
            drawScaled(g, idx, x + Math.round(7 * this.k), y + (h - Math.round(9 * is)) / 2, is, Theme.argb(a, Theme.lerpRgb(Theme.DIM, Theme.CYAN, e)));

            // label: shifts right and brightens on hover
            int lx = x + Math.round((24 + 4 * e) * this.k);
            Component lc = Theme.ui(this.label);
            drawScaled(g, lc, lx + 1, ty + 1, s, Theme.argb(a, 0x0F2A40));
            drawScaled(g, lc, lx, ty, s, Theme.argb(a, Theme.lerpRgb(Theme.ICE, Theme.WHITE, e)));

            // accent chevron slides in on hover
            if (e > 0.01f) {
                Component arrow = Theme.ui(">");
                // On hover the chevron moves from 14k to 8k px left of the cut.
                int ax = x + w - cut - Math.round((14 - 6 * e) * this.k);
                drawScaled(g, arrow, ax, ty, s, Theme.argb(e * a, Theme.CYAN));
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }
}
