// Stand-in for the game's camera: where the world is seen from (the player's eyes) and the
// surroundings probed there.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.entity.player.Player;

public class Camera {
    private final EnvironmentAttributeProbe attributeProbe = new EnvironmentAttributeProbe();
    private float xRot;

    public void setup(final ClientLevel level, final Player entity) {
        attributeProbe.tick(level);
        xRot = entity.getXRot();
    }

    public float getXRot() {
        return xRot;
    }

    public EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }
}
