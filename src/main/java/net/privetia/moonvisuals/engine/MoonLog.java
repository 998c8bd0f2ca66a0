package net.privetia.moonvisuals.engine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The visuals' log, with slf4j {@code {}} placeholders. */
public final class MoonLog {
    // Same logger name as the rest of Moon Client, so the whole mod reads as one source in the log.
    private static final Logger LOG = LoggerFactory.getLogger("Moon Client");

    private MoonLog() {}

    public static void info(String message, Object... args) {
        LOG.info(message, args);
    }

    public static void warn(String message, Object... args) {
        LOG.warn(message, args);
    }
}
