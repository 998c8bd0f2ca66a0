package net.privetia.msclient;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Util;

/**
 * The HUD readouts, drawn as plain text lines in the top left corner, each only while its switch
 * in MsConfig is on.
 */
public final class HudModules {
    /** When each left and right click of the last second happened. */
    private static final ArrayDeque<Long> LEFT = new ArrayDeque<>();
    private static final ArrayDeque<Long> RIGHT = new ArrayDeque<>();
    private static boolean leftDown;
    private static boolean rightDown;

    private HudModules() {}

    public static void init() {
        HudRenderCallback.EVENT.register((g, delta) -> draw(Minecraft.getInstance(), g));
    }

    private static void draw(Minecraft mc, GuiGraphicsExtractor g) {
        LocalPlayer p = mc.player;
        if (p == null) return;
        MsConfig cfg = MsConfig.get();
        // Clicks are sampled every frame: a press counts when its button is seen going down.
        long now = Util.getMillis();
        leftDown = click(LEFT, mc.options.keyAttack.isDown(), leftDown, now);
        rightDown = click(RIGHT, mc.options.keyUse.isDown(), rightDown, now);
        List<String> lines = new ArrayList<>();
        if (cfg.hudFps) lines.add(mc.getFps() + " FPS");
        if (cfg.hudPing) {
            PlayerInfo info = p.connection.getPlayerInfo(p.getUUID());
            lines.add("Ping: " + (info == null ? "?" : info.getLatency()) + " ms");
        }
        if (cfg.hudCoords) lines.add(String.format(Locale.ROOT, "XYZ: %.1f / %.1f / %.1f", p.getX(), p.getY(), p.getZ()));
        if (cfg.hudCps) lines.add("CPS: " + LEFT.size() + " | " + RIGHT.size());
        if (cfg.hudKeys) {
            StringBuilder keys = new StringBuilder("Keys:");
            KeyMapping[] m = {mc.options.keyUp, mc.options.keyLeft, mc.options.keyDown, mc.options.keyRight,
                    mc.options.keyJump, mc.options.keyShift};
            String[] names = {"Forward", "Left", "Back", "Right", "Jump", "Sneak"};
            for (int i = 0; i < m.length; i++) if (m[i].isDown()) keys.append(' ').append(names[i]);
            lines.add(keys.toString());
        }
        if (cfg.hudArmor) lines.add("Armor: " + p.getArmorValue());
        int y = 4;
        for (String line : lines) {
            g.text(mc.font, line, 4, y, 0xFFFFFFFF, true);
            y += mc.font.lineHeight + 1;
        }
    }

    /** Records a press when the button went down since the last frame, drops presses older than a second. */
    private static boolean click(ArrayDeque<Long> times, boolean down, boolean wasDown, long now) {
        if (down && !wasDown) times.addLast(now);
        while (!times.isEmpty() && now - times.peekFirst() >= 1000) times.removeFirst();
        return down;
    }
}
