/*
 * Turns the equipped styles into the pack's non-art effects: sky colours, stars, sun and moon
 * scale, selection outline, hit colour, grass untint and container label colour. Once per tick,
 * tick() reads the equipped styles into static fields, and the render-side hooks (skyValue, stars,
 * sunScale, outlineColor, labelColor and the rest) only read those fields back. A sky change does
 * not switch at once: it fades over SKY_FADE_MS from a weighted blend of earlier skies held in
 * fadeFrom. The label colour is slow to work out, so the tick starts a background job, and a job
 * counter under LABEL_LOCK makes sure only the newest result is kept.
 */
package net.privetia.moonvisuals.engine;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.privetia.moonvisuals.mixin.OverlayTextureAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.AbstractMountInventoryScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CrafterScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.GrindstoneScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ItemCombinerScreen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Util;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.dimension.DimensionType;

import org.joml.Vector4f;

/**
 * One home for everything the pack changes that isn't built from the art: the sky's colours,
 * stars, sun and moon, the selection outline, the hit colour and the recoloured labels.
 */
public final class Effects {

    /**
     * Holds only static state and is never instantiated.
     */
    private Effects() {}

    /** One stop in a blend: a sky (or null for vanilla) and its share of the mix. */
    private record Part(Skies.Sky sky, float weight) {}

    /**
     * What the sky fades <em>from</em>: usually a single {@link Part}, but when a new sky
     * interrupts a fade already under way it is the blend of everything that came before, so
     * stepping quickly through skies never snaps to any single sky.
     */
    private record From(List<Part> parts) {
        /** A blend keeps at most this many skies; any under one percent go. */
        private static final int MAX_PARTS = 48;

        /**
         * A blend made of one sky (null for vanilla) that carries all the weight.
         */
        static From of(Skies.Sky s) {
            return new From(List.of(new Part(s, 1f)));
        }

        /** Whether every part is vanilla. */
        boolean vanilla() {
            // True only when every part is null; a blend that mixes even a little of a real sky
            // still needs styling.
            for (Part p : parts) if (p.sky() != null) return false;
            return true;
        }

        /** The same blend with {@code target} poured in: {@code t} is how much of the new sky
         * lands here. Called mid-fade it re-aims without snapping anything back. */
        From then(Skies.Sky target, float t) {
            // Scales every old weight by (1 - t), adds the target at t, merges repeats, trims and
            // renormalises. Example: {A:1} then B at t=0.25 gives {A:0.75, B:0.25}; a further C at
            // t=0.5 gives {C:0.5, A:0.375, B:0.125}.
            List<Part> out = new ArrayList<>();
            for (Part p : parts) add(out, p.sky(), p.weight() * (1f - t));
            add(out, target, t);
            // Sorting heaviest first means the trim below always removes the lightest parts, while
            // at least one part always stays.
            out.sort((a, b) -> Float.compare(b.weight(), a.weight()));
            // Keep the largest, drop the negligible tail.
            while (out.size() > MAX_PARTS || (out.size() > 1 && out.get(out.size() - 1).weight() < 0.01f))
                out.remove(out.size() - 1);
            // Trimming loses weight, so the rest is divided by its sum to keep the total at 1,
            // which is what fromValue and scale expect.
            float sum = 0f;
            for (Part p : out) sum += p.weight();
            List<Part> norm = new ArrayList<>(out.size());
            for (Part p : out) norm.add(new Part(p.sky(), p.weight() / sum));
            return new From(List.copyOf(norm));
        }

        /**
         * Uses Objects.equals, so a sky already in the list, including null for vanilla, gains
         * weight and gets no second entry.
         */
        private static void add(List<Part> out, Skies.Sky s, float w) {
            for (int i = 0; i < out.size(); i++)
                if (Objects.equals(out.get(i).sky(), s)) {
                    out.set(i, new Part(s, out.get(i).weight() + w));
                    return;
                }
            out.add(new Part(s, w));
        }
    }

    // ---------------- sky ----------------

    private static volatile Skies.Sky sky; // null = vanilla
    /** The blend the fade travels from. */
    private static volatile From fadeFrom = From.of(null);
    /**
     * Halving keeps the start far in the past, so skyFade() returns 1 from the outset, and
     * getMillis() minus this value cannot overflow the way it would with Long.MIN_VALUE itself.
     */
    private static volatile long fadeStart = Long.MIN_VALUE >> 1;
    private static boolean skyKnown; // first tick just records, so a sky saved in options doesn't fade in from vanilla

