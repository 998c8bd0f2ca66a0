package net.privetia.msclient.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Util;

/** Menu feedback: a throttled hover tick on cursor moves (suppressed right
    after a screen change) and a confirmation click, both played on the
    vanilla UI sound source. */
public final class UiSounds {
    private UiSounds() {}

    public static final SoundEvent HOVER = ev("ui.hover");
    public static final SoundEvent CLICK = ev("ui.click");

    private static SoundEvent ev(String path) {
        return SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath(
                        "msclient", path));
    }

    /**
     * These are static, so every screen shares one cooldown and one cursor history.
     */
    private static long lastHover;
    private static long movedAt;
    private static long screenAt;
    /**
     * MIN_VALUE marks that no position has been seen yet, so the first reported position is
     * recorded without counting as a move.
     */
    private static int lastX = Integer.MIN_VALUE, lastY = Integer.MIN_VALUE;

    /** Feed the frame cursor; a hover tick plays only shortly after it moved. */
    public static void mouse(int x, int y) {
        if (x != lastX || y != lastY) {
            if (lastX != Integer.MIN_VALUE) movedAt = Util.getMillis();
            lastX = x;
            lastY = y;
        }
    }

    public static void screenChanged() { screenAt = Util.getMillis(); }

    /** Hover tick: only when the cursor moved recently, the screen did not
        just change, and a cooldown passed. */
    public static void hover() {
        long now = Util.getMillis();
        // No hover sound within 180 ms of a screen change.
        if (now - movedAt > 120 || now - screenAt < 180 || now - lastHover < 45) return;
        lastHover = now;
        play(HOVER, 1.0f, 0.45f);
    }

    /** Confirmation click, played directly on the given SoundManager. */
    public static void click(SoundManager sm) {
        sm.play(SimpleSoundInstance.forUI(CLICK, 1.0f, 0.7f));
    }

    /** Plays a sound on vanilla's UI source. */
    public static void play(SoundEvent e, float pitch, float volume) {
        Minecraft mc = Minecraft.getInstance();
        // Without a client or sound manager, nothing plays.
        if (mc == null || mc.getSoundManager() == null) return;
        mc.getSoundManager().play(
                SimpleSoundInstance.forUI(e, pitch, volume));
    }
}
