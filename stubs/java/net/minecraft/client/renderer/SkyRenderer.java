// Stand-in for the game's sky renderer: the sun, the moon and the stars as flat marks of their colour and size,
// turned across the sky by the sun's angle. A size is the half width at the game's sky distance of 100.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;
import java.util.function.Function;

import net.minecraft.util.ARGB;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class SkyRenderer {
    /** The game's 1500 stars, from its seed: a direction and a size each. */
    private final Vector3f[] stars = new Vector3f[1500];
    private final float[] starSizes = new float[1500];

    public SkyRenderer() {
        final Random r = new Random(10842L);
        for (int i = 0; i < stars.length; ) {
            final Vector3f d = new Vector3f(r.nextFloat() * 2f - 1f, r.nextFloat() * 2f - 1f, r.nextFloat() * 2f - 1f);
            final float size = 0.15f + r.nextFloat() * 0.1f;
            // Rejected directions are drawn again until all 1500 are kept; the game drops them and
            // keeps fewer, and draws a spin per star, so these positions differ from its sky.
            if (d.lengthSquared() <= 0.01f || d.lengthSquared() >= 1f) continue;
            starSizes[i] = size;
            stars[i++] = d.normalize();
        }
    }

    /**
     * project maps a direction from the eye to window pixels from the view's middle (x, y) and its depth (z),
     * or null behind the eye. sunAngle: degrees past noon.
     */
    public void renderSunMoonAndStars(final PoseStack pose, final SubmitNodeCollector collector, final Function<Vector3f, Vector3f> project,
            final float focal, final float sunAngle, final float starBrightness) {
        final Quaternionf turn = new Quaternionf().rotationZ((float) Math.toRadians(sunAngle));
        if (starBrightness > 0f) renderStars(starBrightness, pose, collector, project, focal, turn);
        renderSun(pose, collector, project.apply(turn.transform(new Vector3f(0f, 1f, 0f))), focal);
        renderMoon(pose, collector, project.apply(turn.transform(new Vector3f(0f, -1f, 0f))), focal);
    }

    private void renderSun(final PoseStack pose, final SubmitNodeCollector collector, final Vector3f at, final float focal) {
        // A plain coloured square; the game draws the sun texture here, and the moon from its
        // phases texture by moon phase.
        mark(pose, collector, at, 30f * focal / 100f, 0xFFFFF2A0);
    }

    private void renderMoon(final PoseStack pose, final SubmitNodeCollector collector, final Vector3f at, final float focal) {
        mark(pose, collector, at, 20f * focal / 100f, 0xFFD6DCE8);
    }

    private void renderStars(final float starBrightness, final PoseStack pose, final SubmitNodeCollector collector,
            final Function<Vector3f, Vector3f> project, final float focal, final Quaternionf turn) {
        // The stars are white, modulated by this colour.
        final Vector4f color = new Vector4f(starBrightness, starBrightness, starBrightness, starBrightness);
        final int argb = ARGB.color(Math.round(color.w() * 255f), Math.round(color.x() * 255f), Math.round(color.y() * 255f),
                Math.round(color.z() * 255f));
        for (int i = 0; i < stars.length; i++) {
            mark(pose, collector, project.apply(turn.transform(stars[i], new Vector3f())), starSizes[i] * focal / 100f, argb);
        }
    }

    /** A square of the half size (in pixels at the view's middle) where the direction lands, if in front. */
    private static void mark(final PoseStack pose, final SubmitNodeCollector collector, final Vector3f at, final float half, final int color) {
        if (at == null) return;
        final float s = half / at.z;
        collector.submitQuad(pose, at.x - s, at.y - s, at.x + s, at.y + s, color);
    }
}
