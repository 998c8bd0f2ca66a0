package net.privetia.msclient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's logger, and diagnostics for hooks that run often. Those log at debug level only, and
 * check the level first, so they cost next to nothing when it is off.
 */
public final class Diag {
    public static final Logger LOG = LoggerFactory.getLogger("msclient");

    private Diag() {}

    /** Called for every sound the engine is asked to play. */
    public static void sound(String id, boolean muted) {
        if (LOG.isDebugEnabled()) LOG.debug("sound {} {}", id, muted ? "muted" : "played");
    }

    /** Called every frame the totem popup is drawn. */
    public static void totem(float scale) {
        if (LOG.isDebugEnabled()) LOG.debug("totem popup at scale {}", scale);
    }
}
