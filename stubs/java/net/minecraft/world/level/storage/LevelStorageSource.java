// Stand-in for the game's world storage: a world is a folder under saves/ with its level.properties.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(final Path baseDir) {
        this.baseDir = baseDir;
    }

    public boolean levelExists(final String id) {
        // A world counts here only if its level.properties is a regular file, whereas the game
        // checks just that the world's folder exists.
        return Files.isRegularFile(file(id));
    }

    /** The worlds saved, by folder name. */
    public List<String> levelIds() {
        try (Stream<Path> s = Files.list(baseDir)) {
            return s.map(p -> p.getFileName().toString()).filter(this::levelExists).sorted().toList();
        } catch (final IOException e) {
            return List.of();
        }
    }

    public Properties read(final String id) {
        final Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file(id))) {
            p.load(r);
        } catch (final IOException ignored) {
            // A world without its file reads as empty.
        }
        return p;
    }

    public void write(final String id, final Properties data) {
        try {
            Files.createDirectories(file(id).getParent());
            try (Writer w = Files.newBufferedWriter(file(id))) {
                data.store(w, null);
            }
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot save world " + id, e);
        }
    }

    public void saveDayTime(final String id, final long dayTime) {
        final Properties p = read(id);
        p.setProperty("DayTime", Long.toString(dayTime));
        write(id, p);
    }

    private Path file(final String id) {
        return baseDir.resolve(id).resolve("level.properties");
    }
}
