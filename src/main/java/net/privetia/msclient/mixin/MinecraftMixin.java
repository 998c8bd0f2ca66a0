/*
 * Hands two points of the client's life to Preload: the start of every runTick pass, where a
 * hidden preloaded game is held, and the start of close, which receives the running Minecraft
 * instance.
 */
package net.privetia.msclient.mixin;

import net.minecraft.client.Minecraft;
import net.privetia.msclient.Preload;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The game loop and shutdown, for the launcher handoff. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /** Each pass of the loop: the hidden, loaded game idles here until it is shown. */
    @Inject(method = "runTick", at = @At("HEAD"))
    private void msclient$idle(CallbackInfo ci) {
        Preload.idleWait();
    }

    /** Shutdown begins: a shown handoff window is hidden and the closing marker written first. */
    @Inject(method = "close", at = @At("HEAD"))
    private void msclient$closing(CallbackInfo ci) {
        // The cast through Object reaches the Minecraft instance this mixin is applied to.
        Preload.closing((Minecraft) (Object) this);
    }
}
