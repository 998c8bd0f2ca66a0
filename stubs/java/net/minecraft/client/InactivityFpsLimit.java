// Stand-in for the game's frame limit while inactive option values.
package net.minecraft.client;

public enum InactivityFpsLimit {
    MINIMIZED, AFK
}
