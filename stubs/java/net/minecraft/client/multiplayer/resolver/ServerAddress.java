// Stand-in for the game's server address: host and port, the port 25565 when none is given.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(final String address) {
        final int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            try {
                return new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            } catch (final NumberFormatException e) {
                // Here a bad port keeps the whole text as host; the game returns an invalid
                // address.
                return new ServerAddress(address, 25565);
            }
        }
        return new ServerAddress(address, 25565);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
