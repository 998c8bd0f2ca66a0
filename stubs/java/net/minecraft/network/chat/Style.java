// Stand-in for the game's text style: colour, shadow colour, bold, italic, underline and font.
package net.minecraft.network.chat;

public record Style(TextColor color, Integer shadowColor, boolean bold, boolean italic, boolean underlined, FontDescription font) {
    public static final Style EMPTY = new Style(null, null, false, false, false, null);

    public TextColor getColor() {
        return color;
    }

    public Integer getShadowColor() {
        return shadowColor;
    }

    public FontDescription getFont() {
        return font == null ? FontDescription.DEFAULT : font;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }

    public Style withColor(final TextColor c) {
        return new Style(c, shadowColor, bold, italic, underlined, font);
    }

    public Style withColor(final int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withShadowColor(final int argb) {
        return new Style(color, argb, bold, italic, underlined, font);
    }

    public Style withBold(final Boolean b) {
        return new Style(color, shadowColor, b != null && b, italic, underlined, font);
    }

    public Style withItalic(final Boolean i) {
        return new Style(color, shadowColor, bold, i != null && i, underlined, font);
    }

    public Style withUnderlined(final Boolean u) {
        return new Style(color, shadowColor, bold, italic, u != null && u, font);
    }

    public Style withFont(final FontDescription f) {
        return new Style(color, shadowColor, bold, italic, underlined, f);
    }

    /** This style with the unset parts taken from the parent. */
    public Style applyTo(final Style parent) {
        // A child can't turn bold, italic or underline off under a parent that has it on; the
        // game's Style keeps false apart from unset, so it can.
        return new Style(color != null ? color : parent.color, shadowColor != null ? shadowColor : parent.shadowColor,
                bold || parent.bold, italic || parent.italic, underlined || parent.underlined, font != null ? font : parent.font);
    }
}
