/*
 * Checks Custom storage and picture fitting. add writes a PNG plus a JSON sidecar, update rewrites
 * both in place, and delete removes both files and the entry. fit keeps an image that already
 * matches its target and resamples one whose shape matches the target or one frame of it. Any
 * other shape is kept, with the longer side capped at 512.
 */
package net.privetia.moonvisuals.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import org.junit.jupiter.api.Test;

class CustomTest {
    private static Img plain(final int w, final int h, final int argb) {
        final Img img = new Img(w, h);
        java.util.Arrays.fill(img.px, argb);
        return img;
    }

    private static String size(final Img img) {
        return img.w + "x" + img.h;
    }

    @Test
    void aLookIsStoredAsPictureAndSidecarUpdatedInPlaceAndDeletedWithBoth() throws Exception {
        final Target t = Target.item("totem_of_undying");
        // A name made only of spaces is stored as Untitled.
        final Custom.Entry e = Custom.add("totem", "   ", Custom.Kind.DRAWING, t, plain(16, 16, 0xFF00FF00));
        final Path png = Custom.dir().resolve("totem").resolve(e.id() + ".png");
        final Path json = png.resolveSibling(e.id() + ".json");
        try {
            assertTrue(Files.isRegularFile(png));
            final JsonObject meta = JsonParser.parseString(Files.readString(json)).getAsJsonObject();
            assertEquals("Untitled", meta.get("name").getAsString());
            assertEquals("drawing", meta.get("kind").getAsString());
            assertEquals(t.key(), meta.get("target").getAsString());
            assertEquals(e.created(), meta.get("created").getAsLong());

            final Custom.Entry u = Custom.update(e, "x".repeat(40), plain(16, 16, 0xFFFF0000));
            assertEquals(e.id(), u.id());
            assertEquals(e.created(), u.created());
            // A 40-character name is cut to 32, while the id and created time are kept.
            assertEquals(32, u.name().length());
            assertEquals(u, Custom.find("totem", e.styleId()));
            // Reading the stored PNG back shows that update replaced the picture itself.
            try (InputStream in = Files.newInputStream(png); NativeImage read = NativeImage.read(in)) {
                assertEquals(0xFFFF0000, read.getPixel(0, 0));
            }
        } finally {
            Custom.delete(e);
        }
        assertFalse(Files.exists(png) || Files.exists(json));
        assertTrue(Custom.entries("totem").stream().noneMatch(x -> x.id().equals(e.id())));
    }

    @Test
    void aPictureIsFittedToItsTargetOrToAFrameAndOtherwiseKeptUpTo512() {
        final Img same = plain(16, 16, -1);
        assertSame(same, Custom.fit(same, 16, 16, 0));
        // Same shape as the target, or as one frame of an animated one: resampled to it.
        assertEquals("32x64", size(Custom.fit(plain(64, 128, -1), 32, 64, 0)));
        // With 16 as the last argument, a 16x512 target is matched on one 16x16 frame, so a square
        // 64x64 becomes 16x16.
        assertEquals("16x16", size(Custom.fit(plain(64, 64, -1), 16, 512, 16)));
        // Another shape is kept, and only scaled down past 512 on its longer side.
        final Img odd = plain(40, 10, -1);
        assertSame(odd, Custom.fit(odd, 16, 16, 0));
        // 2048x1024 is scaled by a quarter so its longer side is 512, keeping the 2:1 shape.
        assertEquals("512x256", size(Custom.fit(plain(2048, 1024, -1), 16, 16, 0)));
    }
}
