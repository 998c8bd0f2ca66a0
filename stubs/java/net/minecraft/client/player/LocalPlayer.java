// Stand-in for the game's local player: the one this client plays, linked to its connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    private final Minecraft minecraft;

    public LocalPlayer(final Minecraft minecraft, final ClientPacketListener connection, final GameProfile gameProfile) {
        super(gameProfile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** Asks the server to open the inventory of what the player rides. */
    public void sendOpenInventory() {
        connection.sendAction("open inventory");
    }

    /** Tells the server the open container is closed, and closes its screen. */
    public void closeContainer() {
        connection.sendAction("close container");
        minecraft.gui.setScreen(null);
    }
}