    /** How long a sky change takes to fade in. */
    private static final float SKY_FADE_MS = 1600f;

    /**
     * Volatile because the tick writes it and the render hooks read it.
     */
    private static volatile Specials.Outline outline;
    private static Specials.Hit hit;
    // Whether our hit colour has been written to the overlay texture at all.
    private static boolean hitWritten;

    /** Whether the equipped grass style paints, so the grass tint is dropped. */
    public static volatile boolean untintGrass;
    private static boolean grassKnown; // first tick only records, without a redraw

    /** Apply what the collections say, once per tick. */
    public static void tick(Minecraft mc) {
        // A null or non-sky payload counts as vanilla (null).
        Style s = Engine.equipped(Registry.get("sky"));
        Skies.Sky next = (s != null && s.payload() instanceof Skies.Sky k) ? k : null;
        // Here `sky` is still the previous target, so the fade source is built from what was
        // showing until now.
        if (!Objects.equals(next, sky)) {
            if (skyKnown && mc.level != null) {
                // Re-aim from wherever the fade is, so a new sky mid-fade blends from the blend
                // in progress.
                float f = skyFade();
                From old = fadeFrom;
                // A finished fade starts from the old sky alone. Otherwise the old target is
                // poured into the current blend at the eased progress f. Example: midway from
                // vanilla to A at f=0.4, picking B gives the source {vanilla:0.6, A:0.4}.
                fadeFrom = f >= 1f ? From.of(sky) : old.then(sky, f);
                // Restarts the clock so the fade runs from 0 toward `next`.
                fadeStart = Util.getMillis();
            }
            // On the first tick, or with no level loaded, the sky changes with no fade because
            // fadeFrom and fadeStart stay as they were.
            sky = next;
        }
        skyKnown = true;
        Style o = Engine.equipped(Registry.get("outline"));
        // Re-read every tick; a null field makes outlineColor and outlineWidth return vanilla's
        // values.
        outline = (o != null && o.payload() instanceof Specials.Outline ol) ? ol : null;
        Style h = Engine.equipped(Registry.get("hit_color"));
        hit = (h != null && h.payload() instanceof Specials.Hit hp) ? hp : null;
        // Runs every tick so a rainbow hit colour can change over time.
        updateHitColor(mc);
        boolean untint = Engine.paints(Registry.get("grass"));
        if (!grassKnown || untint != untintGrass) {
            // False only on the first pass, so the initial value is recorded without a level
            // redraw.
            boolean changed = grassKnown;
            grassKnown = true;
            untintGrass = untint;
            // Mid-session: redraw, or the switch would wait for something else to move.
            if (changed && mc.level != null) mc.levelExtractor.allChanged();
        }
        // The inventory's label colour is read from the inventory art, which is slow work:
        // the tick builds a key and hands the rest to a worker.
        Style ivs = Engine.equipped(Registry.get("inventory"));
        // Empty means vanilla labels. Otherwise the key is the style id, plus the image's identity
        // hash for custom entries, so a new image under the same id still counts as a change.
        String invKey = (ivs == null || ivs.keepsTextures())
                ? "" : ivs.id() + (ivs.payload() instanceof Custom.Entry e ? "@" + System.identityHashCode(e.img()) : "");
        // Keyed by the source generation as well, so newly arrived textures are read again.
        if (!invKey.equals(inventoryStyle) || inventoryGen != Sources.generation()) {
            inventoryStyle = invKey;
            inventoryGen = Sources.generation();
            // The job number is taken under the lock so it lines up with the check the worker does
            // before it writes.
            final int job;
            synchronized (LABEL_LOCK) {
                job = ++labelJob; // whatever was asked before is now stale
                if (invKey.isEmpty()) label = VANILLA_LABEL; // a free answer costs no worker
            }
            // The worker keeps its own job number and the style captured here, so later ticks
            // cannot change what it reads.
            if (!invKey.isEmpty()) Util.backgroundExecutor().execute(() -> {
                LabelTone.Tone t = labelTone(ivs);
                // vanilla's label grey means no recolour
                Label l = (t == null || t.color() == LabelTone.VANILLA)
                        ? VANILLA_LABEL : new Label(t.color(), t.shadow());
                synchronized (LABEL_LOCK) {
                    if (labelJob == job) label = l; // nobody switched again meanwhile
                }
            });
        }
    }

