/*
 * Holds the mod's persistent settings, stored as pretty-printed JSON in msclient.json in the
 * Fabric config directory. get loads the file once and caches the result. Loading repairs null
 * fields and clamps the float settings, and falls back to defaults when the file is absent,
 * unreadable or invalid. The mute changes and a newly generated cape secret are saved straight
 * away.
 */
package net.privetia.msclient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class MsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static MsConfig instance;

    public Set<String> mutedSounds = new LinkedHashSet<>();
    public float totemScale = 1.0f;
    public float shieldLower = 0.0f;
    public String cape = "";
    public String capeSecretValue = "";
    public boolean noHurtCam = false;
    public float fireLower = 0.0f;
    public boolean hudFps = false;
    public boolean hudPing = false;
    public boolean hudCoords = false;
    public boolean hudCps = false;
    public boolean hudKeys = false;
    public boolean hudArmor = false;
    public boolean menuSnow = true;

    private MsConfig() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("msclient.json");
    }

    public static MsConfig get() {
        // The first call reads the file, and every later call returns the same cached object.
        if (instance == null) instance = load();
        return instance;
    }

    private static MsConfig load() {
        try {
            if (Files.isRegularFile(file())) {
                final MsConfig c = GSON.fromJson(Files.readString(file()), MsConfig.class);
                if (c != null) {
                    // A JSON null would leave these fields null, so they are reset to their
                    // defaults.
                    if (c.mutedSounds == null) c.mutedSounds = new LinkedHashSet<>();
                    c.totemScale = clamp(c.totemScale);
                    c.shieldLower = clamp(c.shieldLower);
                    // A NaN here becomes 0, whereas clamp turns a NaN into 1.
                    c.fireLower = Float.isNaN(c.fireLower) ? 0f : Math.max(0f, Math.min(1f, c.fireLower));
                    if (c.cape == null) c.cape = "";
                    return c;
                }
            }
        } catch (final IOException | RuntimeException ignored) {
        }
        return new MsConfig();
    }

    /**
     * NaN becomes 1.0 and other values are clamped to [0, 1]; 1.7 becomes 1 and -0.2 becomes 0.
     */
    private static float clamp(final float v) {
        return Float.isNaN(v) ? 1.0f : Math.max(0f, Math.min(1f, v));
    }

    public void save() {
        try {
            Files.createDirectories(file().getParent());
            // A write failure is ignored; the in-memory values stay as they are.
            Files.writeString(file(), GSON.toJson(this));
        } catch (final IOException ignored) {
        }
    }

    public synchronized String capeSecret() {
        // A new value is made when the stored one is null or shorter than 16 characters. It is 32
        // hex characters from a random UUID plus the hex nano time, and it is saved at once.
        if (capeSecretValue == null || capeSecretValue.length() < 16) {
            capeSecretValue = UUID.randomUUID().toString().replace("-", "")
                    + Long.toHexString(System.nanoTime());
            save();
        }
        return capeSecretValue;
    }

    public boolean isMuted(final String id) {
        return mutedSounds.contains(id);
    }

    public void setMuted(final String id, final boolean muted) {
        // Adding an id already muted, or removing one not muted, leaves the set unchanged, but the
        // file is saved on every call.
        if (muted) mutedSounds.add(id);
        else mutedSounds.remove(id);
        save();
    }
}
