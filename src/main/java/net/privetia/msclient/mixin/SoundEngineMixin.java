/*
 * Runs before each SoundEngine.play call and cancels it by returning NOT_STARTED. This happens
 * whenever Preload.hidden() is true, or when the sound's identifier string is on the configured
 * mute list.
 */
package net.privetia.msclient.mixin;

import net.privetia.msclient.Diag;
import net.privetia.msclient.MsConfig;
import net.privetia.msclient.Preload;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Sound mute. Cancel play() while the preload is hidden, or when the sound's
// identifier is on the mute list.
@Mixin(SoundEngine.class)
public abstract class SoundEngineMixin {

    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void msclient$mute(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        // Checked first, so in this case no identifier lookup or Diag.sound logging takes place.
        if (Preload.hidden()) { cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED); return; }
        Identifier id = sound.getIdentifier();
        // A null identifier is never muted, and Diag still records it as the string null.
        boolean muted = id != null && MsConfig.get().isMuted(id.toString());
        Diag.sound(String.valueOf(id), muted);
        if (muted) cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
    }
}
