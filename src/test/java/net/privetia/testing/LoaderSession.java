/*
 * Runs when JUnit opens a launcher session, before any test is discovered, and installs the class
 * loader returned by Launcher.boot as the current thread's context loader. If the boot fails for
 * any reason, the session ends with an IllegalStateException that carries the cause.
 */
package net.privetia.testing;

import java.nio.file.Path;

import net.fabricmc.loader.impl.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the stand-in loader before JUnit looks for tests, so the test classes, the mod and the
 * game stand-in are all loaded through it with the mixins applied, as in the program.
 */
public final class LoaderSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(final LauncherSession session) {
        try {
            // The relative path resolves against the working directory of the test run.
            Thread.currentThread().setContextClassLoader(Launcher.boot(Path.of("target", "test-game")));
        } catch (final Exception e) {
            throw new IllegalStateException("The stand-in loader did not boot", e);
        }
    }
}
