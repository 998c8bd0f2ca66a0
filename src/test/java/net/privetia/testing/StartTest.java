/*
 * One end-to-end test starts the game through Game.start and uses Game.call and Game.run to reach
 * it. It checks that the title screen, the registered font pack and the menu entry are all in
 * place, and that one screenshot grab adds exactly one file.
 */
package net.privetia.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.privetia.msclient.api.MoonClientApi;
import net.privetia.msclient.ui.MsTitleScreen;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void gameStartsOnTheModsTitleScreenWithBothEntrypointsRun() {
        final Minecraft mc = Game.start();
        // GuiMixin swapped the game's title screen for the mod's.
        assertInstanceOf(MsTitleScreen.class, Game.call(() -> mc.gui.screen()));
        // MsClientMod registered its font pack; MoonVisuals added its menu entry.
        assertTrue(ResourceManagerHelper.builtinPacks().stream().anyMatch(p -> p.id().equals("msclient:montserrat")));
        assertTrue(MoonClientApi.menuEntries().stream().anyMatch(e -> e.id().equals("moonvisuals")));
        final File shots = new File(mc.gameDirectory, "screenshots");
        // The count taken before the grab keeps the check valid when earlier runs left files here;
        // a missing directory counts as zero.
        final int before = shots.exists() ? shots.list().length : 0;
        Game.run(() -> Screenshot.grab(mc, false));
        // The directory is listed again after the grab, so it must exist by then, and exactly one
        // new file is expected.
        assertEquals(before + 1, shots.list().length);
    }
}
