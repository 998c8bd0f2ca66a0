package net.privetia.moonvisuals.engine;

/**
 * Per-collection knowledge passed to every paint. {@code frameH} is set per
 * target (animated sheets); {@code ui} marks GUI sheets.
 */
public record Hints(boolean keepHandle, int frameH, boolean tile, boolean ui) {

    /** Generic items/blocks. */
    public static final Hints ITEM = new Hints(false, 0, false, false);

    /**
     * Copy with only frameH replaced. 0 marks a single still image, as Engine checks.
     */
    public Hints withFrame(int frameH) {
        return new Hints(keepHandle, frameH, tile, ui);
    }
}
