/*
 * Adds a field to every SpriteContents that captures the animation state returned by
 * createAnimationState, and exposes it through SpriteStateHolder so other code can cast a
 * SpriteContents to that interface and read the state back.
 */
package net.privetia.moonvisuals.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.privetia.moonvisuals.engine.SpriteStateHolder;
import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpriteContents.class)
public abstract class SpriteContentsMixin implements SpriteStateHolder {

    /**
     * Stays null until createAnimationState has run for this sprite.
     */
    @Unique
    private SpriteContents.AnimationState moonvisuals$state;

    /**
     * Keeps the AnimationState vanilla just created so it can be read back later.
     */
    @Inject(method = "createAnimationState", at = @At("RETURN"))
    private void moonvisuals$keep(GpuBufferSlice ubo, int size, CallbackInfoReturnable<SpriteContents.AnimationState> cir) {
        // Injected at RETURN so the stored value is exactly what vanilla hands back; each later
        // call overwrites it, so only the latest state is kept.
        this.moonvisuals$state = cir.getReturnValue();
    }

    @Override
    public SpriteContents.AnimationState moonvisuals$state() {
        return this.moonvisuals$state;
    }
}
