// Stand-in for Fabric API's client tick events; the game stand-in fires them from its tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = Event.create(list -> mc -> {
        for (final StartTick l : list) l.onStartTick(mc);
    });
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(list -> mc -> {
        for (final EndTick l : list) l.onEndTick(mc);
    });

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
