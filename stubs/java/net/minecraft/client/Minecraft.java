// Stand-in for the game's client: the window, the loop (window events, 20 ticks a second, a frame
// after each round of events), resources and their reloads, and the client entrypoints of the mods.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");
    private static Minecraft instance;
    public final File gameDirectory;
    /** Who plays: an offline player of the name given at start. */
    private final GameProfile gameProfile;
    public final Options options;
    public final Gui gui;
    public final Hud hud;
    public final GameRenderer gameRenderer;
    public Font font;
    public ClientLevel level;
    public LocalPlayer player;
    public final LevelExtractor levelExtractor = new LevelExtractor();
    private final Window window;
    private final Thread gameThread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer(Util.getMillis());
    private final TextureManager textureManager;
    private final AtlasManager atlasManager;
    private final FontManager fontManager = new FontManager();
    private final LanguageManager languageManager;
    private final SoundManager soundManager = new SoundManager();
    private final ToastManager toastManager = new ToastManager(this);
    private final PackRepository resourcePackRepository;
    private ResourceManager resourceManager = new ResourceManager(List.of());
    private ReloadInstance pendingReload;
    private final Map<Path, Path> zipRoots = new HashMap<>();
    private volatile boolean running = true;
    private boolean gameLoadFinished;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;
    private long lastClickMs;
    private int lastClickButton = -1;
    private int fps;
    private int frames;
    private long fpsSince = Util.getMillis();

    public Minecraft(final File gameDirectory, final GameProfile gameProfile) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.gameProfile = gameProfile;
        this.options = new Options(gameDirectory);
        this.window = new Window(854, 480, "Minecraft");
        this.gui = new Gui(this);
        this.hud = new Hud(this);
        this.gameRenderer = new GameRenderer(this);
        this.textureManager = new TextureManager(resourceManager);
        this.atlasManager = new AtlasManager(textureManager);
        this.languageManager = new LanguageManager(options.languageCode);
        this.font = fontManager.createFont();
        window.setIcon(classpathFolder("vanilla"));
        installCallbacks();
        // The Fabric loader's hook: every client entrypoint runs here, before resources load.
        for (final ClientModInitializer e : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            e.onInitializeClient();
        }
        this.resourcePackRepository = new PackRepository(this::findPacks);
        resourcePackRepository.setSelected(options.resourcePacks);
        reloadResourcePacks(false).thenRun(() -> {
            gameLoadFinished = true;
            gui.setScreen(new TitleScreen());
        });
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public Path getResourcePackDirectory() {
        return gameDirectory.toPath().resolve("resourcepacks");
    }

    public boolean isGameLoadFinished() {
        return gameLoadFinished;
    }

    public LevelStorageSource getLevelSource() {
        return new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this, getLevelSource());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** Leaves the world or server: the connection ends, the world and player go, the next screen opens. */
    public void disconnect(final Screen next) {
        final ClientPacketListener connection = getConnection();
        if (connection != null) connection.onDisconnect();
        level = null;
        player = null;
        gui.setScreen(next);
    }

    public boolean hasShiftDown() {
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public void execute(final Runnable task) {
        // The stub always queues the task for the next frame, even when called on the game thread;
        // the game's event loop runs it at once when called there outside another task.
        tasks.add(task);
    }

    public void stop() {
        running = false;
    }

    /** Frames drawn in the last whole second. */
    public int getFps() {
        return fps;
    }

    public boolean isRunning() {
        return running;
    }

    public double mouseGuiX() {
        return mouseX / window.getGuiScale();
    }

    public double mouseGuiY() {
        return mouseY / window.getGuiScale();
    }

    /** The packs found: the game's own and the mods' resources (always on), the mods' built-in packs, and resourcepacks/. */
    private List<Pack> findPacks() {
        final List<Pack> packs = new ArrayList<>();
        packs.add(new Pack("vanilla", Component.literal("Default"), new PackResources("vanilla", classpathFolder("vanilla")), true));
        for (final ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            final String id = "fabric/" + mod.getId();
            packs.add(new Pack(id, Component.literal(mod.getId()), new PackResources(id, mod.findPath("").orElseThrow()), true));
        }
        for (final ResourceManagerHelper.BuiltinPack p : ResourceManagerHelper.builtinPacks()) {
            packs.add(new Pack(p.id(), p.title(), new PackResources(p.id(), p.root()),
                    p.activation() == ResourcePackActivationType.ALWAYS_ENABLED));
        }
        final Path dir = getResourcePackDirectory();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                for (final Path p : s.sorted().toList()) {
                    final Path root = Files.isDirectory(p) ? p : p.toString().endsWith(".zip") ? zipRoot(p) : null;
                    if (root == null) continue;
                    final String id = "file/" + p.getFileName();
                    packs.add(new Pack(id, Component.literal(p.getFileName().toString()), new PackResources(id, root), false));
                }
            } catch (final IOException e) {
                LOG.warn("Cannot list resource packs", e);
            }
        }
        return packs;
    }

    /** A folder on the class path: the stand-in's own assets lie in vanilla/ there. */
    private static Path classpathFolder(final String folder) {
        try {
            final URI uri = Minecraft.class.getClassLoader().getResource(folder).toURI();
            if (!uri.getScheme().equals("jar")) return Path.of(uri);
            try {
                return FileSystems.getFileSystem(uri).getPath("/" + folder);
            } catch (final java.nio.file.FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Map.of()).getPath("/" + folder);
            }
        } catch (final Exception e) {
            throw new IllegalStateException("Missing resource folder " + folder, e);
        }
    }

    /** The root of a zipped pack, its file system opened once and kept for later reloads. */
    private Path zipRoot(final Path zip) {
        return zipRoots.computeIfAbsent(zip, z -> {
            try {
                return FileSystems.newFileSystem(z).getPath("/");
            } catch (final IOException e) {
                return null;
            }
        });
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        return reloadResourcePacks(true);
    }

    /** Reloads every resource under the loading overlay; the steps run one a frame. */
    private CompletableFuture<Void> reloadResourcePacks(final boolean fadeIn) {
        final CompletableFuture<Void> done = new CompletableFuture<>();
        // While a reload is pending, the stub returns a new future that is already complete,
        // whereas the game returns the future of the reload already under way.
        if (pendingReload != null) {
            done.complete(null);
            return done;
        }
        // The stub runs these steps in order on the game thread, one per frame through the
        // overlay, while the game's reload runs its listeners on background executors.
        final List<Runnable> steps = List.of(
                () -> {
                    resourcePackRepository.reload();
                    resourceManager = new ResourceManager(resourcePackRepository.openAllSelected());
                },
                () -> languageManager.onResourceManagerReload(resourceManager),
                () -> fontManager.reload(resourceManager),
                () -> textureManager.reload(resourceManager),
                () -> atlasManager.reload(resourceManager),
                () -> soundManager.reload(resourceManager));
        pendingReload = new ReloadInstance(steps);
        gui.setOverlay(new LoadingOverlay(this, pendingReload, error -> {
            pendingReload = null;
            error.ifPresent(e -> {
                LOG.error("Resource reload failed", e);
                toastManager.addToast(Component.translatable("resourcePack.load_fail"), Component.literal(String.valueOf(e.getMessage())));
            });
            done.complete(null);
        }, fadeIn));
        return done;
    }

    /** Lays the GUI out again at the window's size and the GUI scale option. */
    public void resizeGui() {
        window.setGuiScale(window.calculateScale(options.guiScale().get()));
        final Screen screen = gui.screen();
        if (screen != null) screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void run() {
        // The stub only closes and lets any exception escape, whereas the game's loop catches it
        // and writes a crash report.
        try {
            while (running) {
                runTick();
            }
        } finally {
            close();
        }
    }

    private void runTick() {
        final long frameStart = Util.getNanos();
        window.pollEvents();
        if (window.shouldClose()) stop();
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        if (pendingReload != null) pendingReload.runStep();
        final int ticks = timer.advanceTime(Util.getMillis());
        for (int i = 0; i < ticks; i++) tick();
        gameRenderer.extract(timer, false);
        gameRenderer.render();
        frames++;
        if (Util.getMillis() - fpsSince >= 1000) {
            fps = frames;
            frames = 0;
            fpsSince = Util.getMillis();
        }
        // About 60 frames a second: there is no vsync without a graphics API.
        final long sleepMs = 16L - (Util.getNanos() - frameStart) / 1_000_000L;
        if (sleepMs > 0) {
            try {
                Thread.sleep(sleepMs);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                stop();
            }
        }
    }

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (gui.overlay() == null && gui.screen() != null) gui.screen().tick();
        textureManager.tick();
        // The stub ticks the level and player even while a pause screen is open, whereas the game
        // stops them when it pauses a single-player world.
        if (level != null) {
            level.tick();
            player.tick();
            // In game, T opens the chat and / opens it on a command, as the game's keys do.
            while (options.keyChat.consumeClick()) gui.setScreen(new ChatScreen("", false));
            while (options.keyCommand.consumeClick()) gui.setScreen(new ChatScreen("/", false));
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void installCallbacks() {
        final long h = window.handle();
        GLFW.glfwSetKeyCallback(h, (w, key, scancode, action, mods) -> onKey(key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(h, (w, cp, mods) -> {
            if (gui.overlay() == null && gui.screen() != null) gui.screen().charTyped(new CharacterEvent(cp, mods));
        });
        GLFW.glfwSetMouseButtonCallback(h, (w, button, action, mods) -> onMouseButton(button, action, mods));
        GLFW.glfwSetCursorPosCallback(h, (w, x, y) -> onMove(x, y));
        GLFW.glfwSetScrollCallback(h, (w, dx, dy) -> {
            if (gui.overlay() == null && gui.screen() != null) gui.screen().mouseScrolled(mouseGuiX(), mouseGuiY(), dx, dy);
        });
        GLFW.glfwSetDropCallback(h, (w, count, names) -> {
            final List<Path> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) paths.add(Path.of(org.lwjgl.glfw.GLFWDropCallback.getName(names, i)));
            if (gui.overlay() == null && gui.screen() != null) gui.screen().onFilesDrop(paths);
        });
        window.setResizeHandler(this::resizeGui);
        // The GUI scale saved in the options applies from the start.
        resizeGui();
    }

    private void onKey(final int key, final int scancode, final int action, final int mods) {
        if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_F2) {
            Screenshot.grab(this, false);
            return;
        }
        if (gui.overlay() != null) return;
        final KeyEvent event = new KeyEvent(key, scancode, mods);
        final Screen screen = gui.screen();
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) {
                screen.keyPressed(event);
            } else {
                screen.keyReleased(event);
            }
        } else if (level != null && key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) {
            gui.setScreen(new PauseScreen(true));
        } else {
            KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), action != GLFW.GLFW_RELEASE);
        }
    }

    private void onMouseButton(final int button, final int action, final int mods) {
        if (gui.overlay() != null) return;
        if (gui.screen() == null) {
            // In game the buttons drive the key mappings bound to them (attack, use).
            KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), action != GLFW.GLFW_RELEASE);
            return;
        }
        final MouseButtonEvent event = new MouseButtonEvent(mouseGuiX(), mouseGuiY(), new MouseButtonInfo(button, mods));
        if (action == GLFW.GLFW_PRESS) {
            final long now = Util.getMillis();
            final boolean doubleClick = button == lastClickButton && now - lastClickMs < 250;
            lastClickMs = now;
            lastClickButton = button;
            heldButton = button;
            gui.screen().mouseClicked(event, doubleClick);
        } else if (action == GLFW.GLFW_RELEASE) {
            heldButton = -1;
            gui.screen().mouseReleased(event);
        }
    }

    private void onMove(final double x, final double y) {
        final double scale = window.getGuiScale();
        final double dx = (x - mouseX) / scale;
        final double dy = (y - mouseY) / scale;
        mouseX = x;
        mouseY = y;
        final Screen screen = gui.screen();
        if (gui.overlay() != null || screen == null) return;
        screen.mouseMoved(mouseGuiX(), mouseGuiY());
        if (heldButton >= 0) {
            screen.mouseDragged(new MouseButtonEvent(mouseGuiX(), mouseGuiY(), new MouseButtonInfo(heldButton, 0)), dx, dy);
        }
    }

    private void close() {
        LOG.info("Stopping!");
        if (level != null) getConnection().onDisconnect();
        if (gui.screen() != null) gui.screen().removed();
        gameRenderer.close();
        textureManager.close();
        fontManager.close();
        window.close();
    }
}
