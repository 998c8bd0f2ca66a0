/*
 * Checks that the mod's menus draw only its own night texture in place of the game's GUI sprites,
 * that the Widgets theming helpers take over only the sprites and separators they recognise, that
 * only the connect screen draws the spinner, and that buttons play the mod's hover and click
 * sounds. Each check builds a fresh GuiRenderState and GuiGraphicsExtractor on the game thread
 * through Game.call and extracts one frame of the open screen. It then inspects what that frame
 * recorded: texture labels in textures, or fills placed at the spinner's centre in spinnerTicks.
 * All tests share the one game from Game.start, and each ends on a title screen or by
 * disconnecting.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.privetia.msclient.ui.Widgets;
import net.privetia.testing.Game;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

class MenuLookTest {
    /** The textures that one frame of the open screen (and what else draws) takes its quads from, glyph sheets aside. */
    private static Set<String> textures(final Minecraft mc, final Consumer<GuiGraphicsExtractor> more) {
        // Everything runs inside one Game.call because the screen and the render state are read
        // and written on the game thread.
        return Game.call(() -> {
            final GuiRenderState state = new GuiRenderState();
            final GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, state, 0, 0);
            // The screen is extracted with the mouse at 0,0 and a partial tick of 0, the same
            // argument order extractRenderState takes further down.
            mc.gui.screen().extractRenderStateWithTooltipAndSubtitles(g, 0, 0, 0);
            // The extra drawing runs after the screen, so a tooltip the caller queues and then
            // flushes lands in the same state.
            more.accept(g);
            // A TreeSet keeps the labels sorted and free of duplicates, so the result equals
            // Set.of(...) however many quads share a texture.
            final Set<String> out = new TreeSet<>();
            state.forEachElement(e -> {
                // Elements with no texture setup, such as plain fills, add nothing, and only the
                // first texture slot's label is collected.
                if (e.textureSetup() != null) out.add(e.textureSetup().texure0().texture().getLabel());
            });
            // Labels ending in a slash and digits are dropped: a label like "x/3" goes, while
            // "msclient:textures/gui/night.png" stays.
            out.removeIf(l -> l.matches(".*/\\d+"));
            return out;
        });
    }

    @Test
    void menusShowTheNightBackgroundAndThemedWidgetsInPlaceOfTheGamesSprites() {
        final Minecraft mc = Game.start();
        // Buttons, sliders, the list's scroller and its separators, a tooltip; then the server form's text fields.
        Game.run(() -> mc.gui.setScreen(new VideoSettingsScreen(null, mc, mc.options)));
        // The expected set holds one label, so any game sprite drawn by a button, slider, scroller
        // or tooltip would add a second entry and fail the equality.
        assertEquals(Set.of("msclient:textures/gui/night.png"), textures(mc, g -> {
            g.setTooltipForNextFrame(mc.font, Component.literal("tip"), 5, 5);
            // The tooltip only queues for the next frame, so the deferred elements are drawn here
            // to bring its background into the checked state.
            g.renderDeferredElements();
        }));
        Game.run(() -> mc.gui.setScreen(new JoinMultiplayerScreen(null)));
        // Clicking opens the add-server form, whose text fields are what the next frame checks.
        Game.click("Add Server");
        assertEquals(Set.of("msclient:textures/gui/night.png"), textures(mc, g -> { }));
        // Leaves a title screen open for the tests that follow.
        Game.run(() -> mc.gui.setScreen(new TitleScreen()));
    }

    @Test
    void spriteAndBlitThemeOnlyTheGameSpritesAndSeparatorsTheyKnow() {
        final Minecraft mc = Game.start();
        Game.run(() -> {
            // This render state is never read; only the helpers' boolean results are checked.
            final GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
            // true means the helper recognised the id and drew the themed version; the same path
            // in the mod's own namespace, or a game sprite such as toast/system, gives false.
            assertTrue(Widgets.sprite(g, Identifier.withDefaultNamespace("widget/slider_handle"), 0, 0, 8, 20, -1));
            assertFalse(Widgets.sprite(g, Identifier.fromNamespaceAndPath("msclient", "widget/slider_handle"), 0, 0, 8, 20, -1));
            assertFalse(Widgets.sprite(g, Identifier.withDefaultNamespace("toast/system"), 0, 0, 160, 32, -1));
            // blit takes over the in-world footer separator but not the menu list background
            // texture.
            assertTrue(Widgets.blit(g, Screen.INWORLD_FOOTER_SEPARATOR, 0, 0, 100, 2, -1));
            assertFalse(Widgets.blit(g, Identifier.withDefaultNamespace("textures/gui/menu_list_background.png"), 0, 0, 100, 2, -1));
        });
    }

    /** Opens a screen and draws it at once, counting the fills turned about the spinner's middle, low in the screen. */
    private static int spinnerTicks(final Minecraft mc, final Runnable open) {
        return Game.call(() -> {
            open.run();
            final Screen s = mc.gui.screen();
            // A one-element array lets the anonymous subclass below change the count, which a
            // captured local could not.
            final int[] n = {0};
            // The subclass overrides only fill, so every fill the screen issues passes through the
            // count check.
            s.extractRenderStateWithTooltipAndSubtitles(new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0) {
                @Override
                public void fill(final int x0, final int y0, final int x1, final int y1, final int color) {
                    final Matrix3x2f m = pose();
                    // A fill counts only when the pose's translation is exactly at the spinner's
                    // centre: x = width / 2 and y = height - max(28, height / 7); for a height of
                    // 240 that is 240 - 34 = 206, for 180 it is 180 - 28 = 152.
                    if (m.m20 == s.width / 2 && m.m21 == s.height - Math.max(28, s.height / 7)) n[0]++;
                    // The fill is still drawn, so counting does not change the frame.
                    super.fill(x0, y0, x1, y1, color);
                }
            }, 0, 0, 0);
            return n[0];
        });
    }

    @Test
    void theConnectScreenShowsTheSpinnerAndOtherMenusDoNot() {
        final Minecraft mc = Game.start();
        // The options screen draws nothing at the spinner's centre.
        assertEquals(0, spinnerTicks(mc, () -> mc.gui.setScreen(new OptionsScreen(null, mc.options, false))));
        // Drawn before the next tick, when the stand-in's server lets the player in.
        assertEquals(24, spinnerTicks(mc, () -> ConnectScreen.startConnecting(new TitleScreen(), mc,
                ServerAddress.parseString("localhost"), null, false, null)));
        // Waits up to 5 seconds for the join to finish and a level to exist, then disconnects back
        // to a title screen.
        Game.waitFor(() -> Game.call(() -> mc.level != null), 5);
        Game.run(() -> mc.disconnect(new TitleScreen()));
    }

    @Test
    void hoveringAButtonAndClickingItPlayTheModsSoundsInsteadOfTheGamesClick() throws Exception {
        final Minecraft mc = Game.start();
        Game.run(() -> mc.gui.setScreen(new OptionsScreen(new TitleScreen(), mc.options, false)));
        // No hover sound sounds right after a screen opens.
        Thread.sleep(300);
        // The sound lines are read from what the game writes to System.err, so err is swapped for
        // an in-memory stream that flushes on every write.
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Game.run(() -> {
                final Screen s = mc.gui.screen();
                final AbstractWidget done = (AbstractWidget) s.children().stream()
                        .filter(c -> ((AbstractWidget) c).getMessage().getString().equals("Done")).findFirst().orElseThrow();
                final GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
                // The first extraction has the mouse away from Done and the second puts it 2
                // pixels inside Done's corner, so the button passes from not hovered to hovered.
                s.extractRenderState(g, 0, 0, 0);
                s.extractRenderState(g, done.getX() + 2, done.getY() + 2, 0);
            });
            Game.click("Done");
        } finally {
            // The real System.err comes back even when the hover or the click throws.
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Playing sound msclient:ui.hover"), log.toString());
        assertTrue(log.toString().contains("Playing sound msclient:ui.click"), log.toString());
        // The game's own button click id must not appear anywhere in the log.
        assertFalse(log.toString().contains("ui.button.click"), log.toString());
    }
}
