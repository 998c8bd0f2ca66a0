/*
 * Gives read access to the game renderer's private GUI renderer, the instance that
 * GuiRendererAccessor and GuiRendererInvoker can be cast onto.
 */
package net.privetia.moonvisuals.mixin;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {

    @Accessor("guiRenderer")
    GuiRenderer moonvisuals$guiRenderer();
}
