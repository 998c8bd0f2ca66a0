// Stand-in for the game's camera: where the world is seen from (the player's eyes) and the
// surroundings probed there.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

public class Camera {
    private final EnvironmentAttributeProbe attributeProbe = new EnvironmentAttributeProbe();
    /** Turns the view's frame (forward -z, up +y) into the world's, as the game's camera does. */
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;

    /**
     * The stub keeps no position and takes no partial tick; the game's camera also moves itself to
     * the entity's eye height.
     */
    public void setup(final ClientLevel level, final Player entity) {
        attributeProbe.tick(level);
        xRot = entity.getXRot();
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()), (float) -Math.toRadians(xRot), 0f);
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float getXRot() {
        return xRot;
    }

    public EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }
}
