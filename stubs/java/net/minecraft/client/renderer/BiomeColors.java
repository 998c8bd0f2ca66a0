// Stand-in for the game's biome colours: the tint grass takes where it grows. The stand-in's world is one plains
// biome, so grass everywhere takes the plains grass colour.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public final class BiomeColors {
    private BiomeColors() {
    }

    public static int getAverageGrassColor(final ClientLevel level, final BlockPos pos) {
        // Arguments unused here; the game blends nearby biomes.
        return 0xFF91BD59;
    }
}
