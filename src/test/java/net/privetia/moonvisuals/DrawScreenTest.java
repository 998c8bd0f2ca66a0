/*
 * Drives DrawScreen with synthetic clicks and key presses on the game thread, reading its 16x16
 * canvas through its debug accessors. Each test starts on a fresh DrawScreen over a VisualsScreen
 * for crystal, with the pencil colour set to RED. Afterwards every saved My Crystal entry is
 * deleted, all looks are unequipped and the title screen is restored, so one test's results cannot
 * carry into the next.
 */
package net.privetia.moonvisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.privetia.moonvisuals.engine.Custom;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.moonvisuals.engine.VisualsConfig;
import net.privetia.moonvisuals.ui.DrawScreen;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.testing.Game;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DrawScreenTest {
    private static final int RED = 0xFFE02020;
    private Minecraft mc;
    private Screen title;
    private VisualsScreen visuals;
    private DrawScreen draw;

    @BeforeEach
    void open() {
        mc = Game.start();
        title = Game.call(() -> mc.gui.screen());
        final VCollection crystal = Registry.get("crystal");
        visuals = new VisualsScreen(title, crystal, null);
        draw = new DrawScreen(visuals, crystal, null, null);
        Game.run(() -> {
            mc.gui.setScreen(draw);
            draw.debugSetColor(RED);
        });
    }

    @AfterEach
    void close() {
        Game.run(() -> {
            Custom.entries("crystal").stream().filter(e -> e.name().equals("My Crystal")).forEach(Custom::delete);
            Engine.equipAll(Map.of());
            mc.gui.setScreen(title);
        });
    }

    /** One pencil click on texel i of the 16x16 canvas. */
    private void stroke(final int i) {
        Game.run(() -> {
            // Texel i is numbered row by row, so i=200 gives column 8, row 12. The debug point
            // turns that texel into the screen coordinates the click needs.
            final double[] p = draw.debugTexelPoint(i % 16, i / 16);
            final MouseButtonInfo left = new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0);
            draw.mouseClicked(new MouseButtonEvent(p[0], p[1], left), false);
            draw.mouseReleased(new MouseButtonEvent(p[0], p[1], left));
        });
    }

    private void key(final int key, final int mods) {
        // Sent to whatever screen is current, so once a save returns to the Visuals screen, later
        // keys go there.
        Game.run(() -> mc.gui.screen().keyPressed(new KeyEvent(key, 0, mods)));
    }

    private int texel(final int i) {
        return Game.call(() -> draw.debugPixels()[i]);
    }

    @Test
    void aStrokeUndoneRedoneAndSavedWithCtrlSIsWornAsADrawing() {
        stroke(3);
        assertEquals(RED, texel(3));
        key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        // Undo returns the texel to EngineTest.GREY, the colour the canvas starts with here.
        assertEquals(EngineTest.GREY, texel(3));
        key(GLFW.GLFW_KEY_Y, GLFW.GLFW_MOD_CONTROL);
        assertEquals(RED, texel(3));
        // Unsaved work: the first Escape only warns.
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(draw, Game.call(() -> mc.gui.screen()));
        // Ctrl+S saves under the name My Crystal, which close() deletes later, and returns to the
        // Visuals screen.
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        assertSame(visuals, Game.call(() -> mc.gui.screen()));
        final Custom.Entry e = Custom.entries("crystal").stream().filter(x -> x.name().equals("My Crystal")).findFirst().orElseThrow();
        assertEquals(Custom.Kind.DRAWING, e.kind());
        assertEquals(e.styleId(), VisualsConfig.get().equipped("crystal"));
        // The saved drawing is also equipped, so its texel 3 reaches the end crystal item sprite.
        Game.waitFor(() -> EngineTest.sprite(Target.item("end_crystal"))[3] == RED, 10);
    }

    @Test
    void undoGoesBackEightyStrokesARedoEndsWithANewStrokeAndTwoEscapesLeaveUnsaved() {
        for (int i = 0; i < 85; i++) stroke(i);
        for (int i = 0; i < 100; i++) key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        // Only the last 80 strokes could be undone.
        assertEquals(RED, texel(4));
        assertEquals(EngineTest.GREY, texel(5));
        key(GLFW.GLFW_KEY_Y, GLFW.GLFW_MOD_CONTROL);
        assertEquals(RED, texel(5));
        stroke(200);
        // The new stroke on texel 200 clears the redo history, so this redo does not bring back
        // texel 6.
        key(GLFW.GLFW_KEY_Y, GLFW.GLFW_MOD_CONTROL);
        assertEquals(EngineTest.GREY, texel(6));
        final int saved = Custom.entries("crystal").size();
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(visuals, Game.call(() -> mc.gui.screen()));
        assertEquals(saved, Custom.entries("crystal").size());
    }
}
