/*
 * Checks which text lines the HUD produces for a logged-in client, by capturing the strings it
 * would draw in a single frame. The first test turns each MsConfig HUD switch on and off by
 * reflection and counts the lines that carry that module's label. The second test drives mouse
 * button 0 and the W key across several frames, then checks the click counter and the held-keys
 * line, and checks them again after a second has passed.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HudModulesTest {
    /** The lines the HUD draws in one frame. */
    private static List<String> hudLines(final Minecraft mc) {
        final List<String> lines = new ArrayList<>();
        // An extractor whose text override records each string instead of drawing it, so one
        // extraction gives back the frame's HUD lines. A size of 0 by 0 is enough because nothing
        // is actually rendered.
        mc.hud.extractRenderState(new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0) {
            @Override
            public void text(final Font font, final String text, final int x, final int y, final int color, final boolean shadow) {
                lines.add(text);
            }
        }, new DeltaTracker.Timer(0));
        return lines;
    }

    @Test
    void eachLineShowsOnlyWhileItsSwitchIsOn() throws Exception {
        final Minecraft mc = Game.start();
        final MsConfig cfg = MsConfig.get();
        // Each pair is an MsConfig field name and a piece of text that only that module's line
        // contains.
        final String[][] switches = {{"hudFps", "FPS"}, {"hudPing", "Ping:"}, {"hudCoords", "XYZ:"}, {"hudCps", "CPS:"},
                {"hudKeys", "Keys:"}, {"hudArmor", "Armor:"}};
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
        try {
            for (final String[] s : switches) {
                for (final boolean on : new boolean[] {true, false}) {
                    // The fields are set by name through reflection, so each one must be a public
                    // boolean on MsConfig.
                    MsConfig.class.getField(s[0]).setBoolean(cfg, on);
                    final long shown = Game.call(() -> hudLines(mc)).stream().filter(l -> l.contains(s[1])).count();
                    // Exactly one matching line is expected when the switch is on and none when it
                    // is off. The failure message names the switch and its state.
                    assertEquals(on ? 1 : 0, shown, s[0] + " " + on);
                }
            }
        } finally {
            Game.run(() -> mc.disconnect(new TitleScreen()));
        }
    }

    @Test
    void aClickCountsOnceAPressForASecondAndKeysListWhatIsHeld() throws Exception {
        final Minecraft mc = Game.start();
        final MsConfig cfg = MsConfig.get();
        cfg.hudCps = true;
        cfg.hudKeys = true;
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
        try {
            // Pressed, held for a frame, released, pressed again: two clicks; W held.
            for (final boolean down : new boolean[] {true, true, false, true}) {
                Game.call(() -> {
                    // Button 0 is the left mouse button, and W is bound to Forward, as the
                    // expected Keys line shows.
                    KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(0), down);
                    KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_W), true);
                    // Each extraction counts as one frame. The states true, true make one press
                    // and the later true after false makes a second, so two clicks are counted.
                    return hudLines(mc);
                });
            }
            assertTrue(Game.call(() -> hudLines(mc)).containsAll(List.of("CPS: 2 | 0", "Keys: Forward")));
            Game.run(KeyMapping::releaseAll);
            // After a full second with nothing held, both counts fall back to 0 and the Keys line
            // lists nothing.
            Thread.sleep(1000);
            assertTrue(Game.call(() -> hudLines(mc)).containsAll(List.of("CPS: 0 | 0", "Keys:")));
        } finally {
            // Released again here so that a failed assertion does not leave keys held for later
            // tests.
            Game.run(KeyMapping::releaseAll);
            cfg.hudCps = false;
            cfg.hudKeys = false;
            Game.run(() -> mc.disconnect(new TitleScreen()));
        }
    }
}
