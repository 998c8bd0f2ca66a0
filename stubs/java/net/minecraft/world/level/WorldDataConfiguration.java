// Stand-in for the game's data pack configuration of a world: the stand-in has only the default one.
package net.minecraft.world.level;

public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
