package net.privetia.moonvisuals.ui;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.privetia.moonvisuals.TextAudit;
import net.privetia.msclient.ui.Anim;
import net.privetia.msclient.ui.Theme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.joml.Matrix3x2f;

/**
 * Shared immediate-mode primitives used across UI pages: bordered boxes,
 * hitTest buttons (with an eased hover blend), small sprite glyphs and
 * panel borders. Every page builds on these so the window stays visually
 * coherent.
 */
final class Draw {
	private Draw() {
	}

	// Palette (ARGB). Red is reserved for hazards only.
	static final int PANEL = 0xE6050A18;
	static final int FIELD = 0xCC0B1528;
	static final int HOVER = 0xE0153062;
	static final int LINE = 0xFF2A4C80;
	static final int BLUE = 0xFF2E7BDB;
	static final int CYAN = 0xFF3FA9FF;
	static final int WHITE = 0xFFFFFFFF;
	static final int ICE = 0xFFE4F0FF;
	static final int DIM = 0xFF7F9BBF;
	static final int HINT = 0xFF667C9C;
	static final int GOLD = 0xFFFFC94A;
	static final int DANGER = 0xFFFF4A5A;

	private static final Map<Long, Anim.Hover> HOVERS = new HashMap<>();

	/**
	 * Eased hover blend for a hitTest area: it climbs while hovered and
	 * settles back on leave, so buttons shift color instead of snapping.
	 */
	static float hover(int x, int y, int w, int h, boolean on) {
		// Packs the low 16 bits of x, y, w and h into one long. Masking first keeps negative
		// values from sign-extending over the other fields. Rects that differ only above 16 bits
		// share one blend.
		long key = ((long) (x & 0xFFFF) << 48) | ((long) (y & 0xFFFF) << 32) | ((long) (w & 0xFFFF) << 16) | (h & 0xFFFF);
		Anim.Hover a = HOVERS.get(key);
		if (a == null) {
			// A rect that is not hovered and has no entry returns 0 without allocating, so
			// untouched buttons add nothing to the map.
			if (!on) return 0;
			// The map is emptied wholesale once it passes 600 entries, so blends in progress
			// restart from rest.
			if (HOVERS.size() > 600) HOVERS.clear();
			a = new Anim.Hover();
			HOVERS.put(key, a);
		}
		return a.step(on, 0.09f);
	}

	/**
	 * Draws 1px lines inside the rect. Corner pixels are filled twice, so a translucent color
	 * shows darker there.
	 */
	static void border(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
		g.fill(x, y, x + w, y + 1, color);
		g.fill(x, y + h - 1, x + w, y + h, color);
		g.fill(x, y, x + 1, y + h, color);
		g.fill(x + w - 1, y, x + w, y + h, color);
	}

	static void window(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		// Over a live world, back the card with an opaque dark fill.
		if (Minecraft.getInstance().level != null) g.fill(x, y, x + w, y + h, 0xFF040A18);
		Theme.card(g, x, y, w, h, 1f);
	}

	/** A window that always has an opaque backing, with or without a world. */
	static void solidWindow(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		g.fill(x, y, x + w, y + h, 0xFF040A18);
		Theme.card(g, x, y, w, h, 1f);
	}

	/**
	 * Soft radial light (the universal bloom/halo sprite, generated once in
	 * code) stretched over the target rect; the color tints it.
	 */
	private static Identifier glow;

	static void glow(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
		// Built on the first call only, then reused through the registered id.
		if (glow == null) {
			NativeImage img = new NativeImage(64, 64, false);
			for (int py = 0; py < 64; py++) {
				for (int px = 0; px < 64; px++) {
					// Centering on 31.5 makes the 64px grid symmetric. d reaches 1 at the edge
					// midpoints, and the corners lie beyond 1, so they get zero alpha.
					float dx = (px - 31.5f) / 31.5f, dy = (py - 31.5f) / 31.5f;
					float d = (float) Math.sqrt(dx * dx + dy * dy);
					float a = Math.max(0f, 1f - d);
					// Smoothstep 3a²-2a³ softens the falloff: a=1 stays 1 at the center, and a=0.5
					// stays 0.5.
					a = a * a * (3f - 2f * a);
					// Every color channel is full white, so only alpha varies and the blit color
					// alone sets the tint.
					img.setPixel(px, py, ((int) (a * 255) << 24) | 0xFFFFFF);
				}
			}
			glow = Identifier.fromNamespaceAndPath("moonvisuals", "ui/glow");
			Minecraft.getInstance().getTextureManager().register(glow, new DynamicTexture(
				() -> "MoonVisuals glow", img));
		}
		// The whole 64x64 texture is stretched over w by h.
		g.blit(RenderPipelines.GUI_TEXTURED, glow, x, y, 0, 0, w, h, 64, 64, 64, 64, color);
	}

