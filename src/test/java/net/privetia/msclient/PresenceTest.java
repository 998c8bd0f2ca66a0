/*
 * Tests the Presence exchange, in which payloads of "uuid|cape" lines sent with
 * ClientPlayNetworking end up stored so that Presence.capeOf gives each player's cape. The first
 * test joins a server on localhost, waits for its own entry to be relayed back, then sends an
 * entry for a random id and waits for that one too. The second logs in without a server and checks
 * how one payload is parsed. Both tests disconnect in finally, and entries do not outlive the
 * connection.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class PresenceTest {
    @Test
    void presenceSentToTheServerComesBackToTheReceiver() {
        final Minecraft mc = Game.start();
        final UUID other = UUID.randomUUID();
        try {
            // Connects to a server on localhost, so this test needs one running there.
            Game.run(() -> ConnectScreen.startConnecting(mc.gui.screen(), mc, ServerAddress.parseString("localhost"),
                    new ServerData("Test", "localhost", ServerData.Type.OTHER), false, null));
            // Waits up to 10 seconds for the join to create the player.
            Game.waitFor(() -> Game.call(() -> mc.player != null), 10);
            final UUID self = Game.call(() -> mc.player.getUUID());
            // Joining sent our own entry; the server relays it back to every client, this one included.
            Game.waitFor(() -> Game.call(() -> Presence.capeOf(self)) != null, 10);
            // A random id no player has, given the cape moon in the one-line form uuid|cape.
            Game.run(() -> ClientPlayNetworking.send(new Presence.Payload(other + "|moon")));
            // The entry has to travel to the server and back, so the test polls instead of reading
            // at once.
            Game.waitFor(() -> Game.call(() -> Presence.capeOf(other)) != null, 10);
            assertEquals("moon", Game.call(() -> Presence.capeOf(other)));
        } finally {
            Game.run(() -> mc.disconnect(new TitleScreen()));
        }
        // Entries last for one connection.
        assertNull(Game.call(() -> Presence.capeOf(other)));
    }

    @Test
    void onePayloadHoldsSeveralEntriesADashRemovesAndMalformedLinesAreSkipped() {
        final Minecraft mc = Game.start();
        final UUID a = UUID.randomUUID();
        final UUID b = UUID.randomUUID();
        final UUID c = UUID.randomUUID();
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
        try {
            // With the local login the reads below come straight after send, so the payload is
            // expected to be handled before this task returns.
            Game.run(() -> ClientPlayNetworking.send(new Presence.Payload(
                    a + "|moon\n " + b + " | no_such_cape\n" + c + "\nnot-an-id|moon\n|moon")));
            assertEquals("moon", Game.call(() -> Presence.capeOf(a)));
            // An empty string means a stored player with no known cape, unlike null, which means
            // no entry.
            assertEquals("", Game.call(() -> Presence.capeOf(b)));
            assertNull(Game.call(() -> Presence.capeOf(c)));
            // A dash as the cape removes only a's entry and leaves b's.
            Game.run(() -> ClientPlayNetworking.send(new Presence.Payload(a + "|-")));
            assertNull(Game.call(() -> Presence.capeOf(a)));
            assertEquals("", Game.call(() -> Presence.capeOf(b)));
        } finally {
            Game.run(() -> mc.disconnect(new TitleScreen()));
        }
    }
}
