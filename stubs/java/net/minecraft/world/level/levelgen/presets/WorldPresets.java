// Stand-in for the game's world presets: a normal world, whose players start in the overworld.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.dimension.DimensionType;

public final class WorldPresets {
    private WorldPresets() {
    }

    /** The dimension a normal world's players start in (the stand-in keeps no other). */
    public static DimensionType createNormalWorldDimensions() {
        return new DimensionType(DimensionType.Skybox.OVERWORLD);
    }
}
