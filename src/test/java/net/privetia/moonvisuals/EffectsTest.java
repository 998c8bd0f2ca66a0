/*
 * Checks worn looks by their effect on rendered pixels. The test logs into a client level built in
 * place, moves the player with chat commands, wears styles through Engine and compares copies of
 * the main render target's pixels taken before and after. After each test all looks are
 * unequipped, the screen is closed and rendered entities are cleared. It then waits until the sky
 * fade has finished and label colours are back to vanilla, so no effect is still fading into the
 * next measurement.
 */
package net.privetia.moonvisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.privetia.moonvisuals.engine.Effects;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.testing.Game;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Worn sky, outline, grass, hit colour and inventory looks, as the world's frame shows them. */
class EffectsTest {
    /**
     * Colour of the moon's pixels, counted to measure the moon's size and left out of the star
     * measure.
     */
    private static final int MOON = 0xFFD6DCE8;
    private static Minecraft mc;

    @BeforeAll
    static void joinWorld() {
        mc = Game.start();
        // A packet listener built with a null connection logs the client into a level made here
        // from the normal world dimensions.
        Game.run(() -> new ClientPacketListener(mc, null).handleLogin(new ClientLevel(WorldPresets.createNormalWorldDimensions(), 6000L)));
    }

    @AfterEach
    void vanilla() throws InterruptedException {
        Game.run(() -> {
            Engine.equipAll(Map.of());
            mc.gui.setScreen(null);
            mc.level.entitiesForRendering().clear();
        });
        Game.waitFor(() -> Effects.labelColor(1) == 1 && Effects.skyFade() >= 1f, 10);
    }

    @AfterAll
    static void leave() {
        Game.run(() -> mc.disconnect(new TitleScreen()));
    }

    private static void command(final String command) {
        Game.run(() -> mc.player.connection.sendCommand(command));
    }

    private static void wear(final String collection, final String style) throws InterruptedException {
        Game.run(() -> {
            final VCollection c = Registry.get(collection);
            Engine.equip(c, c.style(style));
        });
        Thread.sleep(150); // a tick to apply it
    }

    /** The pixels of a frame drawn after the ticks so far. */
    private static int[] frame() throws InterruptedException {
        // The pause lets the commands and looks issued just before reach a drawn frame; the clone
        // keeps later frames from changing the returned array.
        Thread.sleep(100);
        return Game.call(() -> mc.gameRenderer.mainRenderTarget().pixels.clone());
    }

    private static long count(final int[] px, final IntPredicate p) {
        return IntStream.of(px).filter(p).count();
    }

    /** The sky's colour: the commonest colour of the frame's top row. */
    private static int sky(final int[] px) {
        // Counts each colour among the first 200 pixels, which lie in the top row when the frame
        // is at least 200 wide, and returns the most frequent one.
        return IntStream.range(0, 200).map(i -> px[i]).boxed().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
    }

    /** How much redder than blue the stars are, on average. */
    private static double starRedness(final int[] px) {
        final int sky = sky(px);
        // Every pixel that is neither sky nor moon counts as a star, and the method averages red
        // minus blue over them. A pixel 0xFF3050A0 gives 0x30 - 0xA0 = 48 - 160 = -112, so bluish
        // stars average below zero. With no such pixel, orElseThrow throws.
        return IntStream.of(px).filter(c -> c != sky && c != MOON).map(c -> (c >> 16 & 0xFF) - (c & 0xFF)).average().orElseThrow();
    }

    @Test
    void skyStyleRecoloursSkyStarsAndMoonAndFadesIn() throws InterruptedException {
        // Midnight, looking straight up at the moon among the stars.
        command("time set midnight");
        command("tp @s ~ ~ ~ 0 -90");
        final int[] before = frame();
        assertEquals(0xFF0A0F1E, sky(before));
        assertTrue(starRedness(before) < 0);
        wear("sky", "blood_moon");
        final List<Integer> skies = new ArrayList<>();
        while (Effects.skyFade() < 1f) skies.add(sky(frame()));
        final int[] after = frame();
        // The fade passes through colours between vanilla's and the style's.
        assertEquals(0xFF160000, sky(after));
        assertTrue(skies.stream().filter(c -> c != 0xFF0A0F1E && c != 0xFF160000).count() > 3, skies.toString());
        // Blood Moon's red stars and its moon 1.8 times as wide.
        assertTrue(starRedness(after) > 20);
        // A moon 1.8 times as wide covers 1.8 x 1.8 = 3.24 times the pixels, inside the allowed
        // band of 2.8 to 3.7.
        final double grown = (double) count(after, c -> c == MOON) / count(before, c -> c == MOON);
        assertTrue(grown > 2.8 && grown < 3.7, "moon area x" + grown);
    }

