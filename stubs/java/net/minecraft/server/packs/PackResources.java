// Stand-in for the game's resource pack contents: the files under a root folder's assets/.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class PackResources {
    private final String packId;
    private final Path root;

    public PackResources(final String packId, final Path root) {
        this.packId = packId;
        this.root = root;
    }

    public String packId() {
        return packId;
    }

    private Path assets(final String namespace) {
        return root.resolve("assets").resolve(namespace);
    }

    /** The file's path in this pack, or null. */
    public Path getResource(final Identifier id) {
        final Path p = assets(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(p) ? p : null;
    }

    public Set<String> getNamespaces() {
        final Set<String> out = new TreeSet<>();
        final Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return out;
        try (Stream<Path> s = Files.list(assets)) {
            s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString().replace("/", "")));
        } catch (final IOException ignored) {
        }
        return out;
    }

    /** Every file under the folder of the namespace, with its id. */
    public void listResources(final String namespace, final String folder, final BiConsumer<Identifier, Path> out) {
        final Path base = assets(namespace);
        final Path dir = base.resolve(folder);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            s.filter(Files::isRegularFile).sorted().forEach(p ->
                    out.accept(Identifier.fromNamespaceAndPath(namespace, base.relativize(p).toString().replace('\\', '/')), p));
        } catch (final IOException ignored) {
        }
    }

    public InputStream open(final Path file) throws IOException {
        return Files.newInputStream(file);
    }
}
