/*
 * Exposes two private fields of a sprite's animation state: the map of per-frame GPU texture views
 * keyed by frame index, and a setter for its dirty flag.
 */
package net.privetia.moonvisuals.mixin;

import com.mojang.blaze3d.textures.GpuTextureView;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpriteContents.AnimationState.class)
public interface AnimationStateAccessor {

    @Accessor("frameTexturesByIndex")
    Int2ObjectMap<GpuTextureView> moonvisuals$frames();

    @Accessor("isDirty")
    void moonvisuals$setDirty(boolean dirty);
}
