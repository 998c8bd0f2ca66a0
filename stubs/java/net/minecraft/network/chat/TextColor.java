// Stand-in for the game's text colour (RGB, no alpha).
package net.minecraft.network.chat;

public record TextColor(int value) {
    public static TextColor fromRgb(final int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public int getValue() {
        return value;
    }
}
