// Stand-in for the game's player as a client draws it, with the skin it is drawn in.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player {
    private static final Identifier DEFAULT_SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    protected AbstractClientPlayer(final GameProfile gameProfile) {
        super(gameProfile);
    }

    /** No skin server here: everyone wears the default skin and no cape. */
    public PlayerSkin getSkin() {
        return new PlayerSkin(DEFAULT_SKIN, null);
    }
}