    @Test
    void outlineAndGrassStylesChangeTheGround() throws InterruptedException {
        // Noon, looking down at the ground block in reach.
        command("time set noon");
        command("tp @s ~ ~ ~ 0 60");
        final int[] vanilla = frame();
        // Pixel 0 is taken as the grass colour. Every other colour in the frame counts as outline,
        // and all of them must be darker in green.
        final int grass = vanilla[0];
        final long outline = count(vanilla, c -> c != grass);
        assertTrue(outline > 100 && count(vanilla, c -> (c & 0xFF00) < (grass & 0xFF00)) == outline);
        wear("outline", "white_bold");
        final int[] bold = frame();
        final long white = count(bold, c -> c == 0xFFFFFFFF);
        // With 150 vanilla outline pixels, for example, the white count must fall between 270 and
        // 390.
        assertTrue(white > 1.8 * outline && white < 2.6 * outline, white + " vs " + outline);
        // A painted grass look drops the grass tint: the ground shows its texture's own grey.
        final VCollection g = Registry.get("grass");
        wear("grass", g.styles().stream().filter(s -> !s.keepsTextures()).findFirst().orElseThrow().id());
        assertEquals(0xFF939393, frame()[0]);
    }

    @Test
    void hitColourTintsAHurtMob() throws InterruptedException {
        command("time set noon");
        command("summon villager ~ ~ ~3");
        command("tp @s ~ ~ ~ 0 12");
        // Index of the window's centre pixel in the row-major frame: row height/2 times width,
        // plus width/2. An 854x480 window gives 240*854 + 427 = 205387.
        final int middle = mc.getWindow().getHeight() / 2 * mc.getWindow().getWidth() + mc.getWindow().getWidth() / 2;
        final int calm = frame()[middle];
        command("damage @e[type=villager] 1");
        final int red = frame()[middle];
        wear("hit_color", "cyan");
        assertEquals(0xB22BD9FF, (int) Game.call(() -> mc.gameRenderer.overlayTexture().sample(0, 3)));
        command("damage @e[type=villager] 1");
        final int cyan = frame()[middle];
        assertTrue((red >> 16 & 0xFF) > (calm >> 16 & 0xFF) + 25, Integer.toHexString(red));
        // The cyan flash must raise blue by more than 25 over the calm colour and leave less red
        // than the vanilla red flash.
        assertTrue((cyan & 0xFF) > (calm & 0xFF) + 25 && (cyan >> 16 & 0xFF) < (red >> 16 & 0xFF), Integer.toHexString(cyan));
    }

    @Test
    void inventoryLookRecoloursContainerLabels() throws InterruptedException {
        Game.run(() -> mc.gui.setScreen(new InventoryScreen(mc.player)));
        final int[] vanilla = frame();
        // Inverted art: dark sheets, so the labels turn light.
        wear("inventory", "inverted");
        // The label colour can change some time after wearing, so the test waits for it before
        // reading the new colour and taking the frame.
        Game.waitFor(() -> Effects.labelColor(1) != 1, 10);
        final int light = Effects.labelColor(1);
        final int[] inverted = frame();
        assertTrue(count(vanilla, c -> c == 0xFF404040) > 20 && count(inverted, c -> c == 0xFF404040) == 0);
        // Pixels of 0xFF404040 must be gone after the change, and the mapped colour, absent
        // before, must cover more than 20 pixels.
        assertTrue(count(vanilla, c -> c == light) == 0 && count(inverted, c -> c == light) > 20);
    }
}
