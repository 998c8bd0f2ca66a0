package net.privetia.msclient.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GlyphRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Glyphs from smooth font textures get a LINEAR sampler; other glyphs keep vanilla's setup. */
@Mixin(GlyphRenderState.class)
public abstract class GlyphRenderStateMixin {

    @Inject(method = "textureSetup", at = @At("HEAD"), cancellable = true)
    private void msclient$smooth(CallbackInfoReturnable<TextureSetup> cir) {
        GlyphRenderState self = (GlyphRenderState) (Object) this;
        // Smooth textures are recognised by the texture view that FontTextureMixin registered.
        GpuTextureView view = self.renderable().textureView();
        // For any other view, vanilla's texture setup runs unchanged.
        if (net.privetia.msclient.ui.SmoothText.isSmooth(view)) {
            // Smooth text: LINEAR, clamped to the edge.
            // The packer pads every rect -- see FontTextureNodeMixin -- so
            // LINEAR's footprint never leaves the glyph's own pixels.
            cir.setReturnValue(TextureSetup.singleTextureWithLightmap(view,
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR)));
        }
    }
}
