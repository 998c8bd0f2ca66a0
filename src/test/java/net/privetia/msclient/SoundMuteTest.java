/*
 * Tests that muting a SoundList group is saved to msclient.json and stops every sound in that
 * group while sounds from other groups still start, and that no sound starts while Preload's
 * private static hidden flag is set. play builds a SimpleSoundInstance in the PLAYERS source at
 * volume and pitch 1, so every call is wrapped in Game.call. Mutes and flags are undone in finally
 * blocks.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine.PlayResult;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.privetia.testing.Game;

import org.junit.jupiter.api.Test;

class SoundMuteTest {
    /** Plays the sound as the game does (on the game thread: call it there). */
    private static PlayResult play(final String id) {
        return Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(Identifier.parse(id), SoundSource.PLAYERS, 1f, 1f));
    }

    @Test
    void aMutedGroupIsSavedAndNoneOfItsSoundsPlayWhileOtherGroupsDo() throws Exception {
        Game.start();
        // The group keyed "hurt"; orElseThrow fails the test if the list has no such group.
        final SoundList.Entry hurt = SoundList.ENTRIES.stream().filter(e -> e.key().equals("hurt")).findFirst().orElseThrow();
        SoundList.setMuted(hurt, true);
        try {
            // The saved config lists a sound id of the muted group.
            assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("msclient.json")).contains("minecraft:entity.generic.hurt"));
            for (final String id : hurt.ids()) assertEquals(PlayResult.NOT_STARTED, Game.call(() -> play(id)), id);
            // A sound outside the group still starts, so only the group is refused and not the
            // whole engine.
            assertEquals(PlayResult.STARTED, Game.call(() -> play("minecraft:item.totem.use")));
        } finally {
            // Unmutes even after a failure so later tests hear the group.
            SoundList.setMuted(hurt, false);
        }
        // Once unmuted, a hurt sound starts again.
        assertEquals(PlayResult.STARTED, Game.call(() -> play("minecraft:entity.player.hurt")));
    }

    @Test
    void everySoundIsRefusedWhileThePreloadIsHidden() throws Exception {
        Game.start();
        // The flag is private and static, so it is reached by reflection and set with a null
        // target.
        final Field hidden = Preload.class.getDeclaredField("hidden");
        hidden.setAccessible(true);
        // Hidden for this one sound only, within one task on the game thread, so no tick sees it.
        assertEquals(PlayResult.NOT_STARTED, Game.call(() -> {
            hidden.setBoolean(null, true);
            try {
                return play("minecraft:item.totem.use");
            } finally {
                // The flag is cleared in finally, so a failed play cannot leave every sound
                // refused.
                hidden.setBoolean(null, false);
            }
        }));
    }
}
