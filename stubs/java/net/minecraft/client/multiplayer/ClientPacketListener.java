// Stand-in for the game's connection handler: this client's end of the connection to a server or to the
// world opened here. A game server is not rebuilt: the stand-in server at the other end logs the commands
// and actions it is sent, acts on a few commands (damage, give, item replace, fire, time set, tp, summon, kill) and relays every custom
// payload back to the clients connected to it.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientPacketListener implements PacketSender {
    private static final Logger LOG = LoggerFactory.getLogger("Server");
    private static final Identifier TOTEM = Identifier.withDefaultNamespace("totem_of_undying");
    /** The players the stand-in server has in: the clients it relays payloads to. */
    private static final List<ClientPacketListener> CLIENTS = new CopyOnWriteArrayList<>();
    private final Minecraft minecraft;
    private final PlayerInfo info;
    /** The world opened here, saved on leaving; null on a server. */
    private final String worldId;

    public ClientPacketListener(final Minecraft minecraft, final String worldId) {
        this.minecraft = minecraft;
        this.worldId = worldId;
        this.info = new PlayerInfo(minecraft.getGameProfile());
    }

    /** The server let the player in: the world and the player appear, and play begins. */
    public void handleLogin(final ClientLevel level) {
        minecraft.level = level;
        minecraft.player = new LocalPlayer(minecraft, this, info.getProfile());
        level.players().add(minecraft.player);
        // The other players the stand-in server has in, by name (-Dstandin.players=Alex,Steve): their clients
        // do not run here, so they only stand in the world.
        for (final String name : System.getProperty("standin.players", "").split(",")) {
            if (!name.isBlank()) level.players().add(new RemotePlayer(new GameProfile(UUIDUtil.createOfflinePlayerUUID(name.trim()), name.trim())));
        }
        minecraft.gui.setScreen(null);
        CLIENTS.add(this);
        LOG.info("{} joined the game", info.getProfile().name());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this, this, minecraft);
    }

    /** The connection ends: the server lets the player go and an opened world is saved. */
    public void onDisconnect() {
        CLIENTS.remove(this);
        // Only the day time is written back here; the game's integrated server saves the whole
        // world on leaving.
        if (worldId != null) minecraft.getLevelSource().saveDayTime(worldId, minecraft.level.getDayTime());
        LOG.info("{} left the game", info.getProfile().name());
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, minecraft);
    }

    public PlayerInfo getPlayerInfo(final UUID id) {
        for (final ClientPacketListener c : CLIENTS) {
            if (c.info.getProfile().id().equals(id)) return c.info;
        }
        // Players named at login have no connection here, so their ids give null, where the game's
        // tab list has an entry for every player.
        return null;
    }

    public void sendCommand(final String command) {
        LOG.info("{} issued server command: /{}", info.getProfile().name(), command);
        // The few commands the stand-in server acts on, for this player (@s when named), as the game's server does.
        final String[] a = command.replace(" @s", "").split(" ");
        final LocalPlayer p = minecraft.player;
        final List<LivingEntity> mobs = minecraft.level.entitiesForRendering();
        try {
            switch (a[0]) {
                // A selector @e names the mobs (of any type); the nearest is hurt.
                case "damage" -> {
                    // On a mob only its hurt time is set here, so it flashes without losing
                    // health; the game takes the amount from its health.
                    if (!a[1].startsWith("@e")) handleDamage(p, Float.parseFloat(a[1]));
                    else mobs.stream().min(Comparator.comparingDouble(m -> Math.hypot(m.x - p.getX(), m.z - p.getZ())))
                            .ifPresent(m -> m.hurtTime = 10);
                }
                case "time" -> { // time set <day|noon|night|midnight|ticks>
                    if (a[1].equals("set")) minecraft.level.setDayTime(switch (a[2]) {
                        case "day" -> 1000L;
                        case "noon" -> 6000L;
                        case "night" -> 13000L;
                        case "midnight" -> 18000L;
                        default -> Long.parseLong(a[2]);
                    });
                }
                case "tp" -> { // tp x y z [yaw pitch]
                    p.setPos(coord(a[1], p.getX()), coord(a[2], p.getY()), coord(a[3], p.getZ()));
                    if (a.length > 5) p.setRot((float) coord(a[4], p.getYRot()), (float) coord(a[5], p.getXRot()));
                }
                // The entity type in a[1] is not read here, so every summon adds the same plain
                // mob at the given spot; the game spawns the named type.
                case "summon" -> mobs.add(new LivingEntity(coord(a[2], p.getX()), coord(a[3], p.getY()), coord(a[4], p.getZ())));
                case "kill" -> {
                    // Without an @e target nothing dies here, where the game's bare kill kills the
                    // player who ran it.
                    if (a.length > 1 && a[1].startsWith("@e")) mobs.clear();
                }
                case "give" -> {
                    // A count after the item is ignored here, so one is added; the game gives the
                    // named count.
                    if (p.getInventory().add(Identifier.parse(a[1]))) p.playSound("entity.item.pickup");
                }
                case "item" -> p.getInventory().setItem(a[3], Identifier.parse(a[5])); // item replace entity <slot> with <item>
                case "fire" -> p.setRemainingFireTicks(20 * (a.length > 1 ? Integer.parseInt(a[1]) : 8)); // the stand-in's own
                default -> { }
            }
        } catch (final RuntimeException e) {
            LOG.warn("Cannot act on /{}: {}", command, e.toString());
        }
    }

    /** The server hurts the player. At no health a totem in a hand is used up and keeps it alive (the game's entity
     *  event 35: its sound and popup); without one the player dies. */
    private void handleDamage(final LocalPlayer p, final float amount) {
        p.setHealth(p.getHealth() - amount);
        if (p.getHealth() <= 0f) {
            final String hand = TOTEM.equals(p.getInventory().getItem("weapon.mainhand")) ? "weapon.mainhand"
                    : TOTEM.equals(p.getInventory().getItem("weapon.offhand")) ? "weapon.offhand" : null;
            if (hand == null) {
                p.playSound("entity.player.death");
                minecraft.gui.setScreen(new DeathScreen(Component.translatable("death.attack.generic", info.getProfile().name()), false));
                return;
            }
            p.getInventory().setItem(hand, null);
            // Only the health comes back here; the game's totem also clears effects and grants
            // regeneration, absorption and fire resistance.
            p.setHealth(1f);
            p.playSound("item.totem.use");
            minecraft.gameRenderer.displayItemActivation();
        }
        p.hurtTime = 10;
        p.playSound("entity.player.hurt");
    }

    /** A command coordinate: ~ is relative to the base, as in the game. */
    private static double coord(final String s, final double base) {
        return s.startsWith("~") ? base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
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
