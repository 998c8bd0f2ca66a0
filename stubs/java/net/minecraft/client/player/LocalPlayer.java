// Stand-in for the game's local player.
package net.minecraft.client.player;

public class LocalPlayer {
}
