// Stand-in for Fabric API's payload type registry: the codec of each channel, one registry a direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<? super ByteBuf, ? extends CustomPacketPayload>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * Returns nothing here, unlike Fabric's register, which returns the type paired with its
     * codec.
     */
    public <T extends CustomPacketPayload> void register(final CustomPacketPayload.Type<T> type, final StreamCodec<? super ByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
    }

    public boolean has(final CustomPacketPayload.Type<?> type) {
        return codecs.containsKey(type.id());
    }

    /** Writes the channel, then the payload through its codec. */
    @SuppressWarnings("unchecked")
    public void encode(final ByteBuf buf, final CustomPacketPayload payload) {
        final StreamCodec<? super ByteBuf, CustomPacketPayload> codec = (StreamCodec<? super ByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Payload " + payload.type().id() + " is not registered");
        ByteBufCodecs.STRING_UTF8.encode(buf, payload.type().id().toString());
        codec.encode(buf, payload);
    }

    /** Reads a payload that encode wrote, or null for a channel not registered in this direction. */
    public CustomPacketPayload decode(final ByteBuf buf) {
        final StreamCodec<? super ByteBuf, ? extends CustomPacketPayload> codec = codecs.get(Identifier.parse(ByteBufCodecs.STRING_UTF8.decode(buf)));
        return codec == null ? null : codec.decode(buf);
    }
}
