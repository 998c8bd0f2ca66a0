/*
 * Before the game loads, lowers the process priority, then starts the launcher handoff.
 */
package net.privetia.msclient;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

public final class PreLaunch implements PreLaunchEntrypoint {
    @Override
    public void onPreLaunch() {
        ProcessPriority.lowerForLoading();
        Preload.start();
    }
}
