package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.engine.Engine;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TextureAtlas.class)
public abstract class TextureAtlasMixin {

    /**
     * Tells the engine once this atlas holds its freshly loaded sprites, so the next tick forgets
     * what was painted and repaints the worn looks onto them.
     */
    @Inject(method = "upload", at = @At("TAIL"))
    private void moonvisuals$reloaded(SpriteLoader.Preparations preparations, CallbackInfo ci) {
        // TAIL is reached only when upload returns normally, so a failed reload sends no
        // notification.
        Engine.markDirty();
    }
}
