/*
 * Copies settings from a string key/value map onto the running game's options, touching only
 * options whose parsed value differs from the current one. Typed helpers look up each key, skip
 * missing or unparsable text and pass the parsed value to set. set is the only place that writes
 * an option, and it raises a flag shared through a one-element array. apply returns that flag, so
 * callers learn whether any option actually changed. For the enum-like options, only listed text
 * codes map to values, and any other text becomes null, which set ignores.
 */
package net.privetia.msclient;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.InactivityFpsLimit;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;

public final class LiveOptions {

    private LiveOptions() {}

    public static boolean apply(final Minecraft mc, final Map<String, String> file) {
        final Options o = mc.options;
        // A one-element array lets the static helpers raise the flag that apply finally returns.
        final boolean[] changed = {false};

        intOpt(file, "renderDistance", o.renderDistance(), changed);
        intOpt(file, "simulationDistance", o.simulationDistance(), changed);
        intOpt(file, "maxFps", o.framerateLimit(), changed);
        intOpt(file, "guiScale", o.guiScale(), changed);

        final String fov = file.get("fov");
        if (fov != null) {
            try {
                // Example: "0.5" has a dot and lies in range, giving round(70 + 0.5 * 40) = 90;
                // "90" and "1" have no dot and become 90 and 1 degrees as written.
                final double v = Double.parseDouble(fov.trim());
                // A fractional value in [-1, 1] is the normalized form around 70 degrees
                final int deg = fov.contains(".") && v >= -1.0 && v <= 1.0
                        ? (int) Math.round(70 + v * 40) : (int) Math.round(v);
                set(o.fov(), deg, changed);
            } catch (final NumberFormatException ignored) {
            }
        }

        intOpt(file, "biomeBlendRadius", o.biomeBlendRadius(), changed);
        intOpt(file, "mipmapLevels", o.mipmapLevels(), changed);
        intOpt(file, "cloudRange", o.cloudRange(), changed);
        intOpt(file, "weatherRadius", o.weatherRadius(), changed);
        intOpt(file, "menuBackgroundBlurriness", o.menuBackgroundBlurriness(), changed);

        doubleOpt(file, "gamma", o.gamma(), changed);
        doubleOpt(file, "entityDistanceScaling", o.entityDistanceScaling(), changed);
        doubleOpt(file, "screenEffectScale", o.screenEffectScale(), changed);
        doubleOpt(file, "fovEffectScale", o.fovEffectScale(), changed);
        doubleOpt(file, "darknessEffectScale", o.darknessEffectScale(), changed);
        doubleOpt(file, "glintStrength", o.glintStrength(), changed);
        doubleOpt(file, "damageTiltStrength", o.damageTiltStrength(), changed);
        doubleOpt(file, "chatOpacity", o.chatOpacity(), changed);
        doubleOpt(file, "chatScale", o.chatScale(), changed);
        doubleOpt(file, "mouseSensitivity", o.sensitivity(), changed);
        doubleOpt(file, "chunkSectionFadeInTime", o.chunkSectionFadeInTime(), changed);

        boolOpt(file, "enableVsync", o.enableVsync(), changed);
        boolOpt(file, "showSubtitles", o.showSubtitles(), changed);
        boolOpt(file, "autoJump", o.autoJump(), changed);
        boolOpt(file, "bobView", o.bobView(), changed);
        boolOpt(file, "entityShadows", o.entityShadows(), changed);
        boolOpt(file, "toggleSprint", o.toggleSprint(), changed);
        boolOpt(file, "toggleCrouch", o.toggleCrouch(), changed);
        boolOpt(file, "hideLightningFlash", o.hideLightningFlash(), changed);
        boolOpt(file, "vignette", o.vignette(), changed);
        boolOpt(file, "cutoutLeaves", o.cutoutLeaves(), changed);
        boolOpt(file, "ambientOcclusion", o.ambientOcclusion(), changed);
        boolOpt(file, "improvedTransparency", o.improvedTransparency(), changed);
        boolOpt(file, "rawMouseInput", o.rawMouseInput(), changed);
        boolOpt(file, "highContrast", o.highContrast(), changed);
        boolOpt(file, "hideSplashTexts", o.hideSplashTexts(), changed);
        boolOpt(file, "darkMojangStudiosBackground", o.darkMojangStudiosBackground(), changed);
        boolOpt(file, "chatLinks", o.chatLinks(), changed);
        boolOpt(file, "chatColors", o.chatColors(), changed);
        boolOpt(file, "realmsNotifications", o.realmsNotifications(), changed);
        boolOpt(file, "directionalAudio", o.directionalAudio(), changed);

        // One key per sound source, named "soundCategory_" plus the source's name, each parsed as
        // a double.
        for (final SoundSource src : SoundSource.values()) {
            doubleOpt(file, "soundCategory_" + src.getName(), o.getSoundSourceOptionInstance(src), changed);
        }

        final String particles = file.get("particles");
        if (particles != null) {
            // Only the codes 0, 1 and 2 are recognised; other text yields null and the option is
            // left alone.
            final ParticleStatus want = switch (particles.trim()) {
                case "0" -> ParticleStatus.ALL;
                case "1" -> ParticleStatus.DECREASED;
                case "2" -> ParticleStatus.MINIMAL;
                default -> null;
            };
            set(o.particles(), want, changed);
        }

        final String clouds = file.get("renderClouds");
        if (clouds != null) {
            // Accepts the value with or without surrounding quotes and in any case, so "true" and
            // "fancy" both select fancy clouds.
            final CloudStatus want = switch (unquote(clouds).toLowerCase(Locale.ROOT)) {
                case "true", "fancy" -> CloudStatus.FANCY;
                case "fast" -> CloudStatus.FAST;
                case "false", "off" -> CloudStatus.OFF;
                default -> null;
            };
            set(o.cloudStatus(), want, changed);
        }

        final String idle = file.get("inactivityFpsLimit");
        if (idle != null) {
            final InactivityFpsLimit want = switch (unquote(idle).toLowerCase(Locale.ROOT)) {
                case "afk" -> InactivityFpsLimit.AFK;
                case "minimized" -> InactivityFpsLimit.MINIMIZED;
                default -> null;
            };
            set(o.inactivityFpsLimit(), want, changed);
        }

        return changed[0];
    }

