// Stand-in for the game's client world: a world the client shows (no game server is run).
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
