// Stand-in for the game's effects over the view: fire while the player burns, and the popup of an item
// that activates (a totem). Drawn as flat quads in the view's -1..1 space (up positive, origin at the window's
// centre), which the caller maps onto the window.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;

public class ScreenEffectRenderer {
    private static final Identifier FIRE = Identifier.withDefaultNamespace("block/fire_1");
    private static final long ACTIVATION_MS = 2000L;
    private final Minecraft minecraft;
    private long itemActivationStart = -ACTIVATION_MS;

    public ScreenEffectRenderer(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** An item took effect (a totem saved the player): its popup shows for two seconds. */
    public void displayItemActivation() {
        itemActivationStart = Util.getMillis();
    }

    public void renderScreenEffect(final float partialTick, final SubmitNodeCollector collector) {
        final float w = minecraft.getWindow().getWidth();
        final float h = minecraft.getWindow().getHeight();
        final PoseStack pose = new PoseStack();
        pose.translate(w / 2f, h / 2f, 0f);
        pose.scale(w / 2f, -h / 2f, 1f);
        if (minecraft.player.isOnFire()) {
            submitFire(pose, collector, minecraft.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(FIRE));
        }
        if (Util.getMillis() - itemActivationStart < ACTIVATION_MS) renderItemActivationAnimation(pose, partialTick, collector);
    }

    /** A flame low on each side of the view. */
    public static void submitFire(final PoseStack pose, final SubmitNodeCollector collector, final TextureAtlasSprite sprite) {
        for (int i = 0; i < 2; i++) {
            pose.pushPose();
            pose.translate(-(i * 2 - 1) * 0.24f, -0.3f, 0f);
            // The sprite is ignored: a flat orange quad stands in, where the game draws the flame
            // textured with it.
            collector.submitQuad(pose, -0.5f, -0.5f, 0.5f, 0.5f, 0xE6FF8A1F);
            pose.popPose();
        }
    }

    /** The item grows in the middle of the view and fades. */
    public void renderItemActivationAnimation(final PoseStack pose, final float partialTick, final SubmitNodeCollector collector) {
        final float t = Math.min(1f, (Util.getMillis() - itemActivationStart) / (float) ACTIVATION_MS);
        final float half = 0.2f + 0.5f * t;
        final float aspect = minecraft.getWindow().getHeight() / (float) minecraft.getWindow().getWidth();
        // A fading gold square stands in for the item; the game draws the item itself, spinning as
        // it grows, timed in ticks with partialTick, which this stub ignores.
        collector.submitQuad(pose, -half * aspect, -half, half * aspect, half, ARGB.color((int) (230 * (1f - t)), 0xE5B83B));
    }
}
