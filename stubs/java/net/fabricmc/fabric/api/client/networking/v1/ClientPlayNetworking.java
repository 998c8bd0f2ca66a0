// Stand-in for Fabric API's client play networking: payloads sent over the game's connection, and the
// receivers that the payloads arriving from the server are handed to on the game thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(final CustomPacketPayload.Type<T> type, final PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Whether the server takes this channel: the stand-in server takes every registered one. */
    public static boolean canSend(final CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && PayloadTypeRegistry.serverboundPlay().has(type);
    }

    public static void send(final CustomPacketPayload payload) {
        final ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send payloads when not in game");
        connection.sendPacket(payload);
    }

    /** Where the connection hands each payload from the server: its receiver runs on the game thread. */
    @SuppressWarnings("unchecked")
    public static void handle(final CustomPacketPayload payload) {
        final PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        final Minecraft mc = Minecraft.getInstance();
        if (handler != null) mc.execute(() -> handler.receive(payload, () -> mc));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        /**
         * Gives only the client, while Fabric's context also gives the player and a response
         * sender.
         */
        Minecraft client();
    }
}
