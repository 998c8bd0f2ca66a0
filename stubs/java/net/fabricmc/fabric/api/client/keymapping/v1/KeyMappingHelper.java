// Stand-in for Fabric API's key mapping registration: the game stand-in's mappings are global, so
// registering hands the mapping back.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(final KeyMapping mapping) {
        // There is no duplicate check here, unlike Fabric, which throws when a mapping is
        // registered twice.
        return mapping;
    }
}
