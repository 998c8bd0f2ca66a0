// Stand-in for the game's server list: the servers saved in servers.txt, joined through the connecting
// screen by a double click, Enter or the join button; "Add Server" asks for a name and an address.
package net.minecraft.client.gui.screens.multiplayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    protected final Screen lastScreen;
    private final List<ServerData> servers = new ArrayList<>();
    private ServerList list;

    public JoinMultiplayerScreen(final Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        servers.clear();
        try {
            // This stub reads saved servers from servers.txt as lines of a name, a tab and an
            // address, unlike the game, which keeps its server list in servers.dat.
            if (Files.exists(file())) {
                for (final String line : Files.readAllLines(file())) {
                    final String[] f = line.split("\t", 2);
                    if (f.length == 2) servers.add(new ServerData(f[0], f[1], ServerData.Type.OTHER));
                }
            }
        } catch (final IOException ignored) {
            // An unreadable list shows empty.
        }
        // Rows here show only a name and an address, unlike the game's list, which also pings each
        // server and shows its status and player count.
        list = addRenderableWidget(new ServerList(32, height - 64));
        final int x = width / 2 - 154;
        addRenderableWidget(Button.builder(Component.translatable("selectServer.select"), b -> {
            if (list.getSelected() != null) join(list.getSelected().server);
        }).bounds(x, height - 52, 150, 20).build());
        // This stub has fewer buttons than the game's server list, which also offers direct
        // connect, edit, delete and refresh.
        addRenderableWidget(Button.builder(Component.translatable("selectServer.add"), b -> minecraft.gui.setScreen(new AddServerScreen()))
                .bounds(x + 158, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(x + 82, height - 28, 150, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    private Path file() {
        return minecraft.gameDirectory.toPath().resolve("servers.txt");
    }

    private void join(final ServerData server) {
        ConnectScreen.startConnecting(this, minecraft, ServerAddress.parseString(server.ip), server, false, null);
    }

    private final class ServerList extends AbstractSelectionList<ServerList.Row> {
        ServerList(final int top, final int bottom) {
            super(JoinMultiplayerScreen.this.minecraft, JoinMultiplayerScreen.this.width, bottom - top, top, 36);
            for (final ServerData s : servers) addEntry(new Row(s));
        }

        final class Row extends AbstractSelectionList.Entry<Row> {
            private final ServerData server;

            Row(final ServerData server) {
                this.server = server;
            }

            @Override
            public void extractContent(final GuiGraphicsExtractor g, final int x, final int y, final int w, final int h, final int mouseX,
                    final int mouseY, final boolean hovered, final float partialTick) {
                g.text(font, server.name, x + 4, y + 4, 0xFFFFFFFF);
                g.text(font, server.ip, x + 4, y + 16, 0xFF808080);
            }

            @Override
            public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
                setSelected(this);
                if (doubleClick) join(server);
                return true;
            }

            @Override
            public boolean keyPressed(final KeyEvent event) {
                if (!event.isConfirmation()) return false;
                join(server);
                return true;
            }
        }
    }

    /** Asks for the server's name and address; Done adds it to the list and saves the list. */
    private final class AddServerScreen extends Screen {
        private EditBox name;
        private EditBox ip;

        AddServerScreen() {
            super(Component.translatable("addServer.title"));
        }

        @Override
        protected void init() {
            name = addRenderableWidget(new EditBox(font, width / 2 - 100, 66, 200, 20, Component.translatable("addServer.enterName")));
            name.setValue(Component.translatable("selectServer.defaultName").getString());
            ip = addRenderableWidget(new EditBox(font, width / 2 - 100, 106, 200, 20, Component.translatable("addServer.enterIp")));
            ip.setMaxLength(128);
            setFocused(ip);
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> done())
                    .bounds(width / 2 - 100, height / 4 + 120, 200, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                    .bounds(width / 2 - 100, height / 4 + 144, 200, 20).build());
        }

        private void done() {
            if (ip.getValue().isBlank()) return;
            servers.add(new ServerData(name.getValue(), ip.getValue().trim(), ServerData.Type.OTHER));
            final List<String> lines = new ArrayList<>();
            for (final ServerData s : servers) lines.add(s.name + "\t" + s.ip);
            try {
                Files.write(file(), lines);
            } catch (final IOException e) {
                throw new IllegalStateException("Cannot save the server list", e);
            }
            onClose();
        }

        @Override
        public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            g.centeredText(font, title, width / 2, 17, 0xFFFFFFFF);
            g.text(font, Component.translatable("addServer.enterName"), width / 2 - 100, 53, 0xFFA0A0A0);
            g.text(font, Component.translatable("addServer.enterIp"), width / 2 - 100, 94, 0xFFA0A0A0);
        }

        @Override
        public void onClose() {
            minecraft.gui.setScreen(JoinMultiplayerScreen.this);
        }
    }
}
