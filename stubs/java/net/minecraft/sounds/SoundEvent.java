// Stand-in for the game's sound event: the id of a sound defined in a sounds.json.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(final Identifier id) {
        return new SoundEvent(id);
    }
}
