// Stand-in for the game's environment attribute: a value of the surroundings (sky colour, sun angle, ...),
// here worked out from the world's time.
package net.minecraft.world.attribute;

import java.util.function.BiFunction;

import net.minecraft.client.multiplayer.ClientLevel;

public final class EnvironmentAttribute<V> {
    private final BiFunction<ClientLevel, Float, V> value;

    EnvironmentAttribute(final BiFunction<ClientLevel, Float, V> value) {
        this.value = value;
    }

    V value(final ClientLevel level, final float partialTicks) {
        return value.apply(level, partialTicks);
    }
}
