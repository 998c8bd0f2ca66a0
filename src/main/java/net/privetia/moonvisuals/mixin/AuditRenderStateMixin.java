/*
 * Hooks the GUI render state so that, while the text audit is on, each queued text entry is passed
 * to TextAudit before vanilla stores it.
 */
package net.privetia.moonvisuals.mixin;

import net.privetia.moonvisuals.TextAudit;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records each text state as it is added at {@link GuiRenderState#addText}, together with
 * its pose and scissor.
 */
@Mixin(GuiRenderState.class)
public abstract class AuditRenderStateMixin {
    @Inject(method = "addText", at = @At("HEAD"))
    private void moonvisuals$auditText(GuiTextRenderState state, CallbackInfo ci) {
        // This check runs on every addText call, so when auditing is off the hook costs one static
        // field read.
        if (TextAudit.ENABLED) {
            // The cast works because AuditTextStateAccessor is applied to GuiTextRenderState and
            // exposes its font, text, position, color and shadow fields; pose and scissor are
            // public and are read directly.
            AuditTextStateAccessor acc = (AuditTextStateAccessor) state;
            TextAudit.text(acc.moonvisuals$font(), acc.moonvisuals$text(), state.pose,
                    acc.moonvisuals$x(), acc.moonvisuals$y(), acc.moonvisuals$color(),
                    acc.moonvisuals$dropShadow(), state.scissor);
        }
    }
}
