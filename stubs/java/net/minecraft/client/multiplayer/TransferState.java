// Stand-in for the game's server transfer state (the stand-in's server transfers no one).
package net.minecraft.client.multiplayer;

public record TransferState() {
}
