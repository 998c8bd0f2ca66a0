/*
 * Checks, on an X11 desktop, that the game window's _NET_WM_ICON property holds the mod's icons in
 * five sizes from 16 to 128. A small JNA binding to libX11 reads the property on the game thread,
 * using the display and window handles GLFW exposes. The test then walks the packed icon list and
 * collects each icon's width.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFWNativeX11;

class MsClientIconsTest {
    /** The part of libX11 that reads a window property: the icons GLFW gave the window. */
    private interface X11 extends Library {
        /**
         * Native.load binds libX11 when the interface is first used and fails where that library
         * is not present.
         */
        X11 LIB = Native.load("X11", X11.class);

        long XInternAtom(Pointer display, String name, boolean onlyIfExists);

        int XGetWindowProperty(Pointer display, long window, long property, long offset, long length, boolean delete, long type,
                LongByReference actualType, IntByReference format, LongByReference items, LongByReference after, PointerByReference data);

        int XFree(Pointer data);
    }

    @Test
    void theWindowWearsTheModsIconsInEverySizeInsteadOfTheGames() {
        final Minecraft mc = Game.start();
        final List<Long> widths = Game.call(() -> {
            final Pointer d = new Pointer(GLFWNativeX11.glfwGetX11Display());
            final LongByReference items = new LongByReference();
            final PointerByReference data = new PointerByReference();
            // Asks for up to 1 << 20 32-bit units from offset 0 without deleting the property; the
            // five icons need 5 * 2 + 256 + 1024 + 2304 + 4096 + 16384 = 24074 items, well inside
            // that.
            X11.LIB.XGetWindowProperty(d, GLFWNativeX11.glfwGetX11Window(mc.getWindow().handle()), X11.LIB.XInternAtom(d, "_NET_WM_ICON", false),
                    0, 1 << 20, false, 6 /* XA_CARDINAL */, new LongByReference(), new IntByReference(), items, new LongByReference(), data);
            // Each icon is width, height, then width * height pixels.
            final long[] v = data.getValue().getLongArray(0, (int) items.getValue());
            // The Xlib buffer is freed once the values sit in the Java array.
            X11.LIB.XFree(data.getValue());
            final List<Long> w = new ArrayList<>();
            // Each step skips the two size fields and the pixels: a 16 by 16 icon moves i on by 2
            // + 256 = 258, to the next icon's width.
            for (int i = 0; i < v.length; i += 2 + (int) (v[i] * v[i + 1])) w.add(v[i]);
            return w;
        });
        // The game's own are 16 and 32.
        assertEquals(List.of(16L, 32L, 48L, 64L, 128L), widths);
    }
}
