package net.privetia.moonvisuals.engine;

import java.util.ArrayList;
import java.util.List;

import net.privetia.msclient.CapeDirectory;
import net.privetia.msclient.CapeManager;
import net.privetia.msclient.MsConfig;
import net.privetia.msclient.Presence;

/**
 * Styles for the <b>cape</b> collection, bridged from {@link CapeManager}.
 *
 * <p>Every cape is a {@code special} style carrying a {@link Cape} payload instead of a painted texture.
 *
 * <p>Picking a style equips that cape (writes {@link MsConfig#cape}, re-syncs), and "No Cape"
 * takes it off.
 */
public final class Capes {
    private Capes() {}

    /** Marker payload: a special slot whose model is the cape path (key empty = none). */
    public record Cape(String key) {}

    /** Accent colour used for each cape's swatch. */
    private static final int[] ACCENTS = {
            0xFF2BD9FF, 0xFF5AA2FF, 0xFF8A5AFF, 0xFFFF7AB8, 0xFFFFB02A, 0xFF7DFF3A,
    };

    /** Every cape as a slot, prefixed with "No Cape". */
    public static List<Style> styles() {
        List<Style> out = new ArrayList<>();
        // The "vanilla" id carries an empty key, and equip() turns that id back into the empty
        // key.
        out.add(Style.special("vanilla", "No Cape", 0xFF8FA8C8, new Cape(""), "none off default"));
        int i = 0;
        for (CapeManager.Cape c : CapeManager.capes()) {
            // Accents cycle by position, so with six colours the seventh cape reuses the first
            // colour.
            out.add(Style.special(c.key(), c.name(), ACCENTS[i++ % ACCENTS.length], new Cape(c.key()),
                    "cape cosmetic " + c.key().replace('_', ' ')));
        }
        return out;
    }

    /** The style id of the currently equipped cape ("vanilla" = none). */
    public static String equipped() {
        String key = CapeManager.validKey(MsConfig.get().cape);
        return key.isEmpty() ? "vanilla" : key;
    }

    /** Equip a cape, save the config and announce the change. */
    public static void equip(String styleId) {
        // "vanilla" always maps to the empty key. Any other id goes through validKey, and an empty
        // result is read as no cape by equipped().
        String key = "vanilla".equals(styleId) ? "" : CapeManager.validKey(styleId);
        MsConfig cfg = MsConfig.get();
        // Re-picking the current cape returns here, so nothing is saved, resent or republished.
        if (key.equals(cfg.cape)) return;
        cfg.cape = key;
        cfg.save();
        Presence.sendSelf();
        CapeDirectory.publish();
    }
}
