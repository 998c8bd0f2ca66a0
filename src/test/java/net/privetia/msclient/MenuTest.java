/*
 * Exercises the mod's PrivetiaScreen menu: Right Shift in a world opens its Quick tab, Escape or
 * Done closes it, each Quick-tab button opens its screen over the same menu, Reload Resources
 * starts a loading overlay, and the sliders, switches and folder buttons change the saved options.
 * The helpers screen, escape and clickAt wrap Game.run and Game.call so every screen access
 * happens on the game thread. clickAt differs from Game.click by matching a label prefix, taking
 * the last match and clicking at a chosen fraction of the widget's width. Settings a test changes
 * are put back in finally blocks.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.gui.screens.options.FontOptionsScreen;
import net.minecraft.client.gui.screens.options.MouseSettingsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class MenuTest {
    private static Screen screen(final Minecraft mc) {
        return Game.call(() -> mc.gui.screen());
    }

    private static void escape(final Minecraft mc) {
        // Sends Escape straight to the open screen's keyPressed; with no screen open the call
        // fails and Game.call rethrows it as an IllegalStateException.
        Game.run(() -> mc.gui.screen().keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0)));
    }

    /** Clicks the last widget whose label starts with the text (the Quick tab's Language, not the tab), that far across it. */
    private static void clickAt(final Minecraft mc, final String label, final double across) {
        Game.run(() -> {
            final Screen s = mc.gui.screen();
            // Every child is cast to AbstractWidget, and reduce keeps the last match, so a later
            // widget with the same prefix wins; no match throws.
            final AbstractWidget w = (AbstractWidget) s.children().stream()
                    .filter(c -> ((AbstractWidget) c).getMessage().getString().startsWith(label)).reduce((a, b) -> b).orElseThrow();
            // The click lands at left + width * across and 5 pixels below the top: for a 150-wide
            // slider and 0.9 that is 135 pixels in.
            s.mouseClicked(new MouseButtonEvent(w.getX() + w.getWidth() * across, w.getY() + 5, new MouseButtonInfo(0, 0)), false);
        });
    }

    @Test
    void rightShiftInAWorldOpensTheQuickTabAndEscapeOrDoneReturn() {
        final Minecraft mc = Game.start();
        // Logs in with a fresh ClientLevel through a listener with a null connection, so the
        // player is in a world without joining a server.
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
        try {
            // The loop runs twice, leaving the menu once with Escape and once with Done.
            for (final Runnable back : new Runnable[] {() -> escape(mc), () -> Game.click("Done")}) {
                // With no screen open the key goes to the key mappings, as the game routes it.
                Game.run(() -> {
                    // Press and release happen in one game-thread task, so no tick runs between
                    // them.
                    KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_RIGHT_SHIFT), true);
                    KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_RIGHT_SHIFT), false);
                });
                // The menu appears only after the game has ticked, so the test polls for up to 5
                // seconds.
                Game.waitFor(() -> screen(mc) instanceof PrivetiaScreen, 5);
                // The Quick tab is told apart by its "Options..." button.
                assertTrue(TitleScreenTest.labels(mc).contains("Options..."), "Quick tab");
                back.run();
                // A menu opened in a world closes to no screen at all, back to play.
                assertNull(screen(mc));
            }
        } finally {
            // Disconnects even when an assertion fails, so later tests do not start inside the
            // world.
            Game.run(() -> mc.disconnect(new TitleScreen()));
        }
    }

    @Test
    void quickTabButtonsOpenTheirScreensOverTheMenuAndReloadResources() {
        final Minecraft mc = Game.start();
        // LinkedHashMap keeps the buttons in the listed order, so they are clicked top to bottom.
        final Map<String, Class<?>> buttons = new LinkedHashMap<>();
        buttons.put("Options...", OptionsScreen.class);
        buttons.put("Video Settings...", VideoSettingsScreen.class);
        buttons.put("Controls...", ControlsScreen.class);
        buttons.put("Key Binds...", KeyBindsScreen.class);
        buttons.put("Music & Sounds...", SoundOptionsScreen.class);
        buttons.put("Mouse Settings...", MouseSettingsScreen.class);
        buttons.put("Chat Settings...", ChatOptionsScreen.class);
        buttons.put("Skin Customization...", SkinCustomizationScreen.class);
        buttons.put("Accessibility Settings...", AccessibilityOptionsScreen.class);
        buttons.put("Font Settings...", FontOptionsScreen.class);
        // Language opens another PrivetiaScreen; assertNotSame below shows it is a new one and not
        // the menu itself.
        buttons.put("Language", PrivetiaScreen.class);
        TitleScreenTest.open(mc, new PrivetiaScreen(new TitleScreen(), PrivetiaScreen.Tab.QUICK));
        final Screen menu = screen(mc);
        // For each button: click its middle, check the screen type, check it is a new screen, then
        // Escape must bring back the very same menu instance.
        buttons.forEach((label, type) -> {
            clickAt(mc, label, 0.5);
            assertInstanceOf(type, screen(mc), label);
            assertNotSame(menu, screen(mc), label);
            escape(mc);
            assertSame(menu, screen(mc), label);
        });
        Game.click("Reload Resources");
        // The overlay is checked at once after the click, before the reload can finish.
        assertInstanceOf(LoadingOverlay.class, Game.call(() -> mc.gui.overlay()));
        Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
        TitleScreenTest.open(mc, new TitleScreen());
    }

    @Test
    void slidersAndSwitchesChangeTheSavedOptionsAndFolderButtonsMakeTheirFolders() throws Exception {
        final Minecraft mc = Game.start();
        final MsConfig cfg = MsConfig.get();
        // The starting snow setting is kept so the finally block can put it back.
        final boolean snow = cfg.menuSnow;
        final Path shaders = mc.gameDirectory.toPath().resolve("shaderpacks");
        // Removing the folder first means the later directory check shows the button made it;
        // deleteIfExists throws if the folder is not empty.
        Files.deleteIfExists(shaders);
        TitleScreenTest.open(mc, new PrivetiaScreen(null, PrivetiaScreen.Tab.QUICK));
        try {
            // Clicking 90% across the FOV slider moves it away from 70.
            clickAt(mc, "FOV", 0.9);
            Game.click(">");
            Game.click("View Bobbing: ON");
            Game.click("Smooth Camera");
            Game.click("Menu Snow");
            Game.click("Shader Packs");
            assertTrue(Files.isDirectory(shaders));
            // The files are read only after Escape, the point by which the test expects both the
            // game's options and msclient.json to be written.
            escape(mc);
            assertNotEquals(70, mc.options.fov().get());
            assertTrue(mc.options.smoothCamera);
            assertEquals(!snow, cfg.menuSnow);
            assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("msclient.json")).contains("\"menuSnow\": " + !snow));
            final String saved = Files.readString(mc.gameDirectory.toPath().resolve("options.txt"));
            // options.txt stores FOV scaled as (fov - 70) / 40.0, so an FOV of 106 is written as
            // 0.9.
            assertTrue(saved.contains("bobView:false") && saved.contains("fov:" + (mc.options.fov().get() - 70) / 40.0), saved);
        } finally {
            // Restores FOV, view bobbing, smooth camera and menu snow on the game thread and saves
            // both files, even after a failure.
            Game.run(() -> {
                mc.options.fov().set(70);
                mc.options.bobView().set(true);
                mc.options.smoothCamera = false;
                mc.options.save();
                cfg.menuSnow = snow;
                cfg.save();
            });
        }
    }
}
