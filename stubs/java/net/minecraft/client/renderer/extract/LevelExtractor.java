// Stand-in for the game's level extractor: each frame it gathers what the world shows (the stand-in's
// world shows its sky) for the frame to draw.
package net.minecraft.client.renderer.extract;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.attribute.EnvironmentAttributes;

public class LevelExtractor {
    private int skyColor;

    public void extract(final DeltaTracker deltaTracker, final Camera camera, final float partialTick) {
        skyColor = camera.attributeProbe().getValue(EnvironmentAttributes.SKY_COLOR, partialTick);
    }

    public int skyColor() {
        return skyColor;
    }

    /** Drops what was built of the world to build it again: the stand-in keeps nothing, each frame is extracted anew. */
    public void allChanged() {
    }
}
