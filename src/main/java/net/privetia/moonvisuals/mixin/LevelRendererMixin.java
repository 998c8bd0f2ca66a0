package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.engine.Effects;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The worn outline's colour and width on the block outline. */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    @ModifyVariable(method = "renderHitOutline", at = @At("HEAD"), argsOnly = true)
    private int moonvisuals$outlineColor(int color) {
        return Effects.outlineColor(color);
    }

    @ModifyVariable(method = "renderHitOutline", at = @At("HEAD"), argsOnly = true)
    private float moonvisuals$outlineWidth(float width) {
        return Effects.outlineWidth(width);
    }
}
