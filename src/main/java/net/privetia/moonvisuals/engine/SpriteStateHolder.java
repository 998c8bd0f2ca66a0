package net.privetia.moonvisuals.engine;

import net.minecraft.client.renderer.texture.SpriteContents;

/**
 * Gives access to the animation state held by sprite contents. Implemented via Mixin.
 */
public interface SpriteStateHolder {
    /**
     * The sprite's animation state.
     */
    SpriteContents.AnimationState moonvisuals$state();
}