    /**
     * Trims the text and strips one pair of enclosing double quotes; a lone quote character has
     * length 1 and is returned unchanged.
     */
    private static String unquote(String s) {
        s = s.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Null or equal values return early, so the flag rises only on a real change; if opt.set
     * throws a RuntimeException it is swallowed and the flag stays as it was.
     */
    private static <T> void set(final OptionInstance<T> opt, final T want, final boolean[] changed) {
        if (want == null || want.equals(opt.get())) return;
        try {
            opt.set(want);
            changed[0] = true;
        } catch (final RuntimeException ignored) {
        }
    }

    /**
     * Parses as a double and rounds, so "12.6" gives 13 and "12" gives 12; text that does not
     * parse is skipped.
     */
    private static void intOpt(
            final Map<String, String> file, final String key, final OptionInstance<Integer> opt, final boolean[] changed) {
        final String v = file.get(key);
        if (v == null) return;
        try {
            set(opt, (int) Math.round(Double.parseDouble(v.trim())), changed);
        } catch (final NumberFormatException ignored) {
        }
    }

    private static void doubleOpt(
            final Map<String, String> file, final String key, final OptionInstance<Double> opt, final boolean[] changed) {
        final String v = file.get(key);
        if (v == null) return;
        try {
            final double want = Double.parseDouble(v.trim());
            // Differences of 1e-4 or less count as equal, so a stored 0.5 is not rewritten for
            // "0.50001".
            if (Math.abs(want - opt.get()) > 1.0e-4) set(opt, want, changed);
        } catch (final NumberFormatException ignored) {
        }
    }

    private static void boolOpt(
            final Map<String, String> file, final String key, final OptionInstance<Boolean> opt, final boolean[] changed) {
        final String v = file.get(key);
        if (v == null) return;
        final String s = v.trim().toLowerCase(Locale.ROOT);
        // Only "true" or "false", after trimming and ignoring case, are applied; text such as "1"
        // or "yes" is ignored.
        if (s.equals("true") || s.equals("false")) set(opt, s.equals("true"), changed);
    }
}
