// Stand-in for the game's options: each option, options.txt read at start and written by save().
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Options {
    private static final Logger LOG = LoggerFactory.getLogger("Options");
    private static final Gson GSON = new Gson();
    private final Path optionsFile;
    /** Every option by its key in options.txt, with how its value is written and read there. */
    private final Map<String, Entry<?>> entries = new LinkedHashMap<>();
    private final Map<SoundSource, OptionInstance<Double>> soundSources = new EnumMap<>(SoundSource.class);
    public String languageCode = "en_us";
    public List<String> resourcePacks = new ArrayList<>();
    public boolean smoothCamera;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_T, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyCommand = new KeyMapping("key.command", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SLASH, KeyMapping.Category.MULTIPLAYER);

    private record Entry<T>(OptionInstance<T> option, Function<T, String> write, Function<String, T> read) {
        void load(final String text) {
            option.set(read.apply(text.trim()));
        }
    }

    private final OptionInstance<Integer> fov = put("fov", new OptionInstance<>("options.fov", 70, OptionInstance.intRange(30, 110),
            v -> Component.literal(String.valueOf(v)), v -> { }),
            v -> String.valueOf((v - 70) / 40.0), s -> (int) Math.round(Double.parseDouble(s) * 40 + 70));
    private final OptionInstance<Integer> renderDistance = intOpt("options.renderDistance", "renderDistance", 12, 2, 32);
    private final OptionInstance<Integer> simulationDistance = intOpt("options.simulationDistance", "simulationDistance", 12, 5, 32);
    private final OptionInstance<Integer> framerateLimit = intOpt("options.framerateLimit", "maxFps", 120, 10, 260);
    /**
     * In the stub the range is fixed at 0 to 8, whereas the game's upper bound follows the largest
     * scale the window allows.
     */
    private final OptionInstance<Integer> guiScale = intOpt("options.guiScale", "guiScale", 0, 0, 8);
    private final OptionInstance<Integer> biomeBlendRadius = intOpt("options.biomeBlendRadius", "biomeBlendRadius", 2, 0, 7);
    private final OptionInstance<Integer> mipmapLevels = intOpt("options.mipmapLevels", "mipmapLevels", 4, 0, 4);
    private final OptionInstance<Integer> cloudRange = intOpt("options.renderCloudsDistance", "cloudRange", 128, 2, 128);
    private final OptionInstance<Integer> weatherRadius = intOpt("options.weatherRadius", "weatherRadius", 10, 3, 10);
    private final OptionInstance<Integer> menuBackgroundBlurriness = intOpt("options.accessibility.menu_background_blurriness", "menuBackgroundBlurriness", 5, 0, 10);
    private final OptionInstance<Double> gamma = doubleOpt("options.gamma", "gamma", 0.5, 0, 1);
    private final OptionInstance<Double> entityDistanceScaling = doubleOpt("options.entityDistanceScaling", "entityDistanceScaling", 1, 0.5, 5);
    private final OptionInstance<Double> screenEffectScale = doubleOpt("options.screenEffectScale", "screenEffectScale", 1, 0, 1);
    private final OptionInstance<Double> fovEffectScale = doubleOpt("options.fovEffectScale", "fovEffectScale", 1, 0, 1);
    private final OptionInstance<Double> darknessEffectScale = doubleOpt("options.darknessEffectScale", "darknessEffectScale", 1, 0, 1);
    private final OptionInstance<Double> glintStrength = doubleOpt("options.glintStrength", "glintStrength", 0.75, 0, 1);
    private final OptionInstance<Double> damageTiltStrength = doubleOpt("options.damageTiltStrength", "damageTiltStrength", 1, 0, 1);
    private final OptionInstance<Double> chatOpacity = doubleOpt("options.chat.opacity", "chatOpacity", 1, 0, 1);
    private final OptionInstance<Double> chatScale = doubleOpt("options.chat.scale", "chatScale", 1, 0, 1);
    private final OptionInstance<Double> sensitivity = doubleOpt("options.sensitivity", "mouseSensitivity", 0.5, 0, 1);
    private final OptionInstance<Double> chunkSectionFadeInTime = doubleOpt("options.chunkFade", "chunkSectionFadeInTime", 0.75, 0, 1);
    private final OptionInstance<Boolean> enableVsync = boolOpt("options.vsync", "enableVsync", true);
    private final OptionInstance<Boolean> showSubtitles = boolOpt("options.showSubtitles", "showSubtitles", false);
    private final OptionInstance<Boolean> autoJump = boolOpt("options.autoJump", "autoJump", false);
    private final OptionInstance<Boolean> bobView = boolOpt("options.viewBobbing", "bobView", true);
    private final OptionInstance<Boolean> entityShadows = boolOpt("options.entityShadows", "entityShadows", true);
    private final OptionInstance<Boolean> toggleSprint = boolOpt("key.sprint", "toggleSprint", false);
    private final OptionInstance<Boolean> toggleCrouch = boolOpt("key.sneak", "toggleCrouch", false);
    private final OptionInstance<Boolean> hideLightningFlash = boolOpt("options.hideLightningFlashes", "hideLightningFlash", false);
    private final OptionInstance<Boolean> vignette = boolOpt("options.vignette", "vignette", true);
    private final OptionInstance<Boolean> cutoutLeaves = boolOpt("options.cutoutLeaves", "cutoutLeaves", true);
    private final OptionInstance<Boolean> ambientOcclusion = boolOpt("options.ao", "ambientOcclusion", true);
    private final OptionInstance<Boolean> improvedTransparency = boolOpt("options.improvedTransparency", "improvedTransparency", false);
    private final OptionInstance<Boolean> rawMouseInput = boolOpt("options.rawMouseInput", "rawMouseInput", true);
    private final OptionInstance<Boolean> highContrast = boolOpt("options.accessibility.high_contrast", "highContrast", false);
    private final OptionInstance<Boolean> hideSplashTexts = boolOpt("options.hideSplashTexts", "hideSplashTexts", false);
    private final OptionInstance<Boolean> darkMojangStudiosBackground = boolOpt("options.darkMojangStudiosBackgroundColor", "darkMojangStudiosBackground", false);
    private final OptionInstance<Boolean> chatLinks = boolOpt("options.chat.links", "chatLinks", true);
    private final OptionInstance<Boolean> chatColors = boolOpt("options.chat.color", "chatColors", true);
    private final OptionInstance<Boolean> realmsNotifications = boolOpt("options.realmsNotifications", "realmsNotifications", true);
    private final OptionInstance<Boolean> directionalAudio = boolOpt("options.directionalAudio", "directionalAudio", false);
    private final OptionInstance<Boolean> fullscreen = boolOpt("options.fullscreen", "fullscreen", false);
    private final OptionInstance<ParticleStatus> particles = enumOpt("options.particles", "particles", ParticleStatus.ALL,
            ParticleStatus.values(), v -> String.valueOf(v.ordinal()), s -> ParticleStatus.values()[Integer.parseInt(s)]);
    private final OptionInstance<CloudStatus> cloudStatus = enumOpt("options.renderClouds", "renderClouds", CloudStatus.FANCY,
            CloudStatus.values(), v -> switch (v) {
                case FANCY -> "\"true\"";
                case FAST -> "\"fast\"";
                case OFF -> "\"false\"";
            }, s -> switch (s.replace("\"", "")) {
                case "fast" -> CloudStatus.FAST;
                case "false" -> CloudStatus.OFF;
                default -> CloudStatus.FANCY;
            });
    private final OptionInstance<InactivityFpsLimit> inactivityFpsLimit = enumOpt("options.inactivityFpsLimit", "inactivityFpsLimit",
            InactivityFpsLimit.AFK, InactivityFpsLimit.values(), v -> "\"" + v.name().toLowerCase(Locale.ROOT) + "\"",
            s -> InactivityFpsLimit.valueOf(s.replace("\"", "").toUpperCase(Locale.ROOT)));
    // Kept and saved as the game does; the stand-in has no unicode font nor glyph variants to switch to.
    private final OptionInstance<Boolean> forceUnicodeFont = boolOpt("options.forceUnicodeFont", "forceUnicodeFont", false);
    private final OptionInstance<Boolean> japaneseGlyphVariants = boolOpt("options.japaneseGlyphVariants", "japaneseGlyphVariants", false);
    /** Which parts of the player's skin are shown. */
    private final List<OptionInstance<Boolean>> modelParts = java.util.stream.Stream.of("cape", "jacket", "left_sleeve",
            "right_sleeve", "left_pants_leg", "right_pants_leg", "hat").map(p -> boolOpt("options.modelPart." + p, "modelPart_" + p, true)).toList();

    public Options(final File gameDirectory) {
        this.optionsFile = gameDirectory.toPath().resolve("options.txt");
        for (final SoundSource s : SoundSource.values()) {
            soundSources.put(s, doubleOpt("soundCategory." + s.getName(), "soundCategory_" + s.getName(), 1, 0, 1));
        }
        load();
    }

    private <T> OptionInstance<T> put(final String fileKey, final OptionInstance<T> option, final Function<T, String> write, final Function<String, T> read) {
        entries.put(fileKey, new Entry<>(option, write, read));
        return option;
    }

    /**
     * Every option built by these helpers has a change callback that does nothing, so setting
     * guiScale, fullscreen or enableVsync changes no window state here; the game's options act on
     * such changes at once.
     */
    private OptionInstance<Integer> intOpt(final String key, final String fileKey, final int initial, final int min, final int max) {
        return put(fileKey, new OptionInstance<>(key, initial, OptionInstance.intRange(min, max), v -> Component.literal(String.valueOf(v)), v -> { }),
                String::valueOf, s -> (int) Math.round(Double.parseDouble(s)));
    }

    private OptionInstance<Double> doubleOpt(final String key, final String fileKey, final double initial, final double min, final double max) {
        return put(fileKey, new OptionInstance<>(key, initial, OptionInstance.unitRange(min, max),
                v -> Component.literal(Math.round(v * 100) + "%"), v -> { }), String::valueOf, Double::parseDouble);
    }

    private OptionInstance<Boolean> boolOpt(final String key, final String fileKey, final boolean initial) {
        return put(fileKey, new OptionInstance<>(key, initial, OptionInstance.cycle(List.of(Boolean.TRUE, Boolean.FALSE)),
                v -> Component.translatable(v ? "options.on" : "options.off"), v -> { }), String::valueOf, Boolean::parseBoolean);
    }

    private <E extends Enum<E>> OptionInstance<E> enumOpt(final String key, final String fileKey, final E initial, final E[] all,
                                                        final Function<E, String> write, final Function<String, E> read) {
        return put(fileKey, new OptionInstance<>(key, initial, OptionInstance.cycle(List.of(all)),
                v -> Component.translatable(key + "." + v.name().toLowerCase(Locale.ROOT)), v -> { }), write, read);
    }

    /** Reads options.txt; lines that are unknown or hold a bad value are skipped. */
    public void load() {
        if (!Files.isRegularFile(optionsFile)) return;
        try {
            for (final String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
                final int colon = line.indexOf(':');
                if (colon <= 0) continue;
                final String key = line.substring(0, colon);
                final String value = line.substring(colon + 1);
                try {
                    switch (key) {
                        case "lang" -> languageCode = value.trim();
                        case "resourcePacks" -> resourcePacks = GSON.fromJson(value, new TypeToken<List<String>>() { }.getType());
                        default -> {
                            final Entry<?> e = entries.get(key);
                            if (e != null) e.load(value);
                        }
                    }
                } catch (final RuntimeException e) {
                    LOG.warn("Skipping bad option {}:{}", key, value);
                }
            }
        } catch (final IOException e) {
            LOG.error("Failed to load options", e);
        }
    }

    /**
     * The stub writes no key bindings, no version line and no incompatibleResourcePacks list, and
     * load reads none of them back; the game's options.txt holds a key_ line for each mapping as
     * well as those entries.
     */
    public void save() {
        final List<String> lines = new ArrayList<>();
        for (final var e : entries.entrySet()) lines.add(e.getKey() + ":" + write(e.getValue()));
        lines.add("lang:" + languageCode);
        lines.add("resourcePacks:" + GSON.toJson(resourcePacks));
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines, StandardCharsets.UTF_8);
        } catch (final IOException e) {
            LOG.error("Failed to save options", e);
        }
    }

    private static <T> String write(final Entry<T> e) {
        return e.write().apply(e.option().get());
    }

    /** Records the repository's selection as the packs to select at the next start. */
    public void updateResourcePacks(final PackRepository repository) {
        final List<String> ids = new ArrayList<>();
        for (final var pack : repository.getSelectedPacks()) {
            if (!pack.isRequired()) ids.add(pack.getId());
        }
        resourcePacks = ids;
        save();
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(final SoundSource source) {
        return soundSources.get(source);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(final CameraType type) {
        this.cameraType = type;
    }

    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Integer> guiScale() { return guiScale; }
    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<Integer> mipmapLevels() { return mipmapLevels; }
    public OptionInstance<Integer> cloudRange() { return cloudRange; }
    public OptionInstance<Integer> weatherRadius() { return weatherRadius; }
    public OptionInstance<Integer> menuBackgroundBlurriness() { return menuBackgroundBlurriness; }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<Double> entityDistanceScaling() { return entityDistanceScaling; }
    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Double> fovEffectScale() { return fovEffectScale; }
    public OptionInstance<Double> darknessEffectScale() { return darknessEffectScale; }
    public OptionInstance<Double> glintStrength() { return glintStrength; }
    public OptionInstance<Double> damageTiltStrength() { return damageTiltStrength; }
    public OptionInstance<Double> chatOpacity() { return chatOpacity; }
    public OptionInstance<Double> chatScale() { return chatScale; }
    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Double> chunkSectionFadeInTime() { return chunkSectionFadeInTime; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<Boolean> showSubtitles() { return showSubtitles; }
    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Boolean> hideLightningFlash() { return hideLightningFlash; }
    public OptionInstance<Boolean> vignette() { return vignette; }
    public OptionInstance<Boolean> cutoutLeaves() { return cutoutLeaves; }
    public OptionInstance<Boolean> ambientOcclusion() { return ambientOcclusion; }
    public OptionInstance<Boolean> improvedTransparency() { return improvedTransparency; }
    public OptionInstance<Boolean> rawMouseInput() { return rawMouseInput; }
    public OptionInstance<Boolean> highContrast() { return highContrast; }
    public OptionInstance<Boolean> hideSplashTexts() { return hideSplashTexts; }
    public OptionInstance<Boolean> darkMojangStudiosBackground() { return darkMojangStudiosBackground; }
    public OptionInstance<Boolean> chatLinks() { return chatLinks; }
    public OptionInstance<Boolean> chatColors() { return chatColors; }
    public OptionInstance<Boolean> realmsNotifications() { return realmsNotifications; }
    public OptionInstance<Boolean> directionalAudio() { return directionalAudio; }
    public OptionInstance<Boolean> fullscreen() { return fullscreen; }
    public OptionInstance<ParticleStatus> particles() { return particles; }
    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
    public OptionInstance<InactivityFpsLimit> inactivityFpsLimit() { return inactivityFpsLimit; }
    public OptionInstance<Boolean> forceUnicodeFont() { return forceUnicodeFont; }
    public OptionInstance<Boolean> japaneseGlyphVariants() { return japaneseGlyphVariants; }
    public List<OptionInstance<Boolean>> modelParts() { return modelParts; }
}
