// Stand-in for the game's pack in the repository: its id, title and contents.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;

public record Pack(String getId, Component getTitle, PackResources resources, boolean isRequired) {
    public PackResources open() {
        // Same object each call; the game opens anew.
        return resources;
    }
}
