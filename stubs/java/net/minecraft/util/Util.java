// Stand-in for the game's utilities: clocks, the background executor and the platform's
// "open this folder" (logged here, as there is no desktop to open it on).
package net.minecraft.util;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Util {
    private static final Logger LOG = LoggerFactory.getLogger("Util");
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1), r -> {
                final Thread t = new Thread(r, "Worker-Main");
                t.setDaemon(true);
                return t;
            });
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static long getNanos() {
        return System.nanoTime();
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** The desktop platform: asked to open folders, files and links. */
    public static final class OS {
        public void openPath(final Path path) {
            LOG.info("Opening {}", path.toAbsolutePath());
        }

        public void openFile(final File file) {
            openPath(file.toPath());
        }

        public void openUri(final URI uri) {
            LOG.info("Opening {}", uri);
        }
    }
}
