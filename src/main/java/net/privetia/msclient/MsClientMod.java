/*
 * Fabric client entry point that wires the mod's features into the game at startup. It registers a
 * menu key, one built-in resource pack per font that has a pack id, and several end-of-tick
 * handlers. These handlers toggle the mod screen, advance Preload, watch for startup to finish and
 * watch the options. With the msclient.debugshot property set, a further handler walks through
 * several screens taking screenshots. Presence and HudModules are initialised here, and cape data
 * is published on each server join.
 */
package net.privetia.msclient;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.privetia.msclient.ui.MsTitleScreen;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class MsClientMod implements ClientModInitializer {

    /**
     * Right Shift by default, in the misc category; it is registered when the class initialises.
     */
    public static final KeyMapping OPEN_MENU = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.msclient.menu",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT_SHIFT,
            KeyMapping.Category.MISC
    ));

    @Override
    public void onInitializeClient() {
        FabricLoader.getInstance().getModContainer("msclient").ifPresent(container -> {
            for (final Choices.Font f : Choices.FONTS) {
                // Fonts with an empty pack id have no resource pack to register.
                if (f.packId().isEmpty()) continue;
                ResourceManagerHelper.registerBuiltinResourcePack(
                        Identifier.parse(f.packId()),
                        container,
                        Component.literal("Moon Client font: " + f.name()),
                        ResourcePackActivationType.NORMAL);
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Drains every queued press, and each press toggles. With no screen open it opens the
            // quick tab with no parent, and a PrivetiaScreen already open is closed. Any other
            // screen ignores the key, and two presses in one tick open then close.
            while (OPEN_MENU.consumeClick()) {
                final Screen current = mc.gui.screen();
                if (current == null) {
                    mc.gui.setScreen(new PrivetiaScreen(null, PrivetiaScreen.Tab.QUICK));
                } else if (current instanceof PrivetiaScreen) {
                    current.onClose();
                }
            }
        });
        Presence.init();
        HudModules.init();
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                CapeDirectory.publish());
        ClientTickEvents.END_CLIENT_TICK.register(Preload::tick);
        ClientTickEvents.END_CLIENT_TICK.register(new StartupWatch());
        ClientTickEvents.END_CLIENT_TICK.register(new OptionsWatcher(Minecraft.getInstance()));
        if (System.getProperty("msclient.debugshot") != null) {
            ClientTickEvents.END_CLIENT_TICK.register(new DebugShots());
        }
    }

    /**
     * Acts once: counts ticks until loading ends or 2400 ticks pass (two minutes at the usual 20
     * ticks per second), then sets done so later ticks return at once. Loading has ended when no
     * overlay is shown and either the title screen is open or a world is loaded.
     */
    private static final class StartupWatch implements ClientTickEvents.EndTick {
        private int ticks;
        private boolean done;

        @Override
        public void onEndTick(final Minecraft mc) {
            if (done) return;
            ticks++;
            final boolean loaded = mc.gui.overlay() == null
                    && (mc.gui.screen() instanceof MsTitleScreen || mc.level != null);
            if (loaded || ticks > 2400) {
                done = true;
                // Process priority is restored here only when Preload is inactive.
                if (!Preload.ACTIVE) ProcessPriority.restore();
                try {
                    // Milliseconds since the JVM started are written to logs/startup-time.txt;
                    // failures to create or write the file are ignored.
                    final long ms = System.currentTimeMillis()
                            - ManagementFactory.getRuntimeMXBean().getStartTime();
                    final Path logs = mc.gameDirectory.toPath().resolve("logs");
                    Files.createDirectories(logs);
                    Files.writeString(
                            logs.resolve("startup-time.txt"), ms + System.lineSeparator());
                } catch (final IOException | RuntimeException ignored) {
                }
                // Switches to fullscreen only when the msclient.fullscreen system property is
                // "true" and the window is not already fullscreen.
                if (!Preload.ACTIVE && Boolean.getBoolean("msclient.fullscreen") && !mc.getWindow().isFullscreen()) {
                    mc.getWindow().toggleFullScreen();
                    // Stores the window's real state after the toggle, so the saved option matches
                    // the screen.
                    mc.options.fullscreen().set(mc.getWindow().isFullscreen());
                }
            }
        }
    }

    /**
     * Screenshot tour. Each screen change is followed by a capture 30 to 70 ticks later, and the
     * game stops at tick 290.
     */
    private static final class DebugShots implements ClientTickEvents.EndTick {
        private int ticks;

        @Override
        public void onEndTick(final Minecraft mc) {
            final Screen screen = mc.gui.screen();
            // The start condition applies only while the counter is 0: title screen open, no
            // overlay, and Preload not hidden. Once started, the tour runs whatever is shown.
            if (ticks == 0) {
                if (mc.gui.overlay() != null || !(screen instanceof MsTitleScreen) || Preload.hidden()) {
                    return;
                }
            }
            ticks++;
            switch (ticks) {
                case 30 -> Screenshot.grab(mc, false);
                // The current screen becomes the parent, so closing the multiplayer screen returns
                // to it.
                case 40 -> mc.gui.setScreen(new JoinMultiplayerScreen(mc.gui.screen()));
                case 110 -> Screenshot.grab(mc, false);
                case 120 -> mc.gui.setScreen(new OptionsScreen(
                        new MsTitleScreen(), mc.options, false));
                case 150 -> Screenshot.grab(mc, false);
                case 160 -> mc.gui.setScreen(new VideoSettingsScreen(
                        new MsTitleScreen(), mc, mc.options));
                case 190 -> Screenshot.grab(mc, false);
                case 200 -> mc.gui.setScreen(new PrivetiaScreen(new MsTitleScreen(), PrivetiaScreen.Tab.VISUALS));
                case 230 -> Screenshot.grab(mc, false);
                case 240 -> mc.gui.setScreen(new SelectWorldScreen(
                        new MsTitleScreen()));
                case 270 -> Screenshot.grab(mc, false);
                case 290 -> mc.stop();
                default -> {
                }
            }
        }
    }
}
