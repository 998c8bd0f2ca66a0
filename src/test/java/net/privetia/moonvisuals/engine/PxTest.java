/*
 * Checks four properties of the Px helpers that the paints rely on: hsv wraps the hue, scale
 * clamps each colour channel and keeps alpha, fbm noise repeats at its period in both axes, and
 * hex gives opaque colours.
 */
package net.privetia.moonvisuals.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PxTest {

    @Test
    void hueWrapsAroundTheWheel() {
        // Paints add phases and offsets to hues without reducing them first.
        int expected = Px.hsv(0.75f, 0.8f, 0.9f);
        // Both -0.25 and 1.75 lie a whole turn away from 0.75, so hsv must reduce any hue modulo 1
        // before it converts.
        assertEquals(expected, Px.hsv(-0.25f, 0.8f, 0.9f));
        assertEquals(expected, Px.hsv(1.75f, 0.8f, 0.9f));
    }

    @Test
    void scaleClampsEachChannelAndKeepsAlpha() {
        // Green (0x90 * 2) and blue (0xF0 * 2) overflow; neither may spill into its neighbour.
        assertEquals(0x80C0FFFF, Px.scale(0x806090F0, 2f));
        // Channels already at 0xFF stay there when scaled by 1.5, and that includes the alpha
        // byte.
        assertEquals(0xFFFFFFFF, Px.scale(0xFFFFFFFF, 1.5f));
    }

    @Test
    void fbmRepeatsAtItsPeriod() {
        // Tiles must be seamless and lavaFlow's shift by a whole period must loop.
        int period = 16;
        for (int y = 0; y < period; y++) {
            for (int x = 0; x < period; x++) {
                float n = Px.fbm(x, y, period, 4, 7);
                assertEquals(n, Px.fbm(x + period, y, period, 4, 7));
                assertEquals(n, Px.fbm(x, y + period, period, 4, 7));
                // A negative shift and a double period must wrap as well, so fbm cannot assume its
                // coordinates are non-negative.
                assertEquals(n, Px.fbm(x - period, y - 2 * period, period, 4, 7));
            }
        }
    }

    @Test
    void hexIsOpaque() {
        // Hex digits of either case parse the same way, and the alpha byte is always 0xFF, even
        // for black.
        assertEquals(0xFF12ABEF, Px.hex("#12abEF"));
        assertEquals(0xFF000000, Px.hex("#000000"));
    }
}
