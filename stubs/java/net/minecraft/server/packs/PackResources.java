// Stand-in for the game's resource pack contents: the files under a root folder's assets/, and the plain
// placeholders that the root's placeholders.txt lists (the stand-in's vanilla pack offers the game's own art so).
package net.minecraft.server.packs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Reads only assets/ and takes no pack type; the game's pack resources are asked with one and can
 * also give data/.
 */
public class PackResources {
    private final String packId;
    private final Path root;
    /** Placeholder files by id: the bytes of a blank PNG of the listed size, or of an animation's .mcmeta. */
    private final Map<Identifier, IoSupplier<InputStream>> placeholders = new TreeMap<>();

    public PackResources(final String packId, final Path root) {
        this.packId = packId;
        this.root = root;
        final Path list = root.resolve("placeholders.txt");
        if (!Files.isRegularFile(list)) return;
        try {
            // Each line: WxH (or WxH*N: N frames of WxH, one below the other, animated), a folder under
            // minecraft:textures/, then the file names without .png.
            for (final String line : Files.readAllLines(list)) {
                final String[] t = line.trim().split("\\s+");
                if (t.length < 3 || t[0].startsWith("#")) continue;
                final String[] size = t[0].split("[x*]");
                final int w = Integer.parseInt(size[0]);
                final int frames = size.length > 2 ? Integer.parseInt(size[2]) : 1;
                // Frames stack down, so 16x16*4 gives w 16, h 64 and an .mcmeta; the game's packs
                // make no such files.
                final int h = Integer.parseInt(size[1]) * frames;
                // Widget, tooltip and toast sprites stay clear, so menus drawn over them read as without the art;
                // the rest is plain grey, so a look painted over it shows.
                final int argb = t[1].matches("gui/sprites/(widget|tooltip|toast)") ? 0 : 0xFF808080;
                for (int i = 2; i < t.length; i++) {
                    final Identifier id = Identifier.withDefaultNamespace("textures/" + t[1] + "/" + t[i] + ".png");
                    placeholders.put(id, () -> plainPng(w, h, argb));
                    if (frames > 1) {
                        final byte[] meta = "{\"animation\":{}}".getBytes(StandardCharsets.UTF_8);
                        placeholders.put(id.withPath(p -> p + ".mcmeta"), () -> new ByteArrayInputStream(meta));
                    }
                }
            }
        } catch (final IOException | RuntimeException e) {
            throw new IllegalStateException("Bad placeholder list " + list, e);
        }
    }

    /** A PNG of one colour: the placeholder for art of the game that is not shipped here. */
    private static InputStream plainPng(final int w, final int h, final int argb) throws IOException {
        final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, argb);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public String packId() {
        return packId;
    }

    private Path assets(final String namespace) {
        return root.resolve("assets").resolve(namespace);
    }

    /** The opener of the file in this pack (a real file before a placeholder), or null. */
    public IoSupplier<InputStream> getResource(final Identifier id) {
        final Path p = assets(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(p) ? () -> Files.newInputStream(p) : placeholders.get(id);
    }

    /** The opener of a file at the pack's root (pack.mcmeta), or null. */
    public IoSupplier<InputStream> getRootResource(final String name) {
        final Path p = root.resolve(name);
        // One name only; the game's method takes several path parts.
        return Files.isRegularFile(p) ? () -> Files.newInputStream(p) : null;
    }

    public Set<String> getNamespaces() {
        final Set<String> out = new TreeSet<>();
        placeholders.keySet().forEach(id -> out.add(id.getNamespace()));
        final Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return out;
        try (Stream<Path> s = Files.list(assets)) {
            // Every folder name is taken; the game skips, with a warning, names that aren't valid
            // namespaces.
            s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString().replace("/", "")));
        } catch (final IOException ignored) {
        }
        return out;
    }

    /** Every file under the folder of the namespace, with its id, placeholders of ids without a file too. */
    public void listResources(final String namespace, final String folder, final BiConsumer<Identifier, IoSupplier<InputStream>> out) {
        final Map<Identifier, IoSupplier<InputStream>> found = new TreeMap<>();
        placeholders.forEach((id, open) -> {
            if (id.getNamespace().equals(namespace) && id.getPath().startsWith(folder + "/")) found.put(id, open);
        });
        final Path base = assets(namespace);
        final Path dir = base.resolve(folder);
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                s.filter(Files::isRegularFile).forEach(p -> found.put(Identifier.fromNamespaceAndPath(namespace,
                        base.relativize(p).toString().replace('\\', '/')), () -> Files.newInputStream(p)));
            } catch (final IOException ignored) {
            }
        }
        found.forEach(out);
    }
}
