/*
 * Sets the game window's icon from PNG files bundled at several sizes. Each available file is read
 * into a direct buffer and decoded to RGBA with STB. The decoded images are packed into a GLFW
 * image list and handed to glfwSetWindowIcon. Returns false if no file could be read or decoded,
 * and false at once if a read fails.
 */
package net.privetia.msclient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;

public final class MsClientIcons {

    private static final int[] SIZES = {16, 32, 48, 64, 128};

    private MsClientIcons() {
    }

    public static boolean apply(final long windowHandle) {
        final List<ByteBuffer> pngs = new ArrayList<>();
        for (final int size : SIZES) {
            final String path = "/assets/msclient/icons/" + size + ".png";
            try (InputStream in = MsClientIcons.class.getResourceAsStream(path)) {
                // A missing size is skipped, and the remaining sizes are still tried.
                if (in == null) continue;
                final byte[] bytes = in.readAllBytes();
                // STB decodes from native memory, so the bytes are copied into a direct buffer and
                // flipped so they can be read from the start.
                final ByteBuffer buf = BufferUtils.createByteBuffer(bytes.length);
                buf.put(bytes).flip();
                pngs.add(buf);
            } catch (final IOException ignored) {
                return false;
            }
        }
        if (pngs.isEmpty()) return false;

        final List<ByteBuffer> pixels = new ArrayList<>();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            final GLFWImage.Buffer images = GLFWImage.malloc(pngs.size(), stack);
            int count = 0;
            for (final ByteBuffer png : pngs) {
                final IntBuffer w = stack.mallocInt(1);
                final IntBuffer h = stack.mallocInt(1);
                final IntBuffer c = stack.mallocInt(1);
                final ByteBuffer rgba = STBImage.stbi_load_from_memory(png, w, h, c, 4);
                // A file that fails to decode is skipped; count fills only used slots, so the good
                // images stay contiguous.
                if (rgba == null) continue;
                pixels.add(rgba);
                images.position(count).width(w.get(0)).height(h.get(0)).pixels(rgba);
                count++;
            }
            if (count == 0) return false;
            // The limit drops the unused trailing slots left by skipped images.
            images.position(0).limit(count);
            GLFW.glfwSetWindowIcon(windowHandle, images);
            return true;
        } finally {
            // Every decoded image is freed on each exit path, including count == 0, after the icon
            // call has returned.
            for (final ByteBuffer p : pixels) STBImage.stbi_image_free(p);
        }
    }
}