    /** The inventory style key the label was last read for. */
    private static String inventoryStyle;
    /** The source generation the label was last read against. */
    private static int inventoryGen = -1;
    /** Bumped for each label request, so a stale worker result is dropped. */
    private static int labelJob;

    /** Picks the label colour from the style's inventory art; runs on a worker. Null if it fails. */
    private static LabelTone.Tone labelTone(Style s) {
        // Used only for the duration in the log line.
        long t0 = System.nanoTime();
        try {
            // Gives LabelTone.pick the inventory, chest, creative and mount screens, each with its
            // own label boxes.
            LabelTone.Tone t = LabelTone.pick(
                    sheet(s, "gui/container/inventory", LabelTone.INVENTORY),
                    sheet(s, "gui/container/generic_54", LabelTone.CHEST),
                    sheet(s, "gui/container/creative_inventory/tab_items", LabelTone.CREATIVE),
                    sheet(s, "gui/container/horse", LabelTone.MOUNT));
            MoonLog.info("label colour for {}: {}{} (contrast {}) in {} ms", s.id(),
                    Integer.toHexString(t.color()), t.shadow() ? " with shadow" : "",
                    String.format(Locale.ROOT, "%.1f", t.contrast()), (System.nanoTime() - t0) / 1_000_000L);
            return t;
        } catch (RuntimeException e) {
            MoonLog.warn("could not pick the label colour for {}: {}", s.id(), e.toString());
            return null;
        }
    }

    // One texture as the style paints it, with the boxes the labels sit in.
    private static LabelTone.Sheet sheet(Style s, String atlasPath, LabelTone.Box[] boxes) {
        // The source image may be missing; the sheet is then built with a null image and no error
        // is raised here.
        Target t = Target.tex(atlasPath);
        Sources.Source src = Sources.load(t);
        return new LabelTone.Sheet(s.painterFor(t), src == null ? null : src.img(), s.ownAlphaFor(t), boxes);
    }

    /**
     * The styled value of a sky attribute, or null to keep vanilla's. Only overworld sky,
     * fog, sunrise, cloud colours and star brightness are touched.
     */
    public static Object skyValue(EnvironmentAttributeProbe probe, EnvironmentAttribute<?> attribute,
            float partialTicks, Object vanilla) {
        // Each volatile field is read once so one call uses a single consistent state, even if a
        // tick changes the fields in between.
        Skies.Sky k = sky;
        float fade = skyFade();
        From from = fadeFrom;
        // Keeps vanilla when nothing is styled and no fade from a styled sky is still running, on
        // re-entry, or when there is no vanilla value to build on.
        if ((k == null && (fade >= 1f || from.vanilla())) || depth > 0 || vanilla == null) return null;
        boolean color = attribute == EnvironmentAttributes.SKY_COLOR || attribute == EnvironmentAttributes.FOG_COLOR
                || attribute == EnvironmentAttributes.SUNRISE_SUNSET_COLOR
                || attribute == EnvironmentAttributes.CLOUD_COLOR;
        if (!color && attribute != EnvironmentAttributes.STAR_BRIGHTNESS) return null;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // depth is a plain counter, so styling runs only on the client thread and only under an
        // overworld skybox.
        if (level == null || !mc.isSameThread() || level.dimensionType().skybox() != DimensionType.Skybox.OVERWORLD)
            return null;
        // Guards against re-entry while reading the sun angle through the probe.
        depth++;
        try {
            float day = daylight(probe, partialTicks);
            float rain = level.getRainLevel(partialTicks);
            float thunder = level.getThunderLevel(partialTicks);
            long now = Util.getMillis();
            Object to = styled(k, attribute, vanilla, day, rain, thunder, now);
            // Once the fade is done the target's value is used directly; null here still means
            // keep vanilla.
            if (fade >= 1f) return to;
            // A target that keeps vanilla for this attribute fades toward the vanilla value, not
            // toward nothing.
            return blend(fromValue(from, attribute, vanilla, day, rain, thunder, now), to == null ? vanilla : to, fade);
        } catch (RuntimeException e) {
            // On any failure the attribute keeps vanilla's value.
            return null;
        } finally {
            depth--;
        }
    }

