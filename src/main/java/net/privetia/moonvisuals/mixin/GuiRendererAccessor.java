/*
 * Exposes the GUI renderer's private map of oversized item renderers; the accessor returns the
 * field itself, so changes to the map affect the renderer.
 */
package net.privetia.moonvisuals.mixin;

import java.util.Map;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.pip.OversizedItemRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiRenderer.class)
public interface GuiRendererAccessor {

    /** The GUI renderer's oversized item renderers. */
    @Accessor("oversizedItemRenderers")
    Map<Object, OversizedItemRenderer> moonvisuals$oversized();
}
