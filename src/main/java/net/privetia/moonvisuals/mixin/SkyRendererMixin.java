package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.engine.Effects;
import net.minecraft.client.renderer.SkyRenderer;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The worn sky's sun and moon sizes and star colour. */
@Mixin(SkyRenderer.class)
public abstract class SkyRendererMixin {
    /** Vanilla's sun half size, 30. */
    @ModifyConstant(method = "renderSun", constant = @Constant(floatValue = 30f))
    private float moonvisuals$sunSize(float size) {
        return size * Effects.sunScale();
    }

    /** Vanilla's moon half size, 20. */
    @ModifyConstant(method = "renderMoon", constant = @Constant(floatValue = 20f))
    private float moonvisuals$moonSize(float size) {
        return size * Effects.moonScale();
    }

    @ModifyVariable(method = "renderStars", at = @At("STORE"))
    private Vector4f moonvisuals$starColor(Vector4f color) {
        return Effects.stars(color);
    }
}
