// Stand-in for the game's first-person item renderer: what each hand holds, low in the view (the main hand on
// the right, the off hand on the left), as a flat quad in the view's -1..1 space (up positive) placed by the
// pose: a shield as a tall wooden board, any other item as a small grey square.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

public class ItemInHandRenderer {
    private static final Identifier SHIELD = Identifier.withDefaultNamespace("shield");

    public void renderHandsWithItems(final float partialTick, final PoseStack pose, final SubmitNodeCollector collector, final LocalPlayer player) {
        // partialTick is unused: no swing or equip animation here, unlike the game.
        renderArmWithItem(1f, player.getInventory().getItem("weapon.mainhand"), pose, collector);
        renderArmWithItem(-1f, player.getInventory().getItem("weapon.offhand"), pose, collector);
    }

    /** side: 1 for the right of the view, -1 for the left; item: null for an empty hand. */
    private void renderArmWithItem(final float side, final Identifier item, final PoseStack pose, final SubmitNodeCollector collector) {
        // An empty main hand shows nothing here; the game draws the bare arm.
        if (item == null) return;
        pose.pushPose();
        pose.translate(side * 0.56f, -0.52f, 0f);
        if (item.equals(SHIELD)) {
            collector.submitQuad(pose, -0.2f, -0.45f, 0.2f, 0.45f, 0xFF7A5A36);
        } else {
            collector.submitQuad(pose, -0.1f, -0.1f, 0.1f, 0.1f, 0xFFB4B4B4);
        }
        pose.popPose();
    }
}
