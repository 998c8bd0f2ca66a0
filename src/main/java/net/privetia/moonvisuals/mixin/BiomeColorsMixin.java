package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.engine.Effects;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Painted grass keeps its own colours: no biome tint (white) while the grass style paints. */
@Mixin(BiomeColors.class)
public abstract class BiomeColorsMixin {
    @Inject(method = "getAverageGrassColor", at = @At("HEAD"), cancellable = true)
    private static void moonvisuals$untint(ClientLevel level, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        if (Effects.untintGrass) cir.setReturnValue(-1);
    }
}
