/*
 * Measures, on rendered pixels, that the config values change view effects: shieldLower and
 * fireLower move the shield and fire overlay down, noHurtCam stops the hurt tilt, and totemScale
 * shrinks the totem animation about the centre. After a local login, command draws a base frame
 * and then runs a game command, and top compares a fresh frame with that base column by column to
 * find the effect's top edge. Every frame is drawn in one game-thread task, so no tick changes the
 * scene between settings; the config is reset and the world left in finally.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class ViewEffectsTest {
    /**
     * The base frame's pixels, set by command and read by top, so command must run before top.
     */
    private static int[] base;

    /** A frame drawn now, as the loop draws it. */
    private static int[] frame(final Minecraft mc) {
        // Extracts and then renders a frame, and the pixels are read from the main render target.
        mc.gameRenderer.extract(new DeltaTracker.Timer(0), false);
        mc.gameRenderer.render();
        return mc.gameRenderer.mainRenderTarget().pixels;
    }

    /** The topmost row where column x of a frame drawn now differs from the base frame; -1 when none does. */
    private static int top(final Minecraft mc, final int x) {
        // Walks one column: index x, then x + w, x + 2w and on, with row i / w; for w = 854 and x
        // = 427, index 9967 is row 11.
        final int[] px = frame(mc);
        final int w = mc.gameRenderer.mainRenderTarget().width;
        for (int i = x; i < px.length; i += w) if (px[i] != base[i]) return i / w;
        return -1;
    }

    /** A frame drawn now becomes the base, then the command runs. */
    private static void command(final Minecraft mc, final String command) {
        // Cloned so that drawing later frames cannot change the base through a shared array.
        base = frame(mc).clone();
        mc.player.connection.sendCommand(command);
    }

    @Test
    void theSlidersLowerOrScaleTheirEffectAndTheSwitchStopsTheHurtTilt() {
        final Minecraft mc = Game.start();
        final MsConfig cfg = MsConfig.get();
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
        try {
            // Each pair: the effect's top edge in its column at the setting's two ends (all in one task: no tick between).
            final int[] rows = Game.call(() -> {
                final int w = mc.getWindow().getWidth();
                final LocalPlayer p = mc.player;
                // Four pairs of edges and one lone reading: r[8] is the totem at scale 0.
                final int[] r = new int[9];
                command(mc, "give @s shield"); // in the main hand, right of the middle
                // With shieldLower at 0 and then 1, the edge row must grow, meaning the shield is
                // drawn lower.
                cfg.shieldLower = 0f;
                r[0] = top(mc, w * 3 / 4);
                cfg.shieldLower = 1f;
                r[1] = top(mc, w * 3 / 4);
                command(mc, "fire");
                cfg.fireLower = 0f;
                r[2] = top(mc, w / 2);
                cfg.fireLower = 1f;
                r[3] = top(mc, w / 2);
                cfg.noHurtCam = false;
                command(mc, "damage @s 1");
                p.tick(); // the tilt shows once the hurt time runs down
                r[4] = top(mc, 0);
                cfg.noHurtCam = true;
                // With noHurtCam on, the frame matches the base taken before the damage, so column
                // 0 shows no change and top gives -1.
                r[5] = top(mc, 0);
                // The totem goes in the off hand so the damage of 100 that follows uses it and
                // starts its animation.
                mc.player.connection.sendCommand("item replace entity @s weapon.offhand with totem_of_undying");
                command(mc, "damage @s 100");
                cfg.totemScale = 1f;
                r[6] = top(mc, w / 2);
                cfg.totemScale = 0.5f;
                r[7] = top(mc, w / 2);
                cfg.totemScale = 0f;
                r[8] = top(mc, w / 2);
                return r;
            });
            // A row of at least 0 shows the effect was drawn at all; a larger second row shows it
            // moved down.
            assertTrue(rows[0] >= 0 && rows[1] > rows[0], "shield");
            assertTrue(rows[2] >= 0 && rows[3] > rows[2], "fire");
            assertTrue(rows[4] >= 0, "hurt tilt");
            assertEquals(-1, rows[5], "no hurt tilt");
            assertTrue(rows[6] >= 0 && rows[7] > rows[6], "totem");
            // Half size about the middle: the top edge comes half as far above the window's centre.
            final int middle = Game.call(() -> mc.getWindow().getHeight()) / 2;
            // For a 480-high window the middle is 240; if the full-size edge is at row 40, 200
            // above the middle, the half-size edge must be about 100 above, at row 140, within 3
            // rows.
            assertEquals((middle - rows[6]) / 2.0, middle - rows[7], 3.0, "totem centred");
            assertEquals(-1, rows[8], "totem hidden");
        } finally {
            // The config fields are reset straight away, off the game thread, before the world is
            // left.
            cfg.shieldLower = 0f;
            cfg.fireLower = 0f;
            cfg.noHurtCam = false;
            cfg.totemScale = 1f;
            Game.run(() -> mc.disconnect(new TitleScreen()));
        }
    }
}
