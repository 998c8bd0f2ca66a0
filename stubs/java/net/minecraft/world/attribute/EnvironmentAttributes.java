// Stand-in for the game's environment attributes of the sky, with the plain day and night values.
package net.minecraft.world.attribute;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

public final class EnvironmentAttributes {
    /** Degrees the sun has turned past noon (0 at noon, 180 at midnight). */
    public static final EnvironmentAttribute<Float> SUN_ANGLE = new EnvironmentAttribute<>(
            (level, pt) -> ((level.getDayTime() + pt + 18000f) % 24000f) / 24000f * 360f);
    public static final EnvironmentAttribute<Integer> SKY_COLOR = new EnvironmentAttribute<>(
            (level, pt) -> ARGB.lerp(daylight(level, pt), 0xFF0A0F1E, 0xFF78A7FF));
    public static final EnvironmentAttribute<Integer> FOG_COLOR = new EnvironmentAttribute<>(
            (level, pt) -> ARGB.lerp(daylight(level, pt), 0xFF0A0F1E, 0xFFC0D8FF));
    /**
     * This is always the same colour at any time, while the game's sunrise glow fades in and out
     * around dawn and dusk.
     */
    public static final EnvironmentAttribute<Integer> SUNRISE_SUNSET_COLOR = new EnvironmentAttribute<>((level, pt) -> 0xB2FF9933);
    public static final EnvironmentAttribute<Integer> CLOUD_COLOR = new EnvironmentAttribute<>(
            (level, pt) -> ARGB.scaleRGB(0xFFFFFFFF, 0.15f + 0.85f * daylight(level, pt)));
    public static final EnvironmentAttribute<Float> STAR_BRIGHTNESS = new EnvironmentAttribute<>(
            (level, pt) -> 0.5f * (1f - daylight(level, pt)));

    private EnvironmentAttributes() {
    }

    /** 1 by day, 0 by night, in between around sunrise and sunset. */
    private static float daylight(final ClientLevel level, final float pt) {
        return Mth.clamp((float) Math.cos(Math.toRadians(SUN_ANGLE.value(level, pt))) * 2f + 0.5f, 0f, 1f);
    }
}
