package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class CapeManagerTest {
    @Test
    void anUnknownKeyIsRefusedAndLeavesTheSkinAsItIs() {
        final Minecraft mc = Game.start();
        final String worn = MsConfig.get().cape;
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 0L)));
        try {
            assertEquals("", CapeManager.validKey("no_such_cape"));
            MsConfig.get().cape = "no_such_cape";
            final PlayerSkin skin = Game.call(() -> mc.player.getSkin());
            assertNull(skin.cape());
            assertSame(skin, CapeManager.apply(skin, "no_such_cape"));
            MsConfig.get().cape = "moon";
            assertEquals(CapeManager.preview("moon"), Game.call(() -> mc.player.getSkin()).cape());
        } finally {
            Game.run(() -> mc.disconnect(new TitleScreen()));
            MsConfig.get().cape = worn;
        }
    }
}
