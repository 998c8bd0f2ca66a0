/*
 * Runs a local cape directory server and points the client at it through the msclient.capes.url
 * property. It then joins a world while wearing a cape the client does not ship and waits for that
 * join to be published into the directory's file. After that it asks CapeDirectory for an id the
 * directory does not hold, passing a player name as well. The finally block puts back the worn
 * cape, the property and the server, so later tests in the same game see none of this.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import capedirectory.CapeDirectoryServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CapeDirectoryTest {
    @Test
    void aCapeTheClientLacksReadsAsNoneAndAPlayerIsFoundByName(@TempDir final Path dir) throws Exception {
        final Minecraft mc = Game.start();
        final Path data = dir.resolve("capes.json");
        // Port 0 lets the system choose a free port, and the real port is read back from the
        // server's address.
        final HttpServer server = CapeDirectoryServer.start(0, data);
        final UUID renamed = UUID.randomUUID();
        final String worn = MsConfig.get().cape;
        System.setProperty("msclient.capes.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/"); // a trailing slash is dropped
        try {
            // Joining publishes the cape worn.
            MsConfig.get().cape = "no_such_cape";
            Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
            // A non-empty file, not just an existing one, shows that a publish has landed. Up to
            // ten seconds are allowed because the publish is waited for rather than done inline.
            Game.waitFor(() -> Files.exists(data) && data.toFile().length() > 0, 10);
            // Asked with an id it does not hold, the directory answers by name; the answer names no cape the client has.
            Game.waitFor(() -> "".equals(CapeDirectory.capeFor(renamed, "Player")), 10);
            // An empty cape still counts as an answer: the id the directory lacked is now recorded
            // as a known user.
            assertTrue(CapeDirectory.isKnownUser(renamed));
        } finally {
            Game.run(() -> mc.disconnect(new TitleScreen()));
            MsConfig.get().cape = worn;
            System.clearProperty("msclient.capes.url");
            server.stop(0);
        }
    }
}
