/*
 * Feeds the text audit with GUI drawing events from the graphics extractor: filled rectangles,
 * stratum changes, and the start and end of tooltip drawing. Each hook forwards only when
 * TextAudit.ENABLED is set and never cancels or alters the vanilla call.
 */
package net.privetia.moonvisuals.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.privetia.moonvisuals.TextAudit;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
public abstract class AuditTextMixin {
    /**
     * The descriptor selects only the fill overload that takes a pipeline plus five ints, the two
     * corners and the color.
     */
    @Inject(method = "fill(Lcom/mojang/blaze3d/pipeline/RenderPipeline;IIIII)V", at = @At("HEAD"))
    private void moonvisuals$auditFill(RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color,
            CallbackInfo ci) {
        if (TextAudit.ENABLED) {
            // Casting through Object is how a mixin refers to its target instance.
            TextAudit.fill((GuiGraphicsExtractor) (Object) this, x0, y0, x1, y1, color);
        }
    }

    @Inject(method = "nextStratum", at = @At("HEAD"))
    private void moonvisuals$auditStratum(CallbackInfo ci) {
        if (TextAudit.ENABLED) {
            TextAudit.nextStratum();
        }
    }

    /**
     * The HEAD and RETURN hooks bracket the tooltip call, so TextAudit sees true before the
     * tooltip draws and false once it returns normally.
     */
    @Inject(method = "tooltip", at = @At("HEAD"))
    private void moonvisuals$auditTooltipStart(CallbackInfo ci) {
        if (TextAudit.ENABLED) {
            TextAudit.tooltip(true);
        }
    }

    @Inject(method = "tooltip", at = @At("RETURN"))
    private void moonvisuals$auditTooltipEnd(CallbackInfo ci) {
        if (TextAudit.ENABLED) {
            TextAudit.tooltip(false);
        }
    }
}
