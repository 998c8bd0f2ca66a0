// Stand-in for the game's world opening: creates or loads a saved world and joins it (the stand-in's
// integrated server is the same relay a server connection has).
package net.minecraft.client.gui.screens.worldselection;

import java.util.Properties;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldOpenFlows {
    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(final Minecraft minecraft, final LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    public void createFreshLevel(final String levelId, final LevelSettings settings, final WorldOptions options,
            final Supplier<DimensionType> dimensions, final Screen parent) {
        final Properties p = new Properties();
        p.setProperty("LevelName", settings.levelName());
        p.setProperty("GameType", settings.gameType().name());
        p.setProperty("Seed", Long.toString(options.seed()));
        p.setProperty("DayTime", "0");
        // Only these four values are saved here and the parent screen goes unused, where the game
        // writes a full world save.
        levelSource.write(levelId, p);
        join(levelId, dimensions.get(), 0L);
    }

    public void openWorld(final String levelId, final Runnable onCancel) {
        if (!levelSource.levelExists(levelId)) {
            onCancel.run();
            return;
        }
        final long dayTime = Long.parseLong(levelSource.read(levelId).getProperty("DayTime", "0"));
        // The saved dimensions are not read here, so every world opens with the normal ones; the
        // game loads the world's own.
        join(levelId, WorldPresets.createNormalWorldDimensions(), dayTime);
    }

    private void join(final String levelId, final DimensionType dimension, final long dayTime) {
        new ClientPacketListener(minecraft, levelId).handleLogin(new ClientLevel(dimension, dayTime));
    }
}
