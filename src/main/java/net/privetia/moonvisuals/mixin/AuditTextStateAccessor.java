/*
 * Lets the render-state audit hook read the private fields of a queued text entry; each method
 * maps by name to one field of GuiTextRenderState.
 */
package net.privetia.moonvisuals.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Fields of {@link GuiTextRenderState} read by the text audit.
 */
@Mixin(GuiTextRenderState.class)
public interface AuditTextStateAccessor {
    @Accessor("font") Font moonvisuals$font();
    @Accessor("text") FormattedCharSequence moonvisuals$text();
    @Accessor("x") int moonvisuals$x();
    @Accessor("y") int moonvisuals$y();
    /**
     * The color is the packed int as stored, passed to TextAudit unchanged.
     */
    @Accessor("color") int moonvisuals$color();
    @Accessor("dropShadow") boolean moonvisuals$dropShadow();
}
