// Stand-in for the game's sound engine: there is no audio device, so each sound it starts is
// logged; a sound whose id no sounds.json defines is not started.
package net.minecraft.client.sounds;

import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundEngine {
    private static final Logger LOG = LoggerFactory.getLogger("SoundEngine");
    private Set<Identifier> known = Set.of();

    public enum PlayResult {
        STARTED, STARTED_SILENTLY, NOT_STARTED
    }

    void setKnown(final Set<Identifier> known) {
        this.known = known;
    }

    public PlayResult play(final SoundInstance sound) {
        if (!known.contains(sound.getIdentifier())) {
            LOG.warn("Unable to play unknown soundEvent: {}", sound.getIdentifier());
            return PlayResult.NOT_STARTED;
        }
        LOG.info("Playing sound {} ({}, volume {}, pitch {})", sound.getIdentifier(), sound.getSource().getName(),
                sound.getVolume(), sound.getPitch());
        return PlayResult.STARTED;
    }
}
