// Stand-in for the game's dimension type: here only which sky the dimension shows.
package net.minecraft.world.level.dimension;

public record DimensionType(Skybox skybox) {
    public enum Skybox {
        NONE, OVERWORLD, END
    }
}
