// Stand-in for Fabric API's resource helper: built-in packs that a mod ships under
// resourcepacks/<name>/, offered in the game's pack repository.
package net.fabricmc.fabric.api.resource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ResourceManagerHelper {
    /** A registered built-in pack: its id (namespace:name), folder, title and activation. */
    public record BuiltinPack(String id, Path root, Component title, ResourcePackActivationType activation) {
    }

    private static final List<BuiltinPack> PACKS = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static synchronized boolean registerBuiltinResourcePack(final Identifier id, final ModContainer container,
                                                                   final Component title, final ResourcePackActivationType activation) {
        final var root = container.findPath("resourcepacks/" + id.getPath());
        if (root.isEmpty()) return false;
        PACKS.add(new BuiltinPack(id.toString(), root.get(), title, activation));
        return true;
    }

    public static synchronized List<BuiltinPack> builtinPacks() {
        return List.copyOf(PACKS);
    }
}
