// Stand-in for the game's connecting screen: shown while the client reaches the server, then the
// server's world opens (the stand-in server answers at once, in this process).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectScreen extends Screen {
    private static final Logger LOG = LoggerFactory.getLogger("ConnectScreen");
    private final Screen parent;
    private final ServerAddress address;
    private boolean connected;

    private ConnectScreen(final Screen parent, final ServerAddress address) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
        this.address = address;
    }

    public static void startConnecting(final Screen parent, final Minecraft minecraft, final ServerAddress address, final ServerData data,
            final boolean isQuickPlay, final TransferState transferState) {
        // The server data, quick-play flag and transfer state are ignored and no address is
        // resolved; the game's screen opens a network connection on a thread of its own.
        LOG.info("Connecting to {}", address);
        minecraft.gui.setScreen(new ConnectScreen(parent, address));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 - 100, height / 4 + 132, 200, 20).build());
    }

    /** The server answers on the first tick the screen is up: the player logs in to its overworld. */
    @Override
    public void tick() {
        if (connected) return;
        connected = true;
        new ClientPacketListener(minecraft, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L));
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, height / 2 - 50, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