    /** The attribute's value for the blend the fade starts from. */
    private static Object fromValue(From f, EnvironmentAttribute<?> attribute, Object vanilla, float day, float rain,
            float thunder, long now) {
        // Running weighted average: each part is blended in at its weight over the total so far.
        // Example: A:0.6 then B:0.4 gives blend(A, B, 0.4/1.0).
        Object acc = null;
        float total = 0f;
        for (Part p : f.parts()) {
            Object v = styled(p.sky(), attribute, vanilla, day, rain, thunder, now);
            v = v == null ? vanilla : v;
            total += p.weight();
            acc = acc == null ? v : blend(acc, v, p.weight() / total);
        }
        return acc == null ? vanilla : acc;
    }

    /** One sky's value for the attribute, or null where it keeps vanilla's. */
    private static Object styled(Skies.Sky k, EnvironmentAttribute<?> attribute, Object vanilla, float day, float rain,
            float thunder, long now) {
        if (k == null) return null;
        // Never dimmer than vanilla; the sky's star minimum fades out as rain rises and has no
        // effect in full rain.
        if (attribute == EnvironmentAttributes.STAR_BRIGHTNESS) {
            float v = (Float) vanilla;
            return Math.max(v, k.starsMin() * (1f - rain));
        }
        int base = (Integer) vanilla;
        int rgb;
        if (attribute == EnvironmentAttributes.SKY_COLOR) {
            // Mixes the night and day top colours by daylight, lets the sky drift them over time,
            // then applies weather.
            rgb = weather(k.drift(Px.mixRgb(k.nightTop(), k.dayTop(), day), now), rain, thunder);
        } else if (attribute == EnvironmentAttributes.FOG_COLOR) {
            rgb = weather(k.drift(Px.mixRgb(k.nightFog(), k.dayFog(), day), now), rain, thunder);
        } else if (attribute == EnvironmentAttributes.SUNRISE_SUNSET_COLOR) {
            if (!k.hasSunset()) return null;
            rgb = k.drift(k.sunset(), now);
        } else {
            if (!k.hasClouds()) return null;
            // Clouds are scaled by 0.14 at night, rising to 1 in full day, before weather is
            // applied.
            rgb = weather(Px.scale(k.drift(k.cloudColor(), now), 0.14f + 0.86f * day), rain, thunder);
        }
        // keep vanilla's alpha
        return (base & 0xFF000000) | (rgb & 0x00FFFFFF);
    }

    /** Progress of the current sky fade, eased with smoothstep; 1 once finished. */
    public static float skyFade() {
        // Elapsed fraction of SKY_FADE_MS. The early return also covers the far-past start value.
        float t = (Util.getMillis() - fadeStart) / SKY_FADE_MS;
        if (t >= 1f) return 1f;
        t = Px.clamp01(t);
        // Smoothstep: t=0.25 gives 0.15625, t=0.5 gives 0.5, t=0.75 gives 0.84375.
        return t * t * (3f - 2f * t);
    }

    private static Object blend(Object a, Object b, float t) {
        // Integers go to Px.mix and floats blend linearly; any mixed or other pair returns b
        // unchanged.
        if (a instanceof Integer x && b instanceof Integer y) return Px.mix(x, y, t);
        if (a instanceof Float x && b instanceof Float y) return x + (y - x) * t;
        return b;
    }

    /** 0 at night, 1 in full day, from the sun angle. */
    private static float daylight(EnvironmentAttributeProbe probe, float partialTicks) {
        float angle = probe.getValue(EnvironmentAttributes.SUN_ANGLE, partialTicks);
        // cos*2+0.5 clamped: an angle of 0 gives 2.5, clamped to 1; 90 gives 0.5; 180 gives 0.
        // Daylight stays full until cos falls to 0.25 and is 0 once cos drops below -0.25.
        float d = (float) Math.cos(Math.toRadians(angle)) * 2f + 0.5f;
        return Px.clamp01(d);
    }

    /**
     * Grey levels as fractions of the colour's Px.lum value: DIM for rain, GLOOM for thunder.
     */
    private static final float DIM = 0.6f;
    private static final float GLOOM = 0.2f;

