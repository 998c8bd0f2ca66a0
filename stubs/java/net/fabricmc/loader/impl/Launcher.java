// Stand-in for the Fabric loader's client launch: finds the mods on the class path, applies
// their mixin configs with Mixin through a transforming class loader, runs the preLaunch
// entrypoints and starts the game stand-in's main.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher implements FabricLoader {
    private static final Logger LOG = LoggerFactory.getLogger("FabricLoader");
    private static Launcher instance;

    final TransformingClassLoader classLoader = new TransformingClassLoader(Launcher.class.getClassLoader());
    private final Path gameDir;
    private final List<Mod> mods = new ArrayList<>();
    IMixinTransformer transformer;

    private Launcher(final Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    public static void main(final String[] args) throws Throwable {
        final ClassLoader loader = boot(Paths.get(gameDir(args)));
        final Class<?> main = Class.forName("net.minecraft.client.main.Main", true, loader);
        main.getMethod("main", String[].class).invoke(null, (Object) args);
    }

    private static String gameDir(final String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) return args[i + 1];
        }
        return "run";
    }

    /** Finds the mods, applies their mixins and runs preLaunch; the game is not started. */
    public static synchronized ClassLoader boot(final Path gameDir) throws Exception {
        if (instance != null) return instance.classLoader;
        final Launcher launcher = new Launcher(gameDir);
        instance = launcher;
        Files.createDirectories(launcher.gameDir);
        Thread.currentThread().setContextClassLoader(launcher.classLoader);
        launcher.findMods();
        launcher.startMixin();
        for (final PreLaunchEntrypoint e : launcher.getEntrypoints("preLaunch", PreLaunchEntrypoint.class)) {
            e.onPreLaunch();
        }
        return launcher.classLoader;
    }

    public static Launcher loader() {
        return instance;
    }

    private void findMods() throws Exception {
        for (final URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            final JsonObject json;
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(in).getAsJsonObject();
            }
            final Mod mod = new Mod(json, root(url));
            mods.add(mod);
            LOG.info("Found mod {} at {}", mod.getId(), mod.root);
        }
    }

    private static Path root(final URL url) throws Exception {
        final URI uri = url.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                return FileSystems.getFileSystem(uri).getPath("/");
            } catch (final FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
            }
        }
        return Paths.get(uri).getParent();
    }

    private void startMixin() throws Exception {
        MixinBootstrap.init();
        // The game is a client: the configs' "client" mixins apply.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        int count = 0;
        int configs = 0;
        for (final Mod mod : mods) {
            for (final String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
                count += mixinCount(config);
                configs++;
            }
        }
        final Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinServiceImpl.createTransformer();
        // Loading a first class makes Mixin select the configs; then every target is loaded now, so a
        // mixin whose target is missing fails at start.
        Class.forName("net.minecraft.client.main.Main", false, classLoader);
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
        LOG.info("Applied {} mixins from {} configs", count, configs);
    }

    private int mixinCount(final String config) throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                classLoader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            final JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            int n = 0;
            for (final String key : new String[] {"mixins", "client"}) {
                if (json.has(key)) n += json.getAsJsonArray(key).size();
            }
            return n;
        }
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Optional<ModContainer> getModContainer(final String id) {
        // Only mods with a fabric.mod.json on the class path are found, so ids such as minecraft
        // or java, which Fabric Loader lists as built-in mods, give empty here.
        return mods.stream().filter(m -> m.getId().equals(id)).map(m -> (ModContainer) m).findFirst();
    }

    @Override
    public java.util.Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    @Override
    public <T> List<T> getEntrypoints(final String key, final Class<T> type) {
        final List<T> result = new ArrayList<>();
        for (final Mod mod : mods) {
            for (final String name : mod.entrypoints(key)) {
                try {
                    // Each entrypoint is always a class made through its no-argument constructor,
                    // with no language adapter; Fabric also accepts the Class::member form for a
                    // static field or method, which fails here as a missing class.
                    final Class<?> c = Class.forName(name, true, classLoader);
                    result.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (final ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name + " of " + mod.getId(), e);
                }
            }
        }
        return result;
    }

    private static final class Mod implements ModContainer {
        private final JsonObject json;
        private final Path root;

        Mod(final JsonObject json, final Path root) {
            this.json = json;
            this.root = root;
        }

        @Override
        public String getId() {
            return json.get("id").getAsString();
        }

        @Override
        public Optional<Path> findPath(final String file) {
            final Path p = root.resolve(file);
            return Files.exists(p) ? Optional.of(p) : Optional.empty();
        }

        List<String> entrypoints(final String key) {
            final List<String> names = new ArrayList<>();
            if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has(key)) {
                for (final JsonElement e : json.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                    names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
                }
            }
            return names;
        }

        List<String> mixinConfigs() {
            final List<String> names = new ArrayList<>();
            if (json.has("mixins")) {
                for (final JsonElement e : json.getAsJsonArray("mixins")) {
                    // Of an object entry only "config" is read, so its "environment" is ignored
                    // and every listed config applies, while Fabric skips configs whose
                    // environment does not match the game's side.
                    names.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
            return names;
        }
    }
}
