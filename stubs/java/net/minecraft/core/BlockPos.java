// Stand-in for the game's block position: the whole-number coordinates of one block.
package net.minecraft.core;

/**
 * Coordinates are read as x(), y() and z() here; the game's class has getX(), getY() and getZ().
 */
public record BlockPos(int x, int y, int z) {
}
