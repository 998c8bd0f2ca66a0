// Stand-in for Fabric loader's mod container: a mod found on the class path.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public interface ModContainer {
    String getId();

    /** A file or folder inside the mod, as the mod's own resources hold it. */
    Optional<Path> findPath(String file);
}
