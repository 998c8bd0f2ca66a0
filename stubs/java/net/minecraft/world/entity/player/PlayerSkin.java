// Stand-in for the game's player skin: the textures a player is drawn with (body, and a cape or none).
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

/**
 * Has no elytra texture, model type or secure flag, all of which the game's skin carries.
 */
public record PlayerSkin(Identifier body, Identifier cape) {
}
