// Stand-in for the game's connection handler: this client's end of the connection to a server or to the
// world opened here. A game server is not rebuilt: the stand-in server at the other end logs the commands
// and actions it is sent and relays every custom payload back to the clients connected to it.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientPacketListener implements PacketSender {
    private static final Logger LOG = LoggerFactory.getLogger("Server");
    /** The players the stand-in server has in: the clients it relays payloads to. */
    private static final List<ClientPacketListener> CLIENTS = new CopyOnWriteArrayList<>();
    private final Minecraft minecraft;
    private final PlayerInfo info;
    /** The world opened here, saved on leaving; null on a server. */
    private final String worldId;

    public ClientPacketListener(final Minecraft minecraft, final String worldId) {
        this.minecraft = minecraft;
        this.worldId = worldId;
        // An offline profile: there is no account here.
        this.info = new PlayerInfo(new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
    }

    /** The server let the player in: the world and the player appear, and play begins. */
    public void handleLogin(final ClientLevel level) {
        minecraft.level = level;
        minecraft.player = new LocalPlayer(minecraft, this, info.getProfile());
        minecraft.gui.setScreen(null);
        CLIENTS.add(this);
        LOG.info("{} joined the game", info.getProfile().name());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this, this, minecraft);
    }

    /** The connection ends: the server lets the player go and an opened world is saved. */
    public void onDisconnect() {
        CLIENTS.remove(this);
        if (worldId != null) minecraft.getLevelSource().saveDayTime(worldId, minecraft.level.getDayTime());
        LOG.info("{} left the game", info.getProfile().name());
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, minecraft);
    }

    public PlayerInfo getPlayerInfo(final UUID id) {
        for (final ClientPacketListener c : CLIENTS) {
            if (c.info.getProfile().id().equals(id)) return c.info;
        }
        return null;
    }

    public void sendCommand(final String command) {
        LOG.info("{} issued server command: /{}", info.getProfile().name(), command);
    }

    /** A chat message: the server sends it back to every client it has in, as a chat line. */
    public void sendChat(final String message) {
        final Component line = Component.translatable("chat.type.text", info.getProfile().name(), message);
        for (final ClientPacketListener c : CLIENTS) c.minecraft.hud.getChat().addMessage(line);
    }

    /** A player action the stand-in server does not act on, logged. */
    public void sendAction(final String action) {
        LOG.info("{} sent: {}", info.getProfile().name(), action);
    }

    /** Sends the payload encoded as on the wire; the server relays the bytes to every client it has in. */
    @Override
    public void sendPacket(final CustomPacketPayload payload) {
        final ByteBuf buf = Unpooled.buffer();
        PayloadTypeRegistry.serverboundPlay().encode(buf, payload);
        for (final ClientPacketListener c : CLIENTS) c.handleCustomPayload(buf.duplicate());
    }

    private void handleCustomPayload(final ByteBuf buf) {
        final CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(buf);
        if (payload != null) ClientPlayNetworking.handle(payload);
    }
}
