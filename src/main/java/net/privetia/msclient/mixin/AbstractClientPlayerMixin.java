/*
 * After vanilla resolves a player's skin, a cape key is chosen and, when one is found,
 * CapeManager.apply may substitute a new skin. The local player's key comes from MsConfig. For
 * everyone else, Presence is checked by UUID first, then CapeDirectory by UUID and profile name.
 */
package net.privetia.msclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Everyone's custom cape -- overlaid right as a skin is chosen, so every render sees it. */
@Mixin(net.minecraft.client.player.AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void msclient$cape(CallbackInfoReturnable<net.minecraft.world.entity.player.PlayerSkin> cir) {
        net.minecraft.world.entity.player.PlayerSkin skin = cir.getReturnValue();
        // A null skin is passed through as is, since there is nothing to overlay.
        if (skin == null) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        net.minecraft.client.player.AbstractClientPlayer self = (net.minecraft.client.player.AbstractClientPlayer) (Object) this;
        String key;
        if (mc.player != null && self == mc.player) {
            // Yourself: the cape you picked in the config.
            key = net.privetia.msclient.MsConfig.get().cape;
        } else {
            // Someone else: their presence cape first, then the cape directory.
            java.util.UUID id = self.getUUID();
            key = net.privetia.msclient.Presence.capeOf(id);
            if (key == null) {
                com.mojang.authlib.GameProfile profile = self.getGameProfile();
                key = net.privetia.msclient.CapeDirectory.capeFor(id, profile == null ? null : profile.name());
            }
        }
        // A null or an empty key both mean no cape, so vanilla's skin is kept.
        if (key == null || key.isEmpty()) return;
        net.minecraft.world.entity.player.PlayerSkin replaced = net.privetia.msclient.CapeManager.apply(skin, key);
        // The return value is only overwritten when apply hands back a different instance; the
        // same skin leaves vanilla's result in place.
        if (replaced != skin) cir.setReturnValue(replaced);
    }
}
