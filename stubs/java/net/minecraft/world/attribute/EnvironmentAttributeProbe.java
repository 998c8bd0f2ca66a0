// Stand-in for the game's environment attribute probe: reads the attributes where the camera is.
package net.minecraft.world.attribute;

import net.minecraft.client.multiplayer.ClientLevel;

public class EnvironmentAttributeProbe {
    private ClientLevel level;

    public void tick(final ClientLevel level) {
        this.level = level;
    }

    public <V> V getValue(final EnvironmentAttribute<V> attribute, final float partialTicks) {
        return attribute.value(level, partialTicks);
    }
}
