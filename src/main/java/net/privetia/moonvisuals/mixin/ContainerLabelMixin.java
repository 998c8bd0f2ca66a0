package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.engine.Effects;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** The label colour and shadow picked from the worn inventory art, on vanilla's container screens. */
@Mixin(AbstractContainerScreen.class)
public abstract class ContainerLabelMixin {
    private static final String TEXT =
            "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V";

    @ModifyArg(method = "extractLabels", at = @At(value = "INVOKE", target = TEXT), index = 4)
    private int moonvisuals$labelColor(int color) {
        return Effects.paintsLabels(this) ? Effects.labelColor(color) : color;
    }

    @ModifyArg(method = "extractLabels", at = @At(value = "INVOKE", target = TEXT), index = 5)
    private boolean moonvisuals$labelShadow(boolean shadow) {
        return Effects.paintsLabels(this) ? Effects.labelShadow(shadow) : shadow;
    }
}
