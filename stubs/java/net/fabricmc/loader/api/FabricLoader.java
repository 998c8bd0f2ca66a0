// Stand-in for Fabric loader's API: the mods found by the stand-in launcher, their entrypoints
// and the game's folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.Launcher;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Launcher.loader();
    }

    Path getGameDir();

    default Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    Optional<ModContainer> getModContainer(String id);

    java.util.Collection<ModContainer> getAllMods();

    default boolean isModLoaded(final String id) {
        return getModContainer(id).isPresent();
    }

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
