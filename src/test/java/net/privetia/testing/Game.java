/*
 * Starts the game once for every test by calling Main.main on a daemon thread named "Render
 * thread", and gives tests ways to reach it. call and run queue code onto the game thread through
 * Minecraft.execute and block until it finishes; click presses a widget by its label as a mouse
 * would; waitFor polls a condition. waitFor runs its condition on the caller's thread, so
 * conditions that read game state wrap their reads in call. start must come first, because call
 * uses Minecraft.getInstance().
 */
package net.privetia.testing;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;

/** The game stand-in, started once for all tests as the start command starts it, on its own thread. */
public final class Game {
    /**
     * Null until the first start; written only inside the synchronized start.
     */
    private static Minecraft mc;

    private Game() {
    }

    /** The running game, once it has loaded and shows its first screen. */
    public static synchronized Minecraft start() {
        // The lock and the null check mean only the first caller launches the game; later ones get
        // the same instance.
        if (mc == null) {
            // The game directory is target/test-game, relative to the working directory.
            final Thread t = new Thread(() -> Main.main(new String[] {"--gameDir", "target/test-game"}), "Render thread");
            // As a daemon the game thread does not keep the JVM running once the tests end.
            t.setDaemon(true);
            t.start();
            waitFor(() -> Minecraft.getInstance() != null, 30);
            mc = Minecraft.getInstance();
            // Up to 60 seconds for loading to finish, with no overlay left and a screen shown, so
            // tests start on a usable menu.
            waitFor(() -> call(() -> mc.isGameLoadFinished() && mc.gui.overlay() == null && mc.gui.screen() != null), 60);
        }
        return mc;
    }

    /** Runs the code on the game thread and hands back its result. */
    public static <T> T call(final Callable<T> code) {
        final CompletableFuture<T> f = new CompletableFuture<>();
        // Any failure in the code is caught and passed to the future, so the caller sees it
        // instead of the game thread.
        Minecraft.getInstance().execute(() -> {
            try {
                f.complete(code.call());
            } catch (final Throwable e) {
                f.completeExceptionally(e);
            }
        });
        try {
            // Waits up to 30 seconds; a timeout, an interrupt or a failure of the code all come
            // back as an IllegalStateException wrapping the cause.
            return f.get(30, TimeUnit.SECONDS);
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void run(final Runnable code) {
        // The Runnable is turned into a Callable that returns null.
        call(() -> {
            code.run();
            return null;
        });
    }

    /** Clicks, on the game thread, the middle of the open screen's widget with that label, as the mouse does. */
    public static void click(final String label) {
        run(() -> {
            final Screen screen = Minecraft.getInstance().gui.screen();
            // Children that are not widgets are skipped, and the first widget whose label matches
            // exactly is clicked.
            for (final GuiEventListener c : screen.children()) {
                if (c instanceof AbstractWidget w && w.getMessage().getString().equals(label)) {
                    // Clicks the exact centre with button 0: a widget at x 100 and 200 wide is
                    // clicked at x 200.0.
                    screen.mouseClicked(new MouseButtonEvent(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0,
                            new MouseButtonInfo(0, 0)), false);
                    return;
                }
            }
            // With no match the failure is thrown on the game thread and reaches the caller
            // through call.
            throw new IllegalStateException("No widget " + label + " on " + screen);
        });
    }

    /** Waits, a tick at a time, until the condition holds. */
    public static void waitFor(final BooleanSupplier condition, final int seconds) {
        // The deadline is checked only after the condition fails, so the condition always runs at
        // least once and is rechecked every 50 milliseconds.
        final long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("Timed out waiting");
            try {
                Thread.sleep(50);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
