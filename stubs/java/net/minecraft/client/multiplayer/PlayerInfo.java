// Stand-in for the game's tab list entry of a player: its profile and its latency.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(final GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** Milliseconds a round trip to the server takes: the stand-in server runs in this process. */
    public int getLatency() {
        return 0;
    }
}
