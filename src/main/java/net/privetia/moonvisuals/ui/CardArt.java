package net.privetia.moonvisuals.ui;

import net.privetia.moonvisuals.engine.Capes;
import net.privetia.moonvisuals.engine.Custom;
import net.privetia.moonvisuals.engine.Px;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.Skies;
import net.privetia.moonvisuals.engine.Specials;
import net.privetia.moonvisuals.engine.Style;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.msclient.CapeManager;
import net.privetia.msclient.ui.Theme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Preview shown on a collection's card. Dispatches on
 * {@link VCollection#shape}; anything unrecognised falls back to the flat item
 * icon. Drawing shows a spinner while a needed texture has not resolved.
 */
final class CardArt {

    private CardArt() {
    }

    private static final Identifier STEVE =
            Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    /**
     * Previews one instance: dispatch by the collection's shape, except that a
     * drawing that is a Drawings entry previews the collection it contains
     * rather than itself.
     */
    static void draw(
            GuiGraphicsExtractor g,
            Font font,
            VCollection c,
            Style s,
            int x,
            int y,
            int w,
            int h) {
        // No style, or a side of 2px or less, draws nothing. c itself must not be null.
        if (s == null || w <= 2 || h <= 2) return;
        // A Drawings entry recurses with the same style into the collection it names. An unknown
        // collection draws nothing, not even a spinner.
        if (s.payload() instanceof Custom.Entry e
                && c.kind == VCollection.Kind.DRAWINGS) {
            VCollection real = Registry.get(e.collection());
            if (real != null) {
                draw(g, font, real, s, x, y, w, h);
            }
            return;
        }
        switch (c.shape) {
            case BLOCK -> block(g, c, s, x, y, w, h);
            case WIDE -> wide(g, c, s, x, y, w, h);
            case SKY -> sky(g, c, s, x, y, w, h);
            case CROSSHAIR -> crosshair(g, c, s, x, y, w, h);
            case HEARTS -> hearts(g, c, s, x, y, w, h);
            case GLINT -> glint(g, c, s, x, y, w, h);
            case HIT -> hit(g, s, x, y, w, h);
            case OUTLINE -> outline(g, s, x, y, w, h);
            case CAPE -> cape(g, font, s, x, y, w, h);
            default -> flat(g, c, s, c.preview, x, y, w, h);
        }
    }

    /**
     * Fits a stored texture into the area, cut to the collection's crop rect
     * (scaled to the texture's resolution) when the target is the preview.
     */
    static void flat(
            GuiGraphicsExtractor g,
            VCollection c,
            Style s,
            Target t,
            int x,
            int y,
            int w,
            int h) {
        Previews.Tex tex = Previews.get(c, s, t);
        if (tex == null) {
            // The spinner radius is a sixth of the smaller side, never under 3.
            Draw.spinner(g, x + w / 2, y + h / 2, Math.max(3, Math.min(w, h) / 6));
            return;
        }
        int u = 0;
        int v = 0;
        int rw = tex.w();
        int rh = tex.h();
        if (c.crop != null && t.equals(c.preview)) {
            // Crop indices 0 to 3 are x, y, width and height. An optional index 4 gives the width
            // those numbers were measured against, and k rescales them to this texture. For
            // example, crop {4,4,8,8,16} on a 64-wide texture gives k=4, so u=v=16 and rw=rh=32.
            // Without index 4 the numbers are texture pixels.
            float k = c.crop.length > 4 ? (float) tex.w() / c.crop[4] : 1f;
            u = Math.round(c.crop[0] * k);
            v = Math.round(c.crop[1] * k);
            // Clamped so the region never runs past the texture's right or bottom edge after
            // rounding.
            rw = Math.min(tex.w() - u, Math.round(c.crop[2] * k));
            rh = Math.min(tex.h() - v, Math.round(c.crop[3] * k));
        }
        Draw.fitted(g, tex.id(), tex.w(), tex.h(), u, v, rw, rh, x, y, w, h, -1);
    }

    /**
     * A small cube from the side and top textures. The top gets a tint when
     * the collection is untinted and the style keeps its textures.
     */
    private static void block(
            GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, int w, int h) {
        Target topT = Registry.top(c);
        Previews.Tex side = Previews.get(c, s, c.preview);
        // Without a top target, the side texture doubles as the top.
        Previews.Tex top = topT == null ? side : Previews.get(c, s, topT);
        if (side == null || top == null) {
            Draw.spinner(g, x + w / 2, y + h / 2, Math.max(3, Math.min(w, h) / 6));
            return;
        }
        // For an 80x60 card, size is min(27.9, 43.2), which gives 27.
        int size = (int) Math.min(h / 2.15f, w / 1.85f);
        // -1 draws untinted. Only the top face is ever tinted.
        int topTint = (c.untint && s.keepsTextures()) ? 0xFF91BD59 : -1;
        Draw.cube(g, top, side, x + w / 2, y + h / 2, size, topTint);
    }

    /**
     * The hotbar cropped to its left part and centred in the card, the
     * selection frame over a slot and - when the collection has the targets
     * for it - the experience bar beneath with a partial fill.
     */
    private static void wide(
            GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, int w, int h) {
        Previews.Tex bar = Previews.get(c, s, c.preview);
        // Target 1 is the selection frame, and targets 4 and 5 are the experience bar. That bar
        // needs at least six targets. Only a missing bar texture shows the spinner; other missing
        // parts are skipped.
        Previews.Tex sel = c.targets.size() > 1 ? Previews.get(c, s, c.targets.get(1)) : null;
        Previews.Tex xpBack =
                c.targets.size() > 5 ? Previews.get(c, s, c.targets.get(4)) : null;
        Previews.Tex xpFill =
                c.targets.size() > 5 ? Previews.get(c, s, c.targets.get(5)) : null;
        if (bar == null) {
            Draw.spinner(g, x + w / 2, y + h / 2, Math.max(3, Math.min(w, h) / 6));
            return;
        }
        // Converts 182-wide units to texture pixels, so larger textures are sampled in the same
        // proportions. A 364-wide bar gives k=2, a source width of 162 and a height of 44.
        float k = bar.w() / 182f;
        int cropW = 81; // width of the hotbar part shown, in 182-wide units
        // Fits the 81-unit crop within w minus a 2px margin per side, and the 22-unit height
        // within half the card. For w=100 and h=60, scale is min(1.185, 1.364), so dw=96 and
        // dh=26.
        float scale = Math.min((w - 4) / (float) cropW, h * 0.5f / 22f);
        int dw = Math.round(cropW * scale);
        int dh = Math.round(22f * scale);
        int xpGap = Math.round(4f * scale);
        int xpH = Math.max(2, Math.round(5f * scale));
        // The experience bar counts toward the centred height only once its texture resolves, so
        // the layout can shift when it loads.
        int total = dh + (xpBack != null ? xpGap + xpH : 0);
        int bx = x + (w - dw) / 2;
        int by = y + (h - total) / 2;
        g.blit(RenderPipelines.GUI_TEXTURED, bar.id(), bx, by, 0, 0, dw, dh,
                Math.round(cropW * k), Math.round(22f * k), bar.w(), bar.h(), -1);
        if (sel != null) { // selection frame over a slot
            int sx = bx + Math.round(19f * scale);
            int sy = by - Math.round(1f * scale);
            int sw = Math.round(24f * scale);
            // Height keeps the selection texture's aspect ratio.
            int sh = Math.round(24f * scale * sel.h() / sel.w());
            g.blit(RenderPipelines.GUI_TEXTURED, sel.id(), sx, sy, 0, 0,
                    sw, sh, sel.w(), sel.h(), sel.w(), sel.h(), -1);
        }
        if (xpBack != null) { // the experience bar below the hotbar
            float kx = xpBack.w() / 182f;
            int xy = by + dh + xpGap;
            g.blit(RenderPipelines.GUI_TEXTURED, xpBack.id(), bx, xy, 0, 0, dw, xpH,
                    Math.round(cropW * kx), xpBack.h(), xpBack.w(), xpBack.h(), -1);
            if (xpFill != null) {
                float kf = xpFill.w() / 182f;
                // The source width takes the same 65% of the crop as the drawn width, so the fill
                // is not squashed.
                int fillW = Math.round(dw * 0.65f);
                g.blit(RenderPipelines.GUI_TEXTURED, xpFill.id(), bx, xy, 0, 0,
                        fillW, xpH, Math.round(cropW * 0.65f * kf), xpFill.h(),
                        xpFill.w(), xpFill.h(), -1);
            }
        }
    }

    /**
     * A centred crosshair over a sky gradient with a ground strip, so a
     * translucent crosshair has something to show against.
     */
    private static void crosshair(
            GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, int w, int h) {
        int side = Math.min(w, h);
        int bx = x + (w - side) / 2;
        int by = y + (h - side) / 2;
        // The background is drawn before the texture check, so the spinner appears over it.
        g.fillGradient(bx, by, bx + side, by + side, 0xFF3A5A8A, 0xFF1A2A40);
        g.fill(bx, by + side * 2 / 3, bx + side, by + side, 0xFF2A4A2A);
        Previews.Tex tex = Previews.get(c, s, c.preview);
        if (tex == null) {
            Draw.spinner(g, x + w / 2, y + h / 2, Math.max(3, side / 6));
            return;
        }
        Draw.fitted(g, tex.id(), tex.w(), tex.h(), 0, 0, tex.w(), tex.h(),
                bx + side / 6, by + side / 6, side * 2 / 3, side * 2 / 3, -1);
    }

    /** Two full hearts followed by a half heart. */
    private static void hearts(
            GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, int w, int h) {
        Previews.Tex full = Previews.get(c, s, c.preview);
        // With a single target the half heart reuses the full heart texture.
        Previews.Tex half = c.targets.size() > 1 ? Previews.get(c, s, c.targets.get(1)) : full;
        if (full == null || half == null) {
            Draw.spinner(g, x + w / 2, y + h / 2, Math.max(3, Math.min(w, h) / 6));
            return;
        }
        // For w=66 and h=20, hs is min(20, 18)=18 and the hearts span 3*18+2=56, so hx = x + 5.
        int hs = (int) Math.min(w / 3.3f, h * 0.9f);
        int total = hs * 3 + 2;
        int hx = x + (w - total) / 2;
        int hy = y + (h - hs) / 2;
        for (int i = 0; i < 3; i++) {
            Previews.Tex t = i == 2 ? half : full;
            Draw.fitted(g, t.id(), t.w(), t.h(), 0, 0, t.w(), t.h(), hx + i * (hs + 1), hy, hs, hs, -1);
        }
    }

    private static void glint(
            GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, int w, int h) {
        Previews.Tex glint = Previews.get(c, s, c.preview);
        int side = Math.min(w, h);
        int bx = x + (w - side) / 2;
        int by = y + (h - side) / 2;
        if (glint == null) {
            Draw.spinner(g, x + w / 2, y + h / 2, Math.max(3, side / 6));
            return;
        }
        // A quarter of the glint texture, panned horizontally over time
        float t = Theme.time() * 0.12f;
        // u covers half the texture width, and the sampled region is also half wide, so u + region
        // never exceeds the texture width.
        int u = (int) ((t % 1f) * glint.w() / 2);
        g.blit(RenderPipelines.GUI_TEXTURED, glint.id(), bx, by, u, 0,
                side, side, glint.w() / 2, glint.h() / 2, glint.w(), glint.h(), 0xD8FFFFFF);
        // A diamond sword drawn over the glint
        TextureAtlasSprite sword = sprite(AtlasIds.ITEMS,
                Identifier.withDefaultNamespace("item/diamond_sword"));
        if (sword != null) {
            int is = side * 3 / 4;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sword,
                    bx + (side - is) / 2, by + (side - is) / 2, is, is);
        }
    }

    /**
     * Steve's face with its hat layer, covered by a pulsing overlay in the hit
     * colour when the style carries one.
     */
    private static void hit(
            GuiGraphicsExtractor g, Style s, int x, int y, int w, int h) {
        int side = Math.min(w, h);
        int bx = x + (w - side) / 2;
        int by = y + (h - side) / 2;
        // UV 8,8 (8x8) on the 64x64 skin is the face. The hat layer at 40,8 is drawn second so it
        // sits on top.
        g.blit(RenderPipelines.GUI_TEXTURED, STEVE, bx, by, 8, 8, side, side, 8, 8, 64, 64, -1);
        g.blit(RenderPipelines.GUI_TEXTURED, STEVE, bx, by, 40, 8, side, side, 8, 8, 64, 64, -1);
        if (s.payload() instanceof Specials.Hit hit) {
            int color = hit.argb();
            if (hit.rainbow()) {
                // Rainbow replaces the hit colour's own alpha with a fixed 0xB2.
                color = 0xB2000000 | (Px.hsv(Theme.time() * 0.3f % 1f, 1f, 1f) & 0xFFFFFF);
            }
            // Scales alpha between 55% and 100% of the colour's own.
            float pulse = 0.55f + 0.45f * (float) Math.abs(Math.sin(Theme.time() * 2.2f));
            int a = Math.round(Px.a(color) * pulse);
            g.fill(bx, by, bx + side, by + side, (a << 24) | (color & 0xFFFFFF));
        }
    }

    /**
     * A stone block framed by the outline in the style's colour, width,
     * rainbow and pulse, or a faint dark frame when the style has no outline.
     */
    private static void outline(
            GuiGraphicsExtractor g, Style s, int x, int y, int w, int h) {
        int side = Math.min(w, h) * 4 / 5;
        int bx = x + (w - side) / 2;
        int by = y + (h - side) / 2;
        // Stone as the outlined object, a grey square if its sprite is missing
        TextureAtlasSprite stone = sprite(AtlasIds.BLOCKS,
                Identifier.withDefaultNamespace("block/stone"));
        if (stone != null) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, stone, bx, by, side, side);
        } else {
            g.fill(bx, by, bx + side, by + side, 0xFF7A7A7A);
        }
        int color;
        int thick;
        if (s.payload() instanceof Specials.Outline o) {
            float t = Theme.time();
            color = o.argb();
            if (o.rainbow()) {
                color = (color & 0xFF000000) | (Px.hsv(t * 0.25f % 1f, 0.9f, 1f) & 0xFFFFFF);
            }
            if (o.pulse()) {
                // Alpha swings between 35% and 100% of the colour's own.
                float k = 0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(t * Math.PI * 1.6));
                color = (((int) (Px.a(color) * k)) << 24) | (color & 0xFFFFFF);
            }
            // Width grows with the preview only past 32px. For side=64 and width 2, four rings are
            // drawn.
            thick = Math.max(1, Math.round(o.width() * Math.max(1f, side / 32f)));
        } else {
            color = 0x66000000;
            thick = Math.max(1, side / 32);
        }
        for (int i = 0; i < thick; i++) {
            // Each ring sits one pixel further out, so the stone is never covered.
            Draw.border(g, bx - i - 1, by - i - 1, side + 2 * i + 2, side + 2 * i + 2, color);
        }
    }

    /**
     * The cape texture's back face on its natural 10x16 proportions, or a
     * "no cape" placeholder when the style carries none.
     */
    private static void cape(
            GuiGraphicsExtractor g, Font font, Style s, int x, int y, int w, int h) {
        // Any other payload, an empty key, or a null preview from CapeManager draws the
        // placeholder.
        String key = s.payload() instanceof Capes.Cape cp ? cp.key() : "";
        Identifier tex = key.isEmpty() ? null : CapeManager.preview(key);
        int ch = h;
        // Fits 10:16 by height, then by width if too wide. For w=40 and h=80, cw=50 exceeds w, so
        // cw=40 and ch=64.
        int cw = Math.round(ch * 10f / 16f);
        if (cw > w) {
            cw = w;
            ch = Math.round(cw * 16f / 10f);
        }
        int bx = x + (w - cw) / 2;
        int by = y + (h - ch) / 2;
        if (tex == null) {
            noCape(g, bx, by, cw, ch);
            return;
        }
        // The back face of the texture (UV 1,1,10,16) scaled in one pass.
        g.blit(RenderPipelines.GUI_TEXTURED, tex, bx, by, 1, 1, cw, ch, 10, 16, 64, 32, -1);
    }

    /** Dashed cape-sized frame crossed by a diagonal slash. */
    private static void noCape(GuiGraphicsExtractor g, int bx, int by, int cw, int ch) {
        // Translucent plate in place of the cape
        g.fillGradient(bx, by, bx + cw, by + ch, 0x40203050, 0x10203050);
        // Dashes and gaps are equal. The last dash is clipped at the edge.
        int dash = Math.max(2, cw / 5);
        for (int i = 0; i < cw; i += dash * 2) {
            int e = Math.min(cw, i + dash);
            g.fill(bx + i, by, bx + e, by + 1, 0x997F9BBF);
            g.fill(bx + i, by + ch - 1, bx + e, by + ch, 0x997F9BBF);
        }
        for (int i = 0; i < ch; i += dash * 2) {
            int e = Math.min(ch, i + dash);
            g.fill(bx, by + i, bx + 1, by + e, 0x997F9BBF);
            g.fill(bx + cw - 1, by + i, bx + cw, by + e, 0x997F9BBF);
        }
        // Diagonal slash from bottom left to top right
        int t = Math.max(1, cw / 12);
        // At least two steps, so steps - 1 is never zero. One step per pixel of the longer side
        // keeps squares touching.
        int steps = Math.max(2, Math.max(cw, ch));
        int inset = Math.max(2, cw / 6);
        for (int i = 0; i < steps; i++) {
            float f = i / (float) (steps - 1);
            int px = bx + inset + Math.round((cw - 2 * inset - t) * f);
            // The slash rises as f grows. Subtracting t keeps the last square inside the inset.
            int py = by + ch - inset - t - Math.round((ch - 2 * inset - t) * f);
            g.fill(px, py, px + t, py + t, 0xB0FF6A7E);
        }
    }

    /**
     * A split day and night sky drawn procedurally from the style's palette:
     * day and night gradients, a sunset glow where the halves meet, twinkling
     * stars on the night side, the sun and moon, and cloud wisps. Colours
     * follow the palette's drift over time; defaults are used without a sky.
     */
    private static void sky(
            GuiGraphicsExtractor g, VCollection c, Style s, int x, int y, int w, int h) {
        Skies.Sky k = s.payload() instanceof Skies.Sky sk ? sk : null;
        long now = Util.getMillis();
        // All colours drift on the same millisecond clock. The OR forces full opacity whatever
        // alpha the palette holds.
        int dayTop = k == null ? 0xFF78A7FF : 0xFF000000 | k.drift(k.dayTop(), now);
        int dayFog = k == null ? 0xFFC0D8FF : 0xFF000000 | k.drift(k.dayFog(), now);
        int nightTop = k == null ? 0xFF02030A : 0xFF000000 | k.drift(k.nightTop(), now);
        int nightFog = k == null ? 0xFF0B0E1A : 0xFF000000 | k.drift(k.nightFog(), now);
        int sunset = k == null ? 0xFFFF7A3A
                : k.hasSunset() ? 0xFF000000 | k.drift(k.sunset(), now) : 0xFFFF7A3A;
        // Stars are never dimmer than half. Values above 1 are clamped to 255 where the star is
        // drawn.
        float stars = k == null ? 0.5f : Math.max(0.5f, k.starsMin());
        int starColor = k == null ? -1 : 0xFF000000 | k.drift(k.starColor(), now);
        int half = w / 2;
        // Day half and night half
        g.fillGradient(x, y, x + half, y + h, dayTop, dayFog);
        g.fillGradient(x + half, y, x + w, y + h, nightTop, nightFog);
        // The sunset glow sits low between the halves
        int glowW = Math.max(6, w / 4);
        // Each glow fades from transparent at its outer edge to alpha 0x70 at the seam.
        Theme.hGradient(g, x + half - glowW, y + h * 3 / 5, x + half, y + h,
                sunset & 0x00FFFFFF, 0x70000000 | (sunset & 0x00FFFFFF));
        Theme.hGradient(g, x + half, y + h * 3 / 5, x + half + glowW, y + h,
                0x70000000 | (sunset & 0x00FFFFFF), sunset & 0x00FFFFFF);
        // Twinkling stars on the night side
        int count = Math.max(6, w * h / 90);
        for (int i = 0; i < count; i++) {
            // A star at hash 1.0 lands on x + w - 1, still inside the card. The index-based hash
            // keeps each star in place from frame to frame.
            int sx = x + half + 1 + (int) (hash(i, 7) * (w - half - 2));
            int sy = y + 1 + (int) (hash(i, 13) * (h * 0.75f));
            // Adding i puts each star out of phase.
            float tw = 0.5f + 0.5f * (float) Math.sin(Theme.time() * 2f + i);
            int a = Math.round(255f * stars * (0.45f + 0.55f * tw));
            g.fill(sx, sy, sx + 1, sy + 1, (Math.min(255, a) << 24) | (starColor & 0x00FFFFFF));
        }
        // Sun on the day side, moon on the night side
        float sunScale = k == null ? 1f : k.sunScale();
        float moonScale = k == null ? 1f : k.moonScale();
        int base = Math.max(6, Math.min(half, h) / 3);
        // Targets 0 and 1 are the sun and moon. Missing ones are omitted without a spinner.
        Previews.Tex sun = c.targets.isEmpty() ? null : Previews.get(c, s, c.targets.get(0));
        Previews.Tex moon = c.targets.size() > 1 ? Previews.get(c, s, c.targets.get(1)) : null;
        int ss = Math.round(base * sunScale);
        int ms = Math.round(base * moonScale * 0.8f);
        if (sun != null) {
            g.blit(RenderPipelines.GUI_TEXTURED, sun.id(), x + half / 2 - ss / 2, y + h / 3 - ss / 2,
                    0, 0, ss, ss, sun.w(), sun.h(), sun.w(), sun.h(), -1);
        }
        if (moon != null) {
            g.blit(RenderPipelines.GUI_TEXTURED, moon.id(),
                    x + half + (w - half) / 2 - ms / 2, y + h / 3 - ms / 2,
                    0, 0, ms, ms, moon.w(), moon.h(), moon.w(), moon.h(), -1);
        }
        // Cloud wisps, in the sky's cloud colour when it has clouds
        int cloud = (k != null && k.hasClouds())
                ? 0xFF000000 | k.drift(k.cloudColor(), now) : -1;
        int cy = y + h * 3 / 4;
        g.fill(x + 3, cy, x + half / 2 + 2, cy + 2, 0xC0000000 | (cloud & 0x00FFFFFF));
        g.fill(x + half / 3, cy + 3, x + half - 3, cy + 5, 0xA0000000 | (cloud & 0x00FFFFFF));
        g.fill(x + half + 4, cy + 1, x + half + half / 2, cy + 3,
                0x50000000 | (Px.scale(cloud, 0.3f) & 0x00FFFFFF));
    }

    /** Stable pseudo-random 0..1 from an index and a salt. */
    private static float hash(int i, int salt) {
        // Relies on int multiplication wrapping, which Java defines. The result keeps 24 bits
        // divided by 2^24-1, so it can reach 1.0 inclusive.
        int h = i * 374761393 + salt * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFFFF) / 16777215f;
    }

    private static TextureAtlasSprite sprite(Identifier atlasId, Identifier id) {
        try {
            Minecraft mc = Minecraft.getInstance();
            TextureAtlas atlas = mc.getAtlasManager().getAtlasOrThrow(atlasId);
            TextureAtlasSprite sp = atlas.getSprite(id);
            // A missing sprite and any lookup failure both return null, so the sword is skipped
            // and stone becomes a grey square.
            return sp == atlas.missingSprite() ? null : sp;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
