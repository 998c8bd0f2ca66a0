// Stand-in for the game's level renderer: what the world shows, as flat quads placed by the pose (window pixels
// from the view's middle, y down): the sun, moon and stars, the grass ground below the horizon, the mobs, and the
// outline of the block the player looks at. The stand-in's ground is flat, its top at the player's feet.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.dimension.DimensionType;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class LevelRenderer {
    /** How far the player reaches to a block, as in the game. */
    private static final float REACH = 4.5f;
    private static final float EYE_HEIGHT = 1.62f;
    private final Minecraft minecraft;
    private final SkyRenderer skyRenderer = new SkyRenderer();
    /** Turns a direction from the eye into the view's frame (x right, y up, z towards the viewer). */
    private final Quaternionf view = new Quaternionf();
    private float focal;

    public LevelRenderer(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderLevel(final PoseStack pose, final SubmitNodeCollector collector, final Camera camera, final float horizon,
            final float partialTick) {
        final float w = minecraft.getWindow().getWidth();
        final float h = minecraft.getWindow().getHeight();
        focal = (float) (h / 2f / Math.tan(Math.toRadians(minecraft.options.fov().get() / 2.0)));
        camera.rotation().conjugate(view);
        final ClientLevel level = minecraft.level;
        final LocalPlayer player = minecraft.player;
        final EnvironmentAttributeProbe probe = camera.attributeProbe();
        // Other skyboxes draw nothing here; the game also draws the End's sky.
        if (level.dimensionType().skybox() == DimensionType.Skybox.OVERWORLD) {
            skyRenderer.renderSunMoonAndStars(pose, collector, this::project, focal,
                    probe.getValue(EnvironmentAttributes.SUN_ANGLE, partialTick), probe.getValue(EnvironmentAttributes.STAR_BRIGHTNESS, partialTick));
        }
        final int feet = (int) Math.floor(player.getY());
        // The grass top's own grey, tinted with the grass colour where the player stands.
        final int grass = BiomeColors.getAverageGrassColor(level, new BlockPos((int) Math.floor(player.getX()), feet - 1, (int) Math.floor(player.getZ())));
        collector.submitQuad(pose, -4f * w, horizon, 4f * w, horizon + 8f * h, ARGB.multiply(0xFF939393, grass));
        for (final LivingEntity e : level.entitiesForRendering()) renderEntity(pose, collector, e);
        // The block looked at: where the view's ray meets the ground within reach.
        final Vector3f look = camera.rotation().transform(new Vector3f(0f, 0f, -1f));
        final float t = (float) (player.getY() + EYE_HEIGHT - feet) / -look.y;
        // Only the flat ground can be hit here, never a mob, where the game casts against blocks
        // and entities; with the eye 1.62 above the feet and the look 45 degrees down, t = 1.62 /
        // 0.707, about 2.29, within reach, so the outline shows.
        if (look.y < 0f && t <= REACH) {
            final BlockPos pos = new BlockPos((int) Math.floor(player.getX() + look.x * t), feet - 1, (int) Math.floor(player.getZ() + look.z * t));
            renderHitOutline(pose, collector, pos, 0x66000000, Math.max(2.5f, w / 1920f * 2.5f));
        }
    }

    /** A mob as an upright quad of its size, drawn with the overlay texture: while hurt its hurt row is mixed in by its alpha. */
    private void renderEntity(final PoseStack pose, final SubmitNodeCollector collector, final LivingEntity e) {
        final Vector3f foot = project(fromEye(e.x, e.y, e.z));
        final Vector3f head = project(fromEye(e.x, e.y + 1.95, e.z));
        if (foot == null || head == null) return;
        // Every mob is drawn 0.6 wide and 1.95 tall here, whatever its type; the game draws each
        // type's model at its own size.
        final float half = 0.3f * focal / foot.z;
        final int overlay = minecraft.gameRenderer.overlayTexture().sample(0, e.hurtTime > 0 ? 3 : 10);
        collector.submitQuad(pose, foot.x - half, head.y, foot.x + half, foot.y,
                ARGB.lerp(ARGB.alpha(overlay) / 255f, overlay | 0xFF000000, 0xFF8A6B52));
    }

    /** The top edges of the block as a frame of lines of the width (in pixels). */
    private void renderHitOutline(final PoseStack pose, final SubmitNodeCollector collector, final BlockPos pos, final int color,
            final float lineWidth) {
        final Vector3f[] c = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            c[i] = project(fromEye(pos.x() + (i == 1 || i == 2 ? 1 : 0), pos.y() + 1, pos.z() + (i >= 2 ? 1 : 0)));
            // One corner behind the eye drops the whole frame here, and only the top four edges
            // are drawn; the game outlines every edge of the shape.
            if (c[i] == null) return;
        }
        final float r = lineWidth / 2f;
        for (int i = 0; i < 4; i++) {
            final Vector3f a = c[i];
            final Vector3f b = c[(i + 1) % 4];
            pose.pushPose();
            pose.translate(a.x, a.y, 0f);
            pose.mulPose(new Quaternionf().rotationZ((float) Math.atan2(b.y - a.y, b.x - a.x)));
            collector.submitQuad(pose, -r, -r, (float) Math.hypot(b.x - a.x, b.y - a.y) + r, r, color);
            pose.popPose();
        }
    }

    private Vector3f fromEye(final double x, final double y, final double z) {
        final LocalPlayer p = minecraft.player;
        return new Vector3f((float) (x - p.getX()), (float) (y - p.getY() - EYE_HEIGHT), (float) (z - p.getZ()));
    }

    /** Where a point (relative to the eye) shows: pixels from the view's middle, y down, and its depth; null behind. */
    private Vector3f project(final Vector3f d) {
        final Vector3f v = view.transform(d, new Vector3f());
        return v.z > -1e-3f ? null : new Vector3f(v.x / -v.z * focal, v.y / v.z * focal, -v.z);
    }
}
