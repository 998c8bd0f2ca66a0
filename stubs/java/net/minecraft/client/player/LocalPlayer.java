// Stand-in for the game's local player: the one this client plays, linked to its connection; it walks on
// the movement keys and plays its own sounds.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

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

    /** Walks on the movement keys at the game's walking speed (blocks a tick), along where the player faces. */
    @Override
    public void tick() {
        super.tick();
        final var o = minecraft.options;
        final int forward = axis(o.keyUp, o.keyDown);
        final int left = axis(o.keyLeft, o.keyRight);
        final double yaw = Math.toRadians(getYRot());
        // This movement has no collision, gravity, jumping, sprinting or acceleration, where the
        // game's player speeds up and slows down with friction.
        setPos(getX() + (left * Math.cos(yaw) - forward * Math.sin(yaw)) * 0.2158, getY(),
                getZ() + (forward * Math.cos(yaw) + left * Math.sin(yaw)) * 0.2158);
    }

    private static int axis(final KeyMapping plus, final KeyMapping minus) {
        return (plus.isDown() ? 1 : 0) - (minus.isDown() ? 1 : 0);
    }

    /** A sound of the player's own, played here as the game's client plays it (no position: there is no audio device). */
    public void playSound(final String event) {
        minecraft.getSoundManager().play(new SimpleSoundInstance(Identifier.withDefaultNamespace(event), SoundSource.PLAYERS, 1f, 1f));
    }

    /** Asks the server to respawn: the player is back at full health. */
    public void respawn() {
        connection.sendAction("respawn");
        // Health is set by the client here; in the game the server restores it on respawn.
        setHealth(20f);
    }

    /** Tells the server the open container is closed, and closes its screen. */
    public void closeContainer() {
        connection.sendAction("close container");
        minecraft.gui.setScreen(null);
    }
}