    /** What weather does to a colour: rain greys it, thunder darkens it further. */
    private static int weather(int c, float rain, float thunder) {
        // With no rain the colour passes through; thunder is checked only inside rain.
        if (rain <= 0.001f) return c;
        float l = Px.lum(c);
        int g = Px.clamp255((int) (l * 255 * DIM));
        // Full rain moves the colour 75% of the way toward the DIM grey.
        int out = Px.mixRgb(c, Px.rgb(g, g, g), rain * 0.75f);
        if (thunder > 0.001f) {
            int g2 = Px.clamp255((int) (l * 255 * GLOOM));
            // Thunder then moves it up to 75% further toward the darker GLOOM grey.
            out = Px.mixRgb(out, Px.rgb(g2, g2, g2), thunder * 0.75f);
        }
        return out;
    }

    /** Tints the overworld stars with the sky's star colour, fading like the rest of the sky. */
    public static Vector4f stars(Vector4f color) {
        final Skies.Sky k = sky; final float fade = skyFade(); final From from = fadeFrom; Minecraft mc = Minecraft.getInstance();
        // Same early-out as skyValue, plus no level or a non-overworld skybox; the tint comes back
        // unchanged.
        if (((k == null && (fade >= 1f || from.vanilla())) || mc.level == null) || mc.level.dimensionType().skybox() != DimensionType.Skybox.OVERWORLD) return color;
        long now = Util.getMillis();
        float r, g, b;
        {
            // A null target gives -1, which is white, so the stars keep their vanilla colour.
            int to = starColor(k, now);
            int c = fade >= 1f ? to : Px.mix(fromStars(from, now), to, fade);
            r = Px.r(c) / 255.0f; g = Px.g(c) / 255.0f; b = Px.b(c) / 255.0f;
        }
        // Only RGB is multiplied; the incoming alpha stays as it is.
        return new Vector4f(color.x() * r, color.y() * g, color.z() * b, color.w());
    }

    /** One sky's star colour; white for vanilla. */
    private static int starColor(Skies.Sky k, long now) {
        return k == null ? -1 : k.drift(k.starColor(), now);
    }

    /** The star colour of the blend the fade starts from. */
    private static int fromStars(From f, long now) {
        // -1 (white) is the value if the blend has no parts.
        int acc = -1;
        float total = 0f;
        for (Part p : f.parts()) {
            int v = starColor(p.sky(), now);
            total += p.weight();
            // The first part (total equal to its own weight) seeds acc; later parts blend in at
            // weight over total, the same running average as fromValue.
            acc = total <= p.weight() ? v : Px.mix(acc, v, p.weight() / total);
        }
        return acc;
    }

    public static float sunScale() { return scale(true); }
    public static float moonScale() { return scale(false); }
    /**
     * Weighted average of the source parts' scales (vanilla counts as 1), eased linearly toward
     * the target's scale by the fade.
     */
    private static float scale(boolean sun) {
        Skies.Sky k = sky;
        float to = k == null ? 1f : (sun ? k.sunScale() : k.moonScale());
        float t = skyFade();
        if (t >= 1f) return to;
        float from = 0f;
        for (Part p : fadeFrom.parts())
            from += (p.sky() == null ? 1f : (sun ? p.sky().sunScale() : p.sky().moonScale())) * p.weight();
        return from + (to - from) * t;
    }

