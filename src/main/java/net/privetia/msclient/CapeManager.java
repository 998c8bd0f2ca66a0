package net.privetia.msclient;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/** The capes the client ships; each texture is a 64x32 cape layout under textures/cape/. */
public final class CapeManager {
    public record Cape(String key, String name) {}

    private static final List<Cape> CAPES = List.of(
            new Cape("moon", "Moon"),
            new Cape("starry_night", "Starry Night"),
            new Cape("snowfall", "Snowfall"));

    private CapeManager() {}

    public static List<Cape> capes() {
        return CAPES;
    }

    /** The key if it names a cape, otherwise "". */
    public static String validKey(String key) {
        for (Cape c : CAPES) if (c.key().equals(key)) return key;
        return "";
    }

    /** The cape's texture, or null when the key names no cape. */
    public static Identifier preview(String key) {
        String k = validKey(key);
        return k.isEmpty() ? null : Identifier.fromNamespaceAndPath("msclient", "textures/cape/" + k + ".png");
    }

    /** The skin wearing that cape; the same skin when the key names no cape or it is already worn. */
    public static PlayerSkin apply(PlayerSkin skin, String key) {
        Identifier tex = preview(key);
        if (tex == null || tex.equals(skin.cape())) return skin;
        return new PlayerSkin(skin.body(), tex);
    }
}
