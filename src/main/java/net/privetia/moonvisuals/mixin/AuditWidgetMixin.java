/*
 * Hooks the start of every widget's render-state extraction in AbstractWidget, so any subclass
 * that overrides extractRenderState without calling super is not reported.
 */
package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.TextAudit;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports the bounds and class name of every visible widget as it is extracted.
 */
@Mixin(AbstractWidget.class)
public abstract class AuditWidgetMixin {
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void moonvisuals$auditWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!TextAudit.ENABLED) return;
        AbstractWidget w = (AbstractWidget) (Object) this;
        // Hidden widgets are skipped so the audit only lists what can appear on screen.
        if (!w.visible) return;
        // getSimpleName returns an empty string for anonymous widget classes.
        TextAudit.widget(graphics, w.getX(), w.getY(), w.getWidth(), w.getHeight(), w.getClass().getSimpleName());
    }
}
