/*
 * Reports each reloadable texture to the engine by identifier once its doLoad call completes, so
 * the engine can react to textures as they finish loading.
 */
package net.privetia.moonvisuals.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.privetia.moonvisuals.engine.Engine;
import net.minecraft.client.renderer.texture.ReloadableTexture;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ReloadableTexture.class)
public abstract class ReloadableTextureMixin {

    /**
     * Shadow binds this abstract declaration to the target class's own resourceId method.
     */
    @Shadow
    public abstract Identifier resourceId();

    /**
     * Notifies the engine once this texture has finished loading.
     */
    @Inject(method = "doLoad", at = @At("TAIL"))
    private void moonvisuals$loaded(NativeImage image, CallbackInfo ci) {
        // TAIL runs just before doLoad's last return, so a throw or an earlier return skips this
        // notification.
        Engine.textureLoaded(this.resourceId());
    }
}
