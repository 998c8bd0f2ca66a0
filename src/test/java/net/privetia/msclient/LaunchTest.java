/*
 * Starts two extra game processes from this test's own class path and then checks what they leave
 * behind: preload markers, logs and screenshots. runBoth drives both processes once for the whole
 * class. It waits until both write a ready marker, records whether shown had already been shown,
 * then closes dropped's stdin and sends show to the other game. Most tests only read what those
 * runs left. One test instead checks hidden behaviour inside this JVM's own game by flipping
 * Preload's flag.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.privetia.msclient.ui.UiSounds;
import net.privetia.testing.Game;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

/**
 * The game started as the start command starts it, in JVMs of its own, driven by the launcher's stdin lines:
 * "shown" gets preload, fullscreen and the screenshot tour and is shown; "dropped" loses its launcher while hidden.
 */
class LaunchTest {
    /**
     * Each launched game gets its own folder here as its game directory, with a pre subfolder for
     * its markers.
     */
    private static final Path DIR = Path.of("target", "launch-test").toAbsolutePath();
    private static Process shown;
    private static Process dropped;
    /**
     * This is recorded before show is sent, because by the time the tests run the shown marker has
     * long existed.
     */
    private static boolean shownBeforeShow;

    private static Process launch(final String name, final String... props) throws IOException {
        final Path dir = DIR.resolve(name);
        Files.createDirectories(dir);
        // The child uses the same java binary and class path as this test, so it runs the client
        // under test.
        final List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmsclient.preload=" + dir.resolve("pre")));
        cmd.addAll(List.of(props));
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Launcher", "--gameDir", dir.toString()));
        // Standard output and error are merged into out.log in the game folder, so no unread pipe
        // can fill up and block the child.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("out.log").toFile()).start();
    }

    private static boolean marker(final String game, final String name) {
        return Files.exists(DIR.resolve(game).resolve("pre").resolve(name));
    }

    private static File[] shots() {
        return DIR.resolve("shown/screenshots").toFile().listFiles();
    }

    @BeforeAll
    static void runBoth() throws Exception {
        // The in-process game is started as well; later tests read its monitor mode and use its
        // sound manager.
        Game.start();
        // An earlier run's markers and screenshots would be seen before the new games clear them.
        if (Files.exists(DIR)) {
            try (Stream<Path> s = Files.walk(DIR)) {
                // Reverse order deletes each file before the folder that holds it.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        shown = launch("shown", "-Dmsclient.fullscreen=true", "-Dmsclient.debugshot", "-Dmsclient.anim=false");
        dropped = launch("dropped");
        // Both games must reach ready within 120 seconds.
        Game.waitFor(() -> marker("shown", "ready") && marker("dropped", "ready"), 120);
        shownBeforeShow = marker("shown", "shown");
        // Closing stdin is how the dropped game loses its launcher; it must then exit on its own
        // without ever being shown.
        dropped.getOutputStream().close();
        // The newline ends the show line, which the game reads from stdin.
        shown.getOutputStream().write("show\n".getBytes(StandardCharsets.UTF_8));
        shown.getOutputStream().flush();
        // If either game hangs, runBoth fails: dropped gets 60 seconds and shown gets 180.
        assertTrue(dropped.waitFor(60, TimeUnit.SECONDS) && shown.waitFor(180, TimeUnit.SECONDS), "both games stop");
    }

    /** Games left running by a failed start are ended. */
    @AfterAll
    static void end() {
        for (final Process p : new Process[] {shown, dropped}) if (p != null) p.destroyForcibly();
    }

    @Test
    void hiddenUntilShownThenClosingWrittenAndALostLauncherStopsTheHiddenGame() {
        assertFalse(shownBeforeShow);
        assertTrue(marker("shown", "shown") && marker("shown", "closing"));
        // Exit code 0 means losing the launcher is a normal stop.
        assertEquals(0, dropped.exitValue());
        assertFalse(marker("dropped", "shown") || marker("dropped", "closing"));
    }

    @Test
    void whileHiddenTheWindowIsCreatedInvisibleAndSoundsAreRefused() throws Exception {
        final Minecraft mc = Game.start();
        // Preload's private static hidden flag is set through reflection so that this JVM's game
        // acts as a hidden one.
        final Field hidden = Preload.class.getDeclaredField("hidden");
        hidden.setAccessible(true);
        final SimpleSoundInstance click = SimpleSoundInstance.forUI(UiSounds.CLICK, 1f, 1f);
        // Expected in order: the window is invisible, a sound is refused while hidden, and a sound
        // starts once hidden is cleared.
        assertEquals(List.of(GLFW.GLFW_FALSE, SoundEngine.PlayResult.NOT_STARTED, SoundEngine.PlayResult.STARTED), Game.call(() -> {
            hidden.set(null, true);
            final List<Object> seen = new ArrayList<>();
            try {
                // A small window is created while hidden and destroyed as soon as its visibility
                // attribute has been read.
                final Window w = new Window(64, 64, "hidden");
                seen.add(GLFW.glfwGetWindowAttrib(w.handle(), GLFW.GLFW_VISIBLE));
                GLFW.glfwDestroyWindow(w.handle());
                seen.add(mc.getSoundManager().play(click));
            } finally {
                // Cleared in finally so that a failure cannot leave this game hidden for other
                // tests.
                hidden.set(null, false);
            }
            seen.add(mc.getSoundManager().play(click));
            return seen;
        }));
    }

    @Test
    void startupTimeIsLoggedOnceLoadedAndFullscreenAppliesWhenShown() throws Exception {
        // The shown game writes its startup time in milliseconds. The upper bound of 180 seconds
        // matches the wait in runBoth.
        final long ms = Long.parseLong(Files.readString(DIR.resolve("shown/logs/startup-time.txt")).trim());
        assertTrue(ms > 0 && ms < 180_000, "startup ms " + ms);
        final int[] mode = Game.call(() -> {
            final GLFWVidMode m = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());
            return new int[] {m.width(), m.height()};
        });
        for (final File f : shots()) {
            final BufferedImage img = ImageIO.read(f);
            // Every screenshot has the primary monitor's size, which shows fullscreen took effect
            // after show.
            assertEquals(List.of(mode[0], mode[1]), List.of(img.getWidth(), img.getHeight()), f.getName());
        }
    }

    @Test
    void theTourTakesItsSixScreenshotsThenStopsTheGame() {
        // The tour ends the game itself, and the exit is a normal one.
        assertEquals(6, shots().length);
        assertEquals(0, shown.exitValue());
    }
}
