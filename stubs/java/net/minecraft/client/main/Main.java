// Stand-in for the game's client main: reads --gameDir (default run/) and runs the client.
package net.minecraft.client.main;

import java.io.File;

import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {
    }

    public static void main(final String[] args) {
        String gameDir = "run";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
        }
        final File dir = new File(gameDir).getAbsoluteFile();
        dir.mkdirs();
        new Minecraft(dir).run();
    }
}
