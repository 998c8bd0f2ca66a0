/*
 * Adjusts window creation and icon setting for the launcher handoff. When Preload reports hidden,
 * a GLFW hint makes the new window start invisible, and icon setting first tries MsClientIcons on
 * the native window handle.
 */
package net.privetia.msclient.mixin;

import com.mojang.blaze3d.platform.Window;

import net.privetia.msclient.MsClientIcons;
import net.privetia.msclient.Preload;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The window: created hidden while the launcher handoff preloads, and given the Moon Client icons. */
@Mixin(Window.class)
public abstract class WindowMixin {

    /** Right before the window is created, so the hint covers this window only. */
    @Inject(method = "<init>", at = @At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwCreateWindow(IILjava/lang/CharSequence;JJ)J"))
    private void msclient$hidden(CallbackInfo ci) {
        if (Preload.hidden()) GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
    }

    /** Our icons replace the game's; if none could be set, the game's own are used. */
    @Inject(method = "setIcon", at = @At("HEAD"), cancellable = true)
    private void msclient$icons(CallbackInfo ci) {
        // When apply returns true our icons were set, and cancelling then skips the game's own
        // setIcon body; false lets that body run.
        if (MsClientIcons.apply(((Window) (Object) this).handle())) ci.cancel();
    }
}
