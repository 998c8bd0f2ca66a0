// Stand-in for the game's atlas ids: the atlases the mod reads sprites from.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");
    public static final Identifier ITEMS = Identifier.withDefaultNamespace("items");
    public static final Identifier GUI = Identifier.withDefaultNamespace("gui");
    public static final Identifier CELESTIALS = Identifier.withDefaultNamespace("celestials");
    public static final Identifier SHIELD_PATTERNS = Identifier.withDefaultNamespace("shield_patterns");

    private AtlasIds() {
    }
}
