/*
 * Checks that the menu font applies only to menu screens. The open screen, the HUD and the toasts
 * are each drawn into their own render state. The fonts of their glyphs are then collected as
 * texture labels with their sampling filters. A second test feeds MenuFont.update the excluded
 * screens, no screen and an ordinary menu, and checks whether the font is active after each.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.WinScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.state.gui.GlyphRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.msclient.ui.MenuFont;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class MenuFontTest {
    /** The fonts whose glyph sheets the text drawn there comes from, with the filter it is drawn with; prepared after
     *  drawing, as a frame does. The stand-in's fonts are oversampled, so their sheets are smooth (LINEAR). */
    private static Set<String> fonts(final Minecraft mc, final Consumer<GuiGraphicsExtractor> draw) {
        final GuiRenderState state = new GuiRenderState();
        draw.accept(new GuiGraphicsExtractor(mc, state, 0, 0));
        final Set<String> out = new TreeSet<>();
        // Only glyph elements are kept. The texture label's trailing slash and number become a
        // space before the filter name, which gives entries such as minecraft:default LINEAR.
        state.forEachElement(e -> {
            if (e instanceof GlyphRenderState glyph) out.add(glyph.renderable().textureView().texture().getLabel().replaceAll("/\\d+$", " ")
                    + glyph.textureSetup().sampler0().filter());
        });
        return out;
    }

    @Test
    void aMenuTakesTheDefaultFontFromTheMenuFontWhileHudChatAndToastsKeepTheGames() {
        final Minecraft mc = Game.start();
        final MsConfig cfg = MsConfig.get();
        // The config, login, screen, chat message and toast are all set up in one game-thread
        // task, before anything is drawn.
        Game.run(() -> {
            cfg.hudFps = true;
            new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L));
            mc.gui.setScreen(new PrivetiaScreen(null, PrivetiaScreen.Tab.QUICK));
            mc.hud.getChat().addMessage(Component.literal("hello"));
            mc.getToastManager().addToast(Component.literal("Toast"), Component.literal("note"));
        });
        try {
            // The screen, the HUD and the toasts are drawn separately, so each set shows the fonts
            // that one part used.
            final List<Set<String>> drawn = Game.call(() -> List.of(
                    fonts(mc, g -> mc.gui.screen().extractRenderStateWithTooltipAndSubtitles(g, 0, 0, 0)),
                    fonts(mc, g -> mc.hud.extractRenderState(g, new DeltaTracker.Timer(0))),
                    fonts(mc, g -> mc.getToastManager().extractRenderState(g))));
            // The menu must use the menu font and may use no font outside the msclient namespace.
            assertTrue(drawn.get(0).contains("msclient:menu LINEAR") && drawn.get(0).stream().allMatch(f -> f.startsWith("msclient:")), drawn.toString());
            assertEquals(Set.of("minecraft:default LINEAR"), drawn.get(1));
            assertEquals(Set.of("minecraft:default LINEAR"), drawn.get(2));
        } finally {
            Game.run(() -> {
                cfg.hudFps = false;
                mc.disconnect(new TitleScreen());
            });
        }
    }

    @Test
    void theMenuFontIsOffOnTheExcludedScreensAndWithNoScreen() {
        final Minecraft mc = Game.start();
        try {
            Game.run(() -> {
                // Each excluded screen is built with minimal arguments and is only passed to
                // update, never opened.
                final List<Screen> excluded = List.of(new ChatScreen("", false), new DeathScreen(Component.empty(), false),
                        new WinScreen(false, () -> { }), new AdvancementsScreen(null), new BookViewScreen(List.of()),
                        new DialogScreen(null, Component.empty(), Component.empty()));
                for (final Screen s : excluded) {
                    MenuFont.update(s);
                    assertFalse(MenuFont.active(), s.getClass().getSimpleName());
                }
                MenuFont.update(null);
                assertFalse(MenuFont.active());
                // An ordinary menu switches the font back on, which shows that update alone makes
                // the decision.
                MenuFont.update(new OptionsScreen(null, mc.options, false));
                assertTrue(MenuFont.active());
            });
        } finally {
            // Reapplied for the screen that is actually open, so the menu font state matches the
            // game again.
            Game.run(() -> MenuFont.update(mc.gui.screen()));
        }
    }
}
