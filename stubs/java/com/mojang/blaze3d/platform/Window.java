// Stand-in for the game's window: a real GLFW window without a graphics API (nothing is drawn
// on it; frames are drawn in software and read through screenshots), with the GUI scale.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window implements AutoCloseable {
    private final long handle;
    private int width;
    private int height;
    private int guiScale;
    private boolean fullscreen;
    private int windowedX;
    private int windowedY;
    private int windowedW;
    private int windowedH;
    private Runnable resizeHandler = () -> { };

    public Window(final int width, final int height, final String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW cannot start: is there a display?");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW cannot create the window");
        this.width = width;
        this.height = height;
        guiScale = calculateScale(0);
        GLFW.glfwSetFramebufferSizeCallback(handle, (w, fw, fh) -> {
            if (fw > 0 && fh > 0) {
                this.width = fw;
                this.height = fh;
                guiScale = calculateScale(0);
                resizeHandler.run();
            }
        });
    }

    /** Sets the window icon from the game's icons/icon_16x16.png and icon_32x32.png. */
    public void setIcon(final java.nio.file.Path gameAssets) {
        final java.util.List<NativeImage> images = new java.util.ArrayList<>();
        try (org.lwjgl.system.MemoryStack stack = org.lwjgl.system.MemoryStack.stackPush()) {
            for (final int size : new int[] {16, 32}) {
                try (java.io.InputStream in = java.nio.file.Files.newInputStream(gameAssets.resolve("icons/icon_" + size + "x" + size + ".png"))) {
                    images.add(NativeImage.read(in));
                }
            }
            final org.lwjgl.glfw.GLFWImage.Buffer buffer = org.lwjgl.glfw.GLFWImage.malloc(images.size(), stack);
            for (int i = 0; i < images.size(); i++) {
                final NativeImage img = images.get(i);
                final java.nio.ByteBuffer rgba = stack.malloc(img.getWidth() * img.getHeight() * 4);
                for (int y = 0; y < img.getHeight(); y++) {
                    for (int x = 0; x < img.getWidth(); x++) {
                        final int c = img.getPixel(x, y);
                        rgba.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
                    }
                }
                buffer.position(i).width(img.getWidth()).height(img.getHeight()).pixels(rgba.flip());
            }
            GLFW.glfwSetWindowIcon(handle, buffer.position(0));
        } catch (final java.io.IOException e) {
            org.slf4j.LoggerFactory.getLogger("Window").warn("Couldn't set icon", e);
        } finally {
            images.forEach(NativeImage::close);
        }
    }

    public void setResizeHandler(final Runnable handler) {
        this.resizeHandler = handler;
    }

    public long handle() {
        return handle;
    }

    /** The scale asked for (0: auto), held to the largest that keeps the GUI at least 320 x 240 units. */
    public int calculateScale(final int asked) {
        // The game's version also takes a flag that bumps an odd result to the next even scale for
        // the Unicode font; this stub has no such step.
        int s = 1;
        while (s != asked && width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        return s;
    }

    public void setGuiScale(final int guiScale) {
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        // This is the same as getWidth here; the game keeps the window size in screen coordinates
        // apart from the framebuffer size, and the two differ on high-density displays.
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) guiScale);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void toggleFullScreen() {
        // This stub always uses the primary monitor, where the game picks the monitor that the
        // window overlaps most.
        final long monitor = GLFW.glfwGetPrimaryMonitor();
        if (!fullscreen) {
            final var mode = monitor == 0L ? null : GLFW.glfwGetVideoMode(monitor);
            if (mode == null) return;
            final int[] x = new int[1];
            final int[] y = new int[1];
            GLFW.glfwGetWindowPos(handle, x, y);
            windowedX = x[0];
            windowedY = y[0];
            windowedW = width;
            windowedH = height;
            GLFW.glfwSetWindowMonitor(handle, monitor, 0, 0, mode.width(), mode.height(), mode.refreshRate());
            fullscreen = true;
        } else {
            GLFW.glfwSetWindowMonitor(handle, 0L, windowedX, windowedY, windowedW, windowedH, GLFW.GLFW_DONT_CARE);
            fullscreen = false;
        }
        final int[] w = new int[1];
        final int[] h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        if (w[0] > 0 && h[0] > 0) {
            width = w[0];
            height = h[0];
            guiScale = calculateScale(0);
        }
    }

    /** Nothing is pending here: toggleFullScreen applies the change to the GLFW window at once. */
    public void updateFullscreenIfChanged() {
    }

    public void pollEvents() {
        GLFW.glfwPollEvents();
    }

    public boolean shouldClose() {
        return GLFW.glfwWindowShouldClose(handle);
    }

    @Override
    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
