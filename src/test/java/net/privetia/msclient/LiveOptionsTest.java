/*
 * Checks that options.txt is watched while the game runs. An outside edit is applied with one
 * resource reload, and the game's own saves do not trigger another. The edit goes through
 * LiveOptions.apply, which converts a fractional field of view to degrees and skips values that
 * are out of range or of the wrong kind.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ParticleStatus;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class LiveOptionsTest {
    /** Writes options.txt as another program would, and waits for the reload that follows to end. */
    private static void edit(final Minecraft mc, final Path file, final List<String> lines) throws Exception {
        Files.write(file, lines);
        // The game gets three seconds to notice the change and start a reload, then up to 30 for
        // the reload to end. If no reload starts, the first wait fails.
        Game.waitFor(() -> Game.call(() -> mc.gui.overlay() != null), 3);
        Game.waitFor(() -> Game.call(() -> mc.gui.overlay() == null), 30);
    }

    @Test
    void anEditOfOptionsTxtIsAppliedWhileRunningWithOneReload() throws Exception {
        final Minecraft mc = Game.start();
        final Path file = mc.gameDirectory.toPath().resolve("options.txt");
        final Path packs = mc.getResourcePackDirectory();
        // The empty folders a and b count as resource packs, so file/a and file/b can be selected.
        Files.createDirectories(packs.resolve("a"));
        Files.createDirectories(packs.resolve("b"));
        // Saving first produces a current options.txt to edit from and to restore afterwards.
        Game.run(mc.options::save);
        final List<String> saved = Files.readAllLines(file);
        final List<String> lines = new ArrayList<>();
        for (final String l : saved) {
            // Lines for the keys under test are dropped, so each key appears exactly once, with
            // its new value.
            if (!l.matches("(fov|renderDistance|particles|resourcePacks|lang):.*")) lines.add(l);
        }
        lines.addAll(List.of("fov:0.5", "renderDistance:20", "particles:2", "resourcePacks:[\"file/b\",\"file/a\"]", "lang:de_de"));
        try {
            edit(mc, file, lines);
            assertEquals(90, mc.options.fov().get());
            assertEquals(20, mc.options.renderDistance().get());
            assertEquals(ParticleStatus.MINIMAL, mc.options.particles().get());
            final List<String> selected = new ArrayList<>(Game.call(() -> mc.getResourcePackRepository().getSelectedIds()));
            // Only the last two selected ids are compared, because other selected packs may come
            // before them. The written order b then a is kept.
            assertEquals(List.of("file/b", "file/a"), selected.subList(selected.size() - 2, selected.size()));
            assertEquals("de_de", Game.call(Choices::currentLanguage));
            // The game's own saves in between are not taken for another edit.
            final Language table = Language.getInstance();
            // If one of those saves were taken as an edit, a second reload would have built a new
            // Language table.
            Thread.sleep(2500);
            assertSame(table, Language.getInstance());
        } finally {
            // Restoring the saved lines is an edit too, and it also waits for its reload.
            edit(mc, file, saved);
            Files.delete(packs.resolve("a"));
            Files.delete(packs.resolve("b"));
        }
    }

    @Test
    void fovIsAFractionAroundSeventyDegreesWhenWrittenWithADotInRangeElseDegrees() {
        final Minecraft mc = Game.start();
        final int fov = mc.options.fov().get();
        try {
            // Each pair is a written value and the degrees expected from it. A dotted value from
            // -1 to 1 maps to 70 plus 40 times the value, so 0.5 gives 90 and -1.0 gives 30. The
            // values 100 and 75.0 are taken as degrees.
            for (final String[] c : new String[][] {{"0.5", "90"}, {"-1.0", "30"}, {"100", "100"}, {"75.0", "75"}}) {
                assertEquals(Integer.parseInt(c[1]), Game.call(() -> {
                    LiveOptions.apply(mc, Map.of("fov", c[0]));
                    return mc.options.fov().get();
                }), c[0]);
            }
        } finally {
            Game.run(() -> mc.options.fov().set(fov));
        }
    }

    @Test
    void valuesOutOfRangeOrOfTheWrongKindAreLeftAlone() {
        final Minecraft mc = Game.start();
        final Options o = mc.options;
        // The six options involved are joined into one string, so a single comparison checks all
        // of them.
        final Callable<String> state = () -> List.of(o.fov().get(), o.renderDistance().get(), o.framerateLimit().get(),
                o.gamma().get(), o.bobView().get(), o.particles().get()).toString();
        final String before = Game.call(state);
        // apply returns false when it takes no value. Every entry here is either out of range or
        // not of its option's kind.
        assertFalse(Game.call(() -> LiveOptions.apply(mc, Map.of("fov", "1", "renderDistance", "99", "maxFps", "fast",
                "gamma", "2.5", "bobView", "yes", "particles", "minimal"))));
        assertEquals(before, Game.call(state));
    }
}
