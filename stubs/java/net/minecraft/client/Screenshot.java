// Stand-in for the game's screenshots: the last drawn frame written as a PNG under screenshots/.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Screenshot {
    private static final Logger LOG = LoggerFactory.getLogger("Screenshot");

    private Screenshot() {
    }

    /** Takes a screenshot of the current frame, named by the date, as F2 does. */
    public static void grab(final Minecraft mc, final boolean quiet) {
        grab(mc.gameDirectory, null, mc.gameRenderer.mainRenderTarget(), 1, msg -> {
            if (!quiet) LOG.info(msg.getString());
        });
    }

    public static void grab(final File gameDirectory, final String name, final RenderTarget target, final int downscale,
                            final Consumer<Component> callback) {
        final File dir = new File(gameDirectory, "screenshots");
        dir.mkdirs();
        final File file = name != null ? new File(dir, name) : unique(dir);
        final int w = target.width / Math.max(1, downscale);
        final int h = target.height / Math.max(1, downscale);
        final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, target.pixels[y * downscale * target.width + x * downscale]);
            }
        }
        // Encoding and writing run on the calling thread here, and only an IOException is caught;
        // the game writes the file on its I/O worker pool and calls the callback from there.
        try {
            ImageIO.write(img, "png", file);
            callback.accept(Component.translatable("screenshot.success", file.getName()));
        } catch (final IOException e) {
            LOG.warn("Couldn't save screenshot", e);
            callback.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }

    private static File unique(final File dir) {
        final String base = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        for (int i = 1; ; i++) {
            final File f = new File(dir, base + (i == 1 ? "" : "_" + i) + ".png");
            if (!f.exists()) return f;
        }
    }
}