	/** Blocky button with centered label; returns true while hovered. */
	static boolean button(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, String label,
			boolean selected, boolean enabled, int mx, int my) {
		// Disabled buttons never report hover, so their blend only decays.
		boolean hovered = enabled && inside(mx, my, x, y, w, h);
		float hv = hover(x, y, w, h, hovered);
		TextAudit.fit("button", label, font.width(label), w - 4);
		if (selected) {
			Theme.bevel(g, x, y, w, h, Theme.lerpRgb(0x3FA9FF, 0x5CB8FF, hv), 0xA8DCFF, 0x1F6FB8, 1f);
			Theme.snowCap(g, x, y, w, 1f, w * 3 + h);
		} else {
			if (enabled) {
				// Hover brightens the block itself.
				Theme.blueBlock(g, x, y, w, h, hv, 1f);
				if (h >= 14) Theme.snowCap(g, x, y, w, 1f, w * 3 + h);
			} else {
				Theme.bevel(g, x, y, w, h, 0x1A2233, 0x2E3A50, 0x0E131D, 1f);
			}
		}
		int fg = enabled ? WHITE : DIM;
		// (h - 8) / 2 centers an 8px glyph row, and tall buttons lift it 1px. For example, h=20
		// puts the text at y+5.
		g.centeredText(font, label, x + w / 2, y + (h - 8) / 2 - (h >= 14 ? 1 : 0), fg);
		return hovered;
	}

	/**
	 * A call-to-action button: a pulsing glow at rest, animated from
	 * {@link Theme#time()}, an intense hover and a slim sheen sweep while hovered.
	 */
	static boolean accent(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, String label, int mx, int my) {
		boolean hovered = inside(mx, my, x, y, w, h);
		float hv = hover(x, y, w, h, hovered);
		TextAudit.fit("accent", label, font.width(label), w - 4);
		// Always-on idle glow so the action reads as action from across the menu.
		float pulse = 0.5f + 0.5f * (float) Math.sin(Theme.time() * 2.4f);
		// The idle pulse reaches at most 35% of full hover, and hover takes over once hv passes
		// it.
		Theme.bevel(g, x, y, w, h, Theme.lerpRgb(0x2A8FE0, 0x4FB4FF, Math.max(hv, 0.35f * pulse)), 0xB8E2FF, 0x124E8C, 1f);
		// A sheen sweeps across the button while it is hovered.
		if (hv > 0.01f) {
			// The band start sweeps from x-24 to x+w once every 1/0.9 units of Theme.time(). It is
			// 24px wide: brightening over the first 12px and fading over the next 12px, clamped
			// inside the 1px edge.
			int bandX = x + Math.round((w + 24) * ((Theme.time() * 0.9f) % 1f)) - 24;
			Theme.hGradient(g, Math.max(x + 1, bandX), y + 1, Math.min(x + w - 1, bandX + 12), y + h - 1,
				Theme.argb(0f, 0xFFFFFF), Theme.argb(0.22f * hv, 0xFFFFFF));
			Theme.hGradient(g, Math.max(x + 1, bandX + 12), y + 1, Math.min(x + w - 1, bandX + 24), y + h - 1,
				Theme.argb(0.22f * hv, 0xFFFFFF), Theme.argb(0f, 0xFFFFFF));
		}
		// Glittering frost crest: CTAs shimmer from rest so they stand out without hover.
		Theme.snowCap(g, x, y, w, 1f, w * 11 + h);
		g.centeredText(font, label, x + w / 2, y + (h - 8) / 2 - (h >= 14 ? 1 : 0), WHITE);
		return hovered;
	}

	static boolean inside(int mx, int my, int x, int y, int w, int h) {
		// Right and bottom edges are exclusive, matching the extent that fill covers.
		return mx >= x && my >= y && mx < x + w && my < y + h;
	}

	/** The smallest scale a line may be squeezed to before it is truncated instead. */
	static final float MIN_SQUEEZE = 0.8f;

	/** Truncate a label to fit, appending "...". */
	static String fit(Font font, String s, int w) {
		if (font.width(s) <= w) return s;
		// Reserves room for "..." first. A slot narrower than "..." yields "..." alone, which can
		// still overflow w. Trailing spaces are dropped so the cut never ends in " ...".
		String cut = font.plainSubstrByWidth(s, Math.max(0, w - font.width("..."))).stripTrailing();
		return cut + "...";
	}

