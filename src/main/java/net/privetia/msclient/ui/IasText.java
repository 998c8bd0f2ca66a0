package net.privetia.msclient.ui;

import java.lang.reflect.Field;

import net.fabricmc.loader.api.FabricLoader;

/** Places the ias mod's server text in the top-right corner. Writes its config fields reflectively — only
 *  when that mod is present, and only over the unset defaults, so a user who placed it themselves keeps control. */
public final class IasText {
    private static boolean broken;

    private IasText() {}

    public static void place() {
        // A single failure disables placement for the rest of the session.
        if (broken || !FabricLoader.getInstance().isModLoaded("ias")) return;
        try {
            Class<?> cfg = Class.forName("ru.vidtu.ias.config.IASConfig");
            Field x = cfg.getField("serversTextX");
            Field y = cfg.getField("serversTextY");
            if (x.get(null) != null || y.get(null) != null) return; // already set either way — hands off
            Class<?> align = Class.forName("ru.vidtu.ias.config.TextAlign");
            // If the enum has no RIGHT constant, valueOf throws, and the RuntimeException catch
            // below handles that.
            cfg.getField("serversTextAlign").set(null, Enum.valueOf((Class<Enum>) align, "RIGHT"));
            x.set(null, "%width%-8");
            y.set(null, "12");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            broken = true; // config class not as expected — stop probing on later calls
        }
    }
}
