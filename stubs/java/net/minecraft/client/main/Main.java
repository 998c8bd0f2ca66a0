// Stand-in for the game's client main: reads --gameDir (default run/) and --username (default Player, an offline
// player) and runs the client.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.core.UUIDUtil;

public final class Main {
    private Main() {
    }

    public static void main(final String[] args) {
        String gameDir = "run";
        String name = "Player";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
            if (args[i].equals("--username")) name = args[i + 1];
        }
        final File dir = new File(gameDir).getAbsoluteFile();
        dir.mkdirs();
        new Minecraft(dir, new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name)).run();
    }
}
