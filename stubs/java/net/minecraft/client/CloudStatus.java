// Stand-in for the game's cloud rendering option values.
package net.minecraft.client;

public enum CloudStatus {
    /**
     * The order here is FANCY, FAST, OFF, but the game's enum runs OFF, FAST, FANCY, so ordinals
     * and values() order differ.
     */
    FANCY, FAST, OFF
}
