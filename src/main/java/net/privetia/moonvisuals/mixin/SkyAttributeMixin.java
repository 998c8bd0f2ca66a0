package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.engine.Effects;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Sky, fog, sunrise, cloud colours and star brightness as the worn sky has them. */
@Mixin(EnvironmentAttributeProbe.class)
public abstract class SkyAttributeMixin {
    @SuppressWarnings("unchecked")
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private <V> void moonvisuals$sky(EnvironmentAttribute<V> attribute, float partialTicks, CallbackInfoReturnable<V> cir) {
        // Null keeps vanilla's value; Effects answers only for the attributes it styles.
        Object v = Effects.skyValue((EnvironmentAttributeProbe) (Object) this, attribute, partialTicks, cir.getReturnValue());
        if (v != null) cir.setReturnValue((V) v);
    }
}
