package net.privetia.moonvisuals;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.MoonLog;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.moonvisuals.engine.VisualsConfig;
import net.privetia.moonvisuals.ui.Previews;
import net.privetia.moonvisuals.ui.VisualsScreen;
import net.privetia.msclient.api.MoonClientApi;

/**
 * Entry point of the Moon Visuals client mod.
 *
 * <p>On initialise, it loads the config, adds the visuals screen to the
 * client menu, ticks the engine at the end of every client tick, and logs
 * a one-line readiness summary.
 */
public final class MoonVisuals implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The return value is discarded; the call runs before the menu entry and the tick hook are
        // registered.
        VisualsConfig.get();

        MoonClientApi.addMenuEntry("moonvisuals", "VISUALS", VisualsScreen::new);

        ClientTickEvents.END_CLIENT_TICK.register(Engine::tick);
        // Previews finished after the Visuals screen closed register too, so Previews.busy() clears.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> Previews.frame());

        // Only built-in styles of each collection are counted.
        int styles = 0;
        for (VCollection c : Registry.all()) {
            styles += c.builtIn.size();
        }
        MoonLog.info("MoonVisuals ready: {} collections, {} styles",
            Registry.all().size(), styles);
        // This is the same property that sets TextAudit.ENABLED, so debug shots and the text audit
        // are switched on together.
        if (System.getProperty("moonvisuals.debugshot") != null) {
            DebugShots.register();
        }
    }
}
