// Stand-in for Fabric API's HUD render callback: called after the game's HUD each frame in a world.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = Event.create(list -> (g, delta) -> {
        for (final HudRenderCallback l : list) l.onHudRender(g, delta);
    });

    void onHudRender(GuiGraphicsExtractor graphics, DeltaTracker delta);
}
