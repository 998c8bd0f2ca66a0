/*
 * Checks two bounds rules of Img on a 4x3 image whose pixel at (x, y) holds index y*4 + x. crop
 * copies only a region lying fully inside the image and throws otherwise, and opaque reports false
 * for any coordinate outside it.
 */
package net.privetia.moonvisuals.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ImgTest {

    /** A 4x3 image whose pixel values are opaque and all different. */
    private static Img numbered() {
        Img img = new Img(4, 3);
        for (int i = 0; i < img.px.length; i++) img.px[i] = 0xFF000000 | i;
        return img;
    }

    @Test
    void cropTakesTheRegionUpToTheEdge() {
        Img img = numbered();
        Img corner = img.crop(2, 1, 2, 2);
        // Rows 1 and 2, columns 2 and 3: indices 6, 7, 10 and 11.
        assertArrayEquals(new int[] {0xFF000006, 0xFF000007, 0xFF00000A, 0xFF00000B}, corner.px);
        // One column past the right edge must fail rather than wrap into the next row.
        assertThrows(IndexOutOfBoundsException.class, () -> img.crop(3, 0, 2, 1));
        // Rows 2 and 3 are asked for, but the image ends at row 2.
        assertThrows(IndexOutOfBoundsException.class, () -> img.crop(0, 2, 1, 2));
    }

    @Test
    void opaqueIsFalseOutsideTheImage() {
        // Paints test neighbours at the border without bounds checks of their own.
        Img img = numbered();
        assertTrue(img.opaque(0, 0));
        assertTrue(img.opaque(3, 2));
        assertFalse(img.opaque(-1, 0));
        assertFalse(img.opaque(0, -1));
        assertFalse(img.opaque(4, 0));
        assertFalse(img.opaque(0, 3));
    }
}
