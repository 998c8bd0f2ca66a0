package net.privetia.msclient;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.privetia.msclient.ui.MsTitleScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Handoff with the launcher: with -Dmsclient.preload=<dir> the game
// loads hidden, writes <dir>/ready once it's on the title menu, and is
// only shown when the launcher sends "show" on stdin.
public final class Preload {
    private static final Logger LOG = LoggerFactory.getLogger("Moon Client");
    public static final String DIR = System.getProperty("msclient.preload");
    /**
     * An empty property counts the same as no property.
     */
    public static final boolean ACTIVE = DIR != null && !DIR.isEmpty();
    private static final int SETTLE_TICKS = 20;
    private static final int SETTLE_TICKS_WAITING = 6;

    /**
     * Volatile fields are shared between the stdin thread and the thread calling tick. The plain
     * fields below are used by a single thread.
     */
    private static volatile boolean hidden = ACTIVE;
    private static volatile boolean showRequested;
    private static volatile String joinTarget;
    private static volatile boolean loaded;
    private static boolean readyWritten;
    private static int settle;
    private static boolean closing;
    private static final Object WAKE = new Object();

    private Preload() {}

    public static boolean hidden() {
        return hidden;
    }

    public static boolean idle() {
        return hidden && loaded && !showRequested;
    }

    // Briefly parks the caller while loaded and hidden; a show request
    // wakes it early.
    public static void idleWait() {
        // Lock-free fast path. idle() is checked again under the lock, which pairs with notifyAll
        // under the same lock, so a show request arriving here is not missed.
        if (!idle()) return;
        synchronized (WAKE) {
            if (idle()) {
                try {
                    WAKE.wait(50L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void start() {
        if (!ACTIVE) return;
        // Clears markers left by an earlier run before listening starts.
        marker("ready", false);
        marker("shown", false);
        marker("closing", false);
        Thread t = new Thread(Preload::listen, "Moon Client handoff");
        // Daemon thread, so a readLine that is still blocked does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    private static void listen() {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Accepts "show" or "show join=host:port". joinTarget is written before the
                // volatile showRequested, so any thread that sees the request also sees the
                // target.
                if (line.startsWith("show")) {
                    String rest = line.substring(4).trim();
                    if (rest.startsWith("join=")) {
                        joinTarget = rest.substring(5).trim();
                    }
                    showRequested = true;
                    Minecraft mc = Minecraft.getInstance();
                    // Once loaded, show on the game thread without
                    // waiting for the next tick.
                    if (mc != null && loaded) mc.execute(Preload::showNow);
                    synchronized (WAKE) {
                        WAKE.notifyAll();
                    }
                } else if (line.equals("quit")) {
                    quit();
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        // stdin closed: the launcher is gone.
        if (hidden) quit();
    }

    // Stops the client on the game thread once loaded; before that,
    // halts the process.
    private static void quit() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && loaded) {
            mc.execute(mc::stop);
        } else {
            // Before loading has finished there is no game-thread stop to queue. halt ends at once
            // without running shutdown hooks.
            Runtime.getRuntime().halt(0);
        }
    }

    public static void tick(Minecraft mc) {
        if (!hidden) return;
        if (!loaded) {
            boolean menu = mc.isGameLoadFinished()
                    && mc.gui.overlay() == null
                    && mc.gui.screen() != null;
            // Counts consecutive ticks on a finished menu with no overlay. Any other tick resets
            // the count to 0.
            settle = menu ? settle + 1 : 0;
            // A pending show request needs a shorter settle.
            if (settle >= (showRequested ? SETTLE_TICKS_WAITING : SETTLE_TICKS)) {
                loaded = true;
            } else {
                return;
            }
        }
        if (!readyWritten) {
            // The ready marker is written only once per run.
            readyWritten = true;
            marker("ready", true);
            LOG.info("Handoff: loaded, waiting hidden for LAUNCH");
        }
        if (showRequested) showNow();
    }

    private static void showNow() {
        // hidden is cleared first, so the calls from tick and from the queued execute show the
        // window only once.
        if (!hidden) return;
        Minecraft mc = Minecraft.getInstance();
        hidden = false;

        long handle = mc.getWindow().handle();
        // Fullscreen is applied right before the window appears.
        if (Boolean.getBoolean("msclient.fullscreen") && !mc.getWindow().isFullscreen()) {
            mc.getWindow().toggleFullScreen();
            // Keeps the saved option in step with the window's actual state after the toggle.
            mc.options.fullscreen().set(mc.getWindow().isFullscreen());
            mc.getWindow().updateFullscreenIfChanged();
        }
        // The intro belongs to the visible window.
        if (mc.gui.screen() instanceof MsTitleScreen title) {
            title.replayIntro();
        }
        GLFW.glfwShowWindow(handle);
        GLFW.glfwFocusWindow(handle);
        // Normal priority returns only once the window is visible.
        ProcessPriority.restore();
        marker("shown", true);
        LOG.info("Handoff: shown");

        // Preselected server (show join=host:port): connect once shown.
        String join = joinTarget;
        // Connects only when not already in a world.
        if (join != null && !join.isEmpty() && mc.level == null) {
            Screen parent = mc.gui.screen();
            ConnectScreen.startConnecting(parent, mc,
                    ServerAddress.parseString(join),
                    new ServerData(join, join,
                            ServerData.Type.OTHER), false, null);
        }
    }

    // Before the shown window closes: let another process take the
    // foreground, write the closing marker and hide the window.
    public static void closing(Minecraft mc) {
        // Acts once, only on the game thread, and only for a preload window that has been shown.
        if (!ACTIVE || hidden || closing || !mc.isSameThread()) return;
        closing = true;
        allowForeground();
        marker("closing", true);
        try {
            // Short pause before hiding the window.
            Thread.sleep(60);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        GLFW.glfwHideWindow(mc.getWindow().handle());
        LOG.info("Handoff: closing, window hidden");
    }

    // On Windows, lets any process (ASFW_ANY) take the foreground.
    private static void allowForeground() {
        if (!Platform.isWindows()) return;
        try {
            Native.load("user32", User32Lite.class).AllowSetForegroundWindow(-1);
        } catch (Throwable ignored) {
        }
    }

    private interface User32Lite extends Library {
        boolean AllowSetForegroundWindow(int processId);
    }

    private static void marker(String name, boolean present) {
        try {
            Path dir = Path.of(DIR);
            Files.createDirectories(dir);
            Path p = dir.resolve(name);
            if (present) {
                // The marker holds the current epoch milliseconds. Write failures are ignored.
                Files.writeString(p, Long.toString(System.currentTimeMillis()));
            } else {
                Files.deleteIfExists(p);
            }
        } catch (Exception ignored) {
        }
    }
}
