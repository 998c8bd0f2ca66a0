/*
 * Exposes the texture manager's private identifier-to-texture map itself rather than a copy, so
 * lookups see every registered texture and any change to the map alters the manager's registry.
 */
package net.privetia.moonvisuals.mixin;

import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TextureManager.class)
public interface TextureManagerAccessor {

    /**
     * Vanilla's registry of textures, keyed by their identifier.
     */
    @Accessor("byPath")
    Map<Identifier, AbstractTexture> moonvisuals$byPath();
}
