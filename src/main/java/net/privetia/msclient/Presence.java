/*
 * Tracks which players announce themselves on the msclient:presence payload and the cape key each
 * uses. The payload type is registered in both directions. Each incoming payload holds
 * newline-separated "uuid|cape" entries, and a cape of "-" removes that player. Joining a server
 * clears the map and sends the local player's own entry; disconnecting clears it again. isUser and
 * capeOf read the shared concurrent map.
 */
package net.privetia.msclient;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class Presence {
    private static final Map<UUID, String> USERS = new ConcurrentHashMap<>();

    private Presence() {}

    public static void init() {
        PayloadTypeRegistry.serverboundPlay().register(Payload.TYPE, Payload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(Payload.TYPE, (payload, context) -> {
            for (String entry : payload.data().split("\n")) apply(entry);
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            USERS.clear();
            sendSelf();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> USERS.clear());
    }

    private static void apply(String entry) {
        int bar = entry.indexOf('|');
        // Rejects entries with no bar and entries whose id part is empty.
        if (bar <= 0) return;
        UUID id;
        try {
            id = UUID.fromString(entry.substring(0, bar).trim());
        } catch (IllegalArgumentException e) {
            return;
        }
        // Example: "uuid|gold" stores CapeManager.validKey("gold") for that id, while "uuid|-"
        // removes it; the log shows the raw text, not the stored key.
        String cape = entry.substring(bar + 1).trim();
        if (cape.equals("-")) {
            USERS.remove(id);
        } else {
            USERS.put(id, CapeManager.validKey(cape));
            Diag.LOG.info("presence: {} wears '{}'", id, cape);
        }
    }

    public static void sendSelf() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        try {
            // Sends only when the server can receive this payload type; runtime errors while
            // sending are ignored.
            if (ClientPlayNetworking.canSend(Payload.TYPE)) {
                ClientPlayNetworking.send(
                        new Payload(mc.player.getUUID() + "|" + MsConfig.get().cape));
            }
        } catch (RuntimeException ignored) {
        }
    }

    public static boolean isUser(UUID id) {
        if (id == null) return false;
        Minecraft mc = Minecraft.getInstance();
        // The local player always counts as a user, even without a map entry.
        if (mc.player != null && id.equals(mc.player.getUUID())) return true;
        return USERS.containsKey(id) || CapeDirectory.isKnownUser(id);
    }

    public static String capeOf(UUID id) {
        // Null for a null id or for a player with no received entry.
        return id == null ? null : USERS.get(id);
    }

    public record Payload(String data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Payload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("msclient", "presence"));
        /**
         * The whole payload body is one UTF-8 string.
         */
        public static final StreamCodec<ByteBuf, Payload> CODEC =
                ByteBufCodecs.STRING_UTF8.map(Payload::new, Payload::data);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
