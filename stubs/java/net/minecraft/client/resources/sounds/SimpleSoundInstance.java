// Stand-in for the game's plain sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Unlike the game's sound instance, this holds no position, attenuation or looping.
 */
public record SimpleSoundInstance(Identifier getIdentifier, SoundSource getSource, float getVolume, float getPitch)
        implements SoundInstance {
    public static SimpleSoundInstance forUI(final SoundEvent event, final float pitch, final float volume) {
        return new SimpleSoundInstance(event.location(), SoundSource.UI, volume, pitch);
    }

    public static SimpleSoundInstance forUI(final SoundEvent event, final float pitch) {
        return forUI(event, pitch, 0.25f);
    }
}
