/*
 * Checks the Visuals screen end to end on crystal. A 16x16 PNG filled with BLUE is written to a
 * temp folder and dropped on the screen along with a non-PNG. The test then checks the stored
 * upload, its equip and its painted sprite, followed by the Left, F and Escape keys. The finally
 * block deletes the upload, unequips everything and restores the title screen even when an
 * assertion fails.
 */
package net.privetia.moonvisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.privetia.moonvisuals.engine.Custom;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VisualsConfig;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class VisualsScreenTest {
    private static final int BLUE = 0xFF2040C0;

    @Test
    void aDroppedPngIsStoredWornAndPaintedThenKeysWearAndStarCards(@TempDir final Path dir) throws Exception {
        final Minecraft mc = Game.start();
        final VisualsConfig cfg = VisualsConfig.get();
        final Path png = dir.resolve("blue_dot.png");
        try (NativeImage img = new NativeImage(16, 16, false)) {
            // Pixel i sits at column i % 16, row i / 16, so the loop covers all 256.
            for (int i = 0; i < 256; i++) img.setPixel(i % 16, i / 16, BLUE);
            img.writeToFile(png);
        }
        final Screen title = Game.call(() -> mc.gui.screen());
        final VisualsScreen screen = new VisualsScreen(title, Registry.get("crystal"), null);
        Game.run(() -> mc.gui.setScreen(screen));
        Custom.Entry e = null;
        try {
            // A file that is not a PNG is passed over; the PNG becomes an upload that is worn at once.
            Game.run(() -> screen.onFilesDrop(List.of(dir.resolve("notes.txt"), png)));
            // The file blue_dot.png is expected to yield an entry named blue dot.
            e = Custom.entries("crystal").stream().filter(x -> x.name().equals("blue dot")).findFirst().orElseThrow();
            assertEquals(e.styleId(), cfg.equipped("crystal"));
            final Path folder = VisualsConfig.dir().resolve("custom").resolve("crystal");
            // Each upload is kept as its id plus .png, with a sidecar of its id plus .json, in
            // custom/crystal under the config folder.
            assertTrue(Files.isRegularFile(folder.resolve(e.id() + ".png")));
            assertTrue(Files.readString(folder.resolve(e.id() + ".json")).contains("\"kind\":\"upload\""));
            Game.waitFor(() -> IntStream.of(EngineTest.sprite(Target.item("end_crystal"))).allMatch(c -> c == BLUE), 10);

            // Left wears the card before it; F stars one card (the one under the mouse, else the
            // worn one); Escape leaves and writes visuals.json.
            Game.run(() -> screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_LEFT, 0, 0)));
            final String left = cfg.equipped("crystal");
            assertNotEquals(e.styleId(), left);
            final Set<String> before = new HashSet<>(cfg.favorites);
            Game.run(() -> screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_F, 0, 0)));
            // Exactly one card changed its star.
            final Set<String> changed = new HashSet<>(cfg.favorites);
            changed.addAll(before);
            // The union minus the keys present in both sets leaves the keys whose star changed.
            // Before {a, b} and after {a, c} would leave {b, c}: two changes, which fails.
            changed.removeIf(k -> before.contains(k) && cfg.favorites.contains(k));
            assertEquals(1, changed.size());
            final String star = changed.iterator().next();
            Game.run(() -> screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0)));
            final String json = Files.readString(VisualsConfig.dir().resolve("visuals.json"));
            // The star's presence in the written file must differ from its presence before, so the
            // toggle was saved.
            assertTrue(json.contains("\"crystal\": \"" + left + "\"") && json.contains("\"" + star + "\"") != before.contains(star), json);
            cfg.favorites.clear();
            // The in-memory favourites are put back to what they were before the F key.
            cfg.favorites.addAll(before);
        } finally {
            // e is copied to a final local for the lambda. It is null if the test failed before
            // the entry was found, and then nothing is deleted.
            final Custom.Entry drop = e;
            Game.run(() -> {
                if (drop != null) Custom.delete(drop);
                Engine.equipAll(Map.of());
                mc.gui.setScreen(title);
            });
        }
    }
}
