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
    void aPublishedCapeIsReturnedForThatPlayer(@TempDir final Path dir) throws Exception {
        final Minecraft mc = Game.start();
        final Path data = dir.resolve("capes.json");
        final HttpServer server = CapeDirectoryServer.start(0, data);
        System.setProperty("msclient.capes.url", "http://127.0.0.1:" + server.getAddress().getPort());
        final String worn = MsConfig.get().cape;
        try {
            Game.run(() -> {
                new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L));
                MsConfig.get().cape = "moon";
                CapeDirectory.publish();
            });
            Game.waitFor(() -> Files.exists(data), 10);
            final UUID id = Game.call(() -> mc.player.getUUID());
            Game.waitFor(() -> "moon".equals(CapeDirectory.capeFor(id, "Player")), 10);
            assertTrue(CapeDirectory.isKnownUser(id));
        } finally {
            Game.run(() -> mc.disconnect(new TitleScreen()));
            MsConfig.get().cape = worn;
            System.clearProperty("msclient.capes.url");
            server.stop(0);
        }
    }
}
