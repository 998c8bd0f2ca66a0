// Stand-in for the game's other players: a player of another client that the server has in the world.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(final GameProfile gameProfile) {
        super(gameProfile);
    }
}
