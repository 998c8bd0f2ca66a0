// Stand-in for the game's server entry: the name shown and the address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;

    /**
     * Type argument ignored here; the game keeps it.
     */
    public ServerData(final String name, final String ip, final Type type) {
        this.name = name;
        this.ip = ip;
    }

    public enum Type {
        LAN, REALM, OTHER
    }
}
