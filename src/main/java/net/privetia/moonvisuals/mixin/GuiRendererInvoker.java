/*
 * Lets outside code call the GUI renderer's private invalidateItemAtlas method on an instance
 * obtained, for example, through GameRendererAccessor.
 */
package net.privetia.moonvisuals.mixin;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GuiRenderer.class)
public interface GuiRendererInvoker {

    /** Invalidates the GUI renderer's item atlas. */
    @Invoker("invalidateItemAtlas")
    void moonvisuals$invalidateItemAtlas();
}
