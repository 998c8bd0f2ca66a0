/*
 * Exercises the cape path from end to end. A cape is chosen from the CAPES tab or the visuals
 * screen, then saved to the config file, sent as presence, published to a local directory server
 * and shown on the skins of the local and remote players. Each test joins a fresh client level and
 * finishes through leave. leave puts back and saves the cape that was worn before, because every
 * test in the game shares the same config file.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import capedirectory.CapeDirectoryServer;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class CapeManagerTest {
    /**
     * This is the file the client saves its config to. Tests read it to confirm that a pick was
     * written to disk and not only held in memory.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("msclient.json");

    /**
     * Handling a login with a new level and no connection acts as joining a world, which is what
     * starts presence and publishing.
     */
    private static void join(final Minecraft mc) {
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
    }

    /**
     * It saves after restoring, so the next test and the next run read the original cape back from
     * disk.
     */
    private static void leave(final Minecraft mc, final String worn) {
        Game.run(() -> mc.disconnect(new TitleScreen()));
        MsConfig.get().cape = worn;
        MsConfig.get().save();
    }

    @Test
    void aCapePickedInTheTabIsSavedAnnouncedPublishedAndWorn(@TempDir final Path dir) throws Exception {
        final Minecraft mc = Game.start();
        final Path data = dir.resolve("capes.json");
        final HttpServer server = CapeDirectoryServer.start(0, data);
        System.setProperty("msclient.capes.url", "http://127.0.0.1:" + server.getAddress().getPort());
        final String worn = MsConfig.get().cape;
        final UUID self = mc.getGameProfile().id();
        final UUID other = UUID.randomUUID();
        // Starting with no cape makes the later pick of moon a real change.
        MsConfig.get().cape = "";
        join(mc);
        try {
            // The cape worn on joining is published first.
            Game.waitFor(() -> Files.exists(data), 10);
            Game.run(() -> mc.gui.setScreen(new PrivetiaScreen(null, PrivetiaScreen.Tab.CAPES)));
            Game.click("Moon");
            // The click saves at once, so the file is read without any wait.
            assertTrue(Files.readString(CONFIG).contains("\"cape\": \"moon\""));
            // The presence sent went through the server and came back; the directory stored the cape.
            assertEquals("moon", Game.call(() -> Presence.capeOf(self)));
            Game.waitFor(() -> read(data).contains("\"moon\""), 10);
            // The local player's skin now carries the same texture that preview returns for the
            // picked key.
            assertEquals(CapeManager.preview("moon"), Game.call(() -> mc.player.getSkin()).cape());
            // Another player wears the cape of their presence entry.
            Game.run(() -> ClientPlayNetworking.send(new Presence.Payload(other + "|snowfall")));
            assertEquals(CapeManager.preview("snowfall"), Game.call(() -> new RemotePlayer(new GameProfile(other, "Alex")).getSkin().cape()));
            // Seen by someone else once presence is gone, this player wears what the directory names.
            Game.run(() -> mc.disconnect(new TitleScreen()));
            // The player is built after disconnecting, so there is no presence entry and only the
            // moon stored in the directory can supply the cape. The wait covers the time that
            // lookup takes.
            final RemotePlayer seen = new RemotePlayer(mc.getGameProfile());
            Game.waitFor(() -> CapeManager.preview("moon").equals(Game.call(() -> seen.getSkin().cape())), 10);
        } finally {
            leave(mc, worn);
            System.clearProperty("msclient.capes.url");
            server.stop(0);
        }
    }

    @Test
    void wearingACapeLookInVisualsEquipsThatCape() throws Exception {
        final Minecraft mc = Game.start();
        final String worn = MsConfig.get().cape;
        // The cosmetics collection of the visuals registry holds the cape looks, and starry_night
        // is one of them.
        final VCollection capes = Registry.get("cosmetics");
        MsConfig.get().cape = "";
        join(mc);
        try {
            Game.run(() -> mc.gui.setScreen(new VisualsScreen(null, capes, capes.style("starry_night"))));
            // Pressing Enter on the visuals screen equips the shown look as the cape. It is saved
            // and sent as presence, the same as a pick in the tab.
            Game.run(() -> mc.gui.screen().keyPressed(new KeyEvent(GLFW.GLFW_KEY_ENTER, 0, 0)));
            assertTrue(Files.readString(CONFIG).contains("\"cape\": \"starry_night\""));
            assertEquals("starry_night", Game.call(() -> Presence.capeOf(mc.player.getUUID())));
        } finally {
            leave(mc, worn);
        }
    }

    @Test
    void anUnknownKeyIsRefusedAndLeavesTheSkinAsItIs() {
        final Minecraft mc = Game.start();
        final String worn = MsConfig.get().cape;
        join(mc);
        try {
            // An unknown key validates to empty, which is the same as wearing nothing.
            assertEquals("", CapeManager.validKey("no_such_cape"));
            MsConfig.get().cape = "no_such_cape";
            final PlayerSkin skin = Game.call(() -> mc.player.getSkin());
            // With the unknown key set in the config, the player's skin has no cape.
            assertNull(skin.cape());
            // For an unknown key, apply returns the same skin instance it was given.
            assertSame(skin, CapeManager.apply(skin, "no_such_cape"));
        } finally {
            leave(mc, worn);
        }
    }

    /**
     * Returns empty while the file is missing or cannot be read yet, so the polling wait just
     * tries again.
     */
    private static String read(final Path p) {
        try {
            return Files.readString(p);
        } catch (final IOException e) {
            return "";
        }
    }
}
