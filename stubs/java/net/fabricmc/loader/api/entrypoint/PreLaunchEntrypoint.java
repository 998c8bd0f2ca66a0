// Stand-in for Fabric loader's pre-launch entrypoint interface.
package net.fabricmc.loader.api.entrypoint;

public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