	/** Whether s fits even squeezed no smaller than {@link #MIN_SQUEEZE}. */
	static boolean whole(Font font, String s, int w) {
		// For example, a 100px line still counts as whole in an 80px slot.
		return font.width(s) * MIN_SQUEEZE <= w;
	}

	/**
	 * Draw a line into a slot of width w: a too-wide line for which {@link #whole}
	 * holds is scaled down to fit the slot exactly, any other too-wide line is
	 * truncated. Returns whether the line is shown whole.
	 */
	static boolean line(GuiGraphicsExtractor g, Font font, String s, int x, int y, int w, int color,
	                    boolean center, boolean shadow) {
		int tw = font.width(s);
		if (tw > w && whole(font, s, w)) {
			// k lies between MIN_SQUEEZE and 1, because whole() held and tw > w.
			float k = (float) w / tw;
			var pose = g.pose();
			pose.pushMatrix();
			// With center, x is the slot's middle. The y shift keeps shrunken glyphs centered on
			// the 9px line: for k=0.8, it lowers them by 0.9px.
			pose.translate(center ? x - w / 2f : x, y + (1f - k) * 4.5f);
			pose.scale(k, k);
			g.text(font, s, 0, 0, color, shadow);
			pose.popMatrix();
			return true;
		}
		String shown = tw <= w ? s : fit(font, s, w);
		int sx = center ? x - font.width(shown) / 2 : x;
		g.text(font, shown, sx, y, color, shadow);
		// fit() is only reached when the line is too wide and always builds a new string, so
		// identity tells whether it was truncated.
		return shown == s;
	}

	/**
	 * Small text: same glyphs, drawn scaled down, for captions that
	 * must read quietly under their main line.
	 */
	static void small(GuiGraphicsExtractor g, Font font, String s, int x, int y, int color) {
		var pose = g.pose();
		pose.pushMatrix();
		pose.translate(x, y);
		pose.scale(0.75f, 0.75f);
		g.text(font, s, 0, 0, color, false);
		pose.popMatrix();
	}

	static int smallWidth(Font font, String s) {
		// Matches the 0.75 scale used by small().
		return Math.round(font.width(s) * 0.75f);
	}

	/**
	 * A single line scrolled by distance and eased time: it rests, glides to its
	 * end, pauses and glides back, centered when short. since is the time in
	 * millis the motion started from.
	 */
	static void marquee(GuiGraphicsExtractor g, Font font, String s, int x, int y, int w, int color, long since) {
		int tw = font.width(s);
		if (tw <= w) {
			g.text(font, s, x + (w - tw) / 2, y, color, true);
			return;
		}
		float travel = tw - w;
		// Glides at 30px per second, taking at least 300ms. For example, 90px of travel takes a
		// 3000ms run, giving a 7400ms cycle.
		float run = Math.max(300f, travel / 30f * 1000f);
		float wait = 700f;
		float cycle = 2f * (wait + run);
		// If since lies in the future, the remainder is negative, and the text rests at its start.
		float t = (Util.getMillis() - since) % cycle;
		float off;
		if (t < wait) off = 0;
		else if (t < wait + run) off = Anim.smooth((t - wait) / run) * travel;
		else if (t < 2 * wait + run) off = travel;
		else off = (1 - Anim.smooth((t - 2 * wait - run) / run)) * travel;
		// The clip is the fixed slot, 2px above the line and 10px down, so the shifted line and
		// its shadow stay inside it.
		g.enableScissor(x, y - 2, x + w, y + 10);
		var pose = g.pose();
		pose.pushMatrix();
		pose.translate(-off, 0);
		// Mark the text as scrolling for the audit while it is drawn offset.
		TextAudit.scrolling(true);
		g.text(font, s, x, y, color, true);
		TextAudit.scrolling(false);
		pose.popMatrix();
		g.disableScissor();
	}

	/** Right-pointing play triangle. */
	static void play(GuiGraphicsExtractor g, int x, int y, int color) {
		for (int i = 0; i < 4; i++) {
			// Column i spans rows i through 6-i, giving heights 7, 5, 3 and 1.
			g.fill(x + i, y + i, x + i + 1, y + 7 - i, color);
		}
	}