    /**
     * The selection outline's colour: the style's, optionally cycling through the HSV hues
     * and pulsing in alpha.
     */
    public static int outlineColor(int vanilla) {
        Specials.Outline o = outline;
        if (o == null) return vanilla;
        // Seconds, wrapping every 100 s. The hue (0.25 turns per second) and the pulse (period
        // 1.25 s) both finish whole cycles by 100 s, so the wrap does not jump.
        float t = (System.currentTimeMillis() % 100000L) / 1000f;
        int c = o.argb();
        // Rainbow keeps the style's alpha and replaces only the hue.
        if (o.rainbow()) c = (c & 0xFF000000) | (Px.hsv((t * 0.25f) % 1f, 0.9f, 1f) & 0x00FFFFFF);
        if (o.pulse()) {
            // The pulse factor swings between 0.35 and 1; an alpha of 255 at its lowest becomes
            // 89.
            float k = 0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(t * Math.PI * 1.6));
            c = ((int) (Px.a(c) * k) << 24) | (c & 0x00FFFFFF);
        }
        return c;
    }

    public static float outlineWidth(float vanilla) {
        Specials.Outline o = outline;
        // The style's width is a multiplier on vanilla's width, not a width of its own.
        return o == null ? vanilla : vanilla * o.width();
    }

    /** The colour last written to the overlay texture; starts at vanilla's hurt red. */
    private static int lastHitColor = 0xB2FF0000;

    /** Repaints the hurt half of the overlay texture with the hit colour when it changes. */
    private static void updateHitColor(Minecraft mc) {
        final int color;
        // No hit style means vanilla's red at alpha 0xB2. Rainbow cycles its hue about every 3.3 s
        // with the same alpha, so the texture is rewritten every tick it changes.
        if (hit == null) color = 0xB2FF0000;
        else if (hit.rainbow()) {
            float t = (System.currentTimeMillis() % 100_000L) / 1000f;
            color = 0xB2000000 | (Px.hsv((t * 0.3f) % 1f, 1f, 1f) & 0x00FFFFFF);
        }
        else color = hit.argb();
        // Skips the texture work when the colour is unchanged since the last write.
        if (hitWritten && color == lastHitColor) return;
        // Nothing written yet and vanilla asked for: the texture is already right.
        if (!hitWritten && color == 0xB2FF0000) return;
        try {
            DynamicTexture t =
                    ((OverlayTextureAccessor) mc.gameRenderer.overlayTexture()).moonvisuals$texture();
            // With no pixel buffer the method returns without marking anything written, so the
            // next tick tries again.
            NativeImage px = t.getPixels();
            if (px == null) return;
            // The upper eight rows hold the hurt colour.
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 16; x++)
                    px.setPixel(x, y, color);
            // Sends the edited pixels to the GPU; without it the renderer keeps the old hurt
            // colour.
            t.upload();
            lastHitColor = color;
            hitWritten = true;
        } catch (RuntimeException e) {
            MoonLog.warn("could not set the hit colour: {}", e.toString());
            // Don't retry every tick after a failure.
            hitWritten = true;
            // Recording the colour means only a different colour leads to another attempt.
            lastHitColor = color;
        }
    }

    /** A picked label colour and whether it needs a shadow. */
    private record Label(int argb, boolean shadow) {}
    /** No recolour: labels keep vanilla's colour. */
    private static final Label VANILLA_LABEL = new Label(0, false);
    /** The latest label answer, written by the tick or the worker under the lock. */
    private static volatile Label label = VANILLA_LABEL;
    /** Guards the worker's write, so a stale read can't land after a newer request. */
    private static final Object LABEL_LOCK = new Object();

    /** Re-entry depth of {@link #skyValue}. */
    private static int depth;

    /**
     * Render hook: returns the picked label colour, or vanilla's when no recolour is set.
     */
    public static int labelColor(int vanilla) {
        // Zero means no recolour.
        int c = label.argb();
        return c == 0 ? vanilla : c;
    }

    /** Adds a shadow when the picked colour asked for one. */
    public static boolean labelShadow(boolean vanilla) {
        // Never removes a shadow vanilla asked for; it can only add one.
        return vanilla || label.shadow();
    }

    /** Whether this is one of vanilla's container screens whose labels take the recoloured label. */
    public static boolean paintsLabels(Object s) {
        // instanceof checks, so subclasses of these screens take the recoloured label too; any
        // other screen keeps vanilla labels.
        return s instanceof InventoryScreen
                || s instanceof CreativeModeInventoryScreen
                || s instanceof ContainerScreen
                || s instanceof ShulkerBoxScreen
                || s instanceof CraftingScreen
                || s instanceof AbstractFurnaceScreen
                || s instanceof HopperScreen
                || s instanceof DispenserScreen
                || s instanceof EnchantmentScreen
                || s instanceof ItemCombinerScreen
                || s instanceof BrewingStandScreen
                || s instanceof GrindstoneScreen
                || s instanceof StonecutterScreen
                || s instanceof CartographyTableScreen
                || s instanceof LoomScreen
                || s instanceof CrafterScreen
                || s instanceof AbstractMountInventoryScreen;
    }
}
