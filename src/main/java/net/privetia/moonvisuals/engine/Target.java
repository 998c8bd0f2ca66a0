package net.privetia.moonvisuals.engine;

import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

/**
 * One texture to restyle: a sprite in an atlas or a raw texture png. Sprite targets carry
 * their atlas; raw targets do not.
 *
 * @param atlas null for raw pngs, otherwise the atlas id
 * @param id    the resource id, {@code namespace:textures/...png} for pngs
 */
public record Target(Identifier atlas, Identifier id) {

    /**
     * A target is a sprite exactly when it has an atlas.
     */
    public boolean sprite() {
        return atlas != null;
    }

    /** A map key: the atlas path (or {@code tex} for raw pngs), a colon, then the id. */
    public String key() {
        // For example, tex("foo") gives "tex:minecraft:textures/foo.png". Sprite keys start with
        // the atlas path instead.
        return (atlas == null ? "tex" : atlas.getPath()) + ":" + id;
    }

    public static Target item(String path) {
        return new Target(AtlasIds.ITEMS, Identifier.withDefaultNamespace("item/" + path));
    }

    public static Target block(String path) {
        return new Target(AtlasIds.BLOCKS, Identifier.withDefaultNamespace("block/" + path));
    }

    public static Target gui(String path) {
        // The path is used as given, with no folder prefix added.
        return new Target(AtlasIds.GUI, Identifier.withDefaultNamespace(path));
    }

    public static Target sky(String path) {
        return new Target(AtlasIds.CELESTIALS, Identifier.withDefaultNamespace(path));
    }

    public static Target shield(String path) {
        return new Target(AtlasIds.SHIELD_PATTERNS, Identifier.withDefaultNamespace("entity/shield/" + path));
    }

    public static Target tex(String path) {
        // This adds the "textures/" prefix and the ".png" suffix, so the path must have neither.
        return new Target(null, Identifier.withDefaultNamespace("textures/" + path + ".png"));
    }
}