	/** 7x7 star glyph. */
	static void star(GuiGraphicsExtractor g, int x, int y, int color) {
		int[] rows = {
			0b0010000,
			0b0010000,
			0b1111111,
			0b0111110,
			0b0011100,
			0b0110110,
			0b1000001
		};
		for (int ry = 0; ry < rows.length; ry++) {
			for (int rx = 0; rx < 7; rx++) {
				// Bit 6 is the leftmost pixel of each row.
				if (((rows[ry] >> (6 - rx)) & 1) != 0) {
					g.fill(x + rx, y + ry, x + rx + 1, y + ry + 1, color);
				}
			}
		}
	}

	/** Tiny checkmark. */
	static void check(GuiGraphicsExtractor g, int x, int y, int color) {
		int[][] px = {{0, 3}, {1, 4}, {2, 5}, {3, 4}, {4, 3}, {5, 2}, {6, 1}, {7, 0}};
		for (int[] p : px) {
			// Each point is 2px tall, which thickens the stroke.
			g.fill(x + p[0], y + p[1], x + p[0] + 1, y + p[1] + 2, color);
		}
	}

	/**
	 * Aspect-correct blit: a rw by rh piece of an atlas fits inside the box
	 * proportionally and centered, so irregular assets (tall tiles, wide skins)
	 * are never stretched. Upscales snap to whole steps to keep pixels crisp.
	 */
	static void fitted(GuiGraphicsExtractor g, Identifier tex, int texW, int texH,
			int u, int v, int rw, int rh, int x, int y, int w, int h, int color) {
		if (rw <= 0 || rh <= 0 || w <= 0 || h <= 0) return;
		float scale = Math.min((float) w / rw, (float) h / rh);
		// Downscales keep their fractional factor. For example, a 16px piece in a 40px box gives
		// 2.5, floored to 2, drawn 32px wide with a 4px margin each side.
		if (scale >= 1f) scale = (float) Math.floor(scale); // enlarge only in whole steps
		int dw = Math.max(1, Math.round(rw * scale));
		int dh = Math.max(1, Math.round(rh * scale));
		g.blit(RenderPipelines.GUI_TEXTURED, tex, x + (w - dw) / 2, y + (h - dh) / 2,
			u, v, dw, dh, rw, rh, texW, texH, color);
	}

	/**
	 * A block drawn as a 3D cube: the top face with {@code top} and two
	 * shaded side faces with {@code side} (a different texture when top and
	 * sides differ, as on grass), centered on cx, with the top corner at cy-size.
	 */
	static void cube(GuiGraphicsExtractor g, Previews.Tex top, Previews.Tex side, int cx, int cy, int size) {
		cube(g, top, side, cx, cy, size, 0xFFFFFFFF);
	}

	static void cube(GuiGraphicsExtractor g, Previews.Tex top, Previews.Tex side, int cx, int cy, int size, int topTint) {
		// a is size·cos30° and b is size/2: the half-width and half-height of the isometric top
		// diamond.
		float a = size * 0.866f, b = size * 0.5f;
		float y0 = cy - size;
		var pose = g.pose();
		if (top != null) {
			pose.pushMatrix();
			// Each matrix maps the 16x16 face that face() draws. Here the top face runs from the
			// left corner (cx-a, y0+b) up to the top corner (cx, y0).
			pose.mul(new Matrix3x2f(a / 16f, -b / 16f, a / 16f, b / 16f, cx - a, y0 + b));
			face(g, top, topTint);
			pose.popMatrix();
		}
		if (side != null) {
			pose.pushMatrix();
			// The left face hangs below the top's left edge, tinted lighter than the right face.
			pose.mul(new Matrix3x2f(a / 16f, b / 16f, 0, size / 16f, cx - a, y0 + b));
			face(g, side, 0xFFC4C4C4);
			pose.popMatrix();
			pose.pushMatrix();
			pose.mul(new Matrix3x2f(a / 16f, -b / 16f, 0, size / 16f, cx, y0 + 2 * b));
			face(g, side, 0xFF969696);
			pose.popMatrix();
		}
	}

	private static void face(GuiGraphicsExtractor g, Previews.Tex t, int color) {
		// A frameH inside the texture limits the face to the first frame of a strip. Zero or
		// negative uses the whole height.
		int fh = t.frameH() > 0 ? Math.min(t.frameH(), t.h()) : t.h();
		g.blit(RenderPipelines.GUI_TEXTURED, t.id(), 0, 0, 0, 0, 16, 16, t.w(), fh, t.w(), t.h(), color);
	}

	/** A spinning ring. */
	static void spinner(GuiGraphicsExtractor g, int cx, int cy, int r) {
		Theme.ring(g, cx, cy, r, 0.8f, Theme.time());
	}
}
