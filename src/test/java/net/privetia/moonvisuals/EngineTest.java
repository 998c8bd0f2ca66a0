/*
 * Checks that worn looks reach the game's atlas sprites by reading pixels back out of the atlas
 * texture. Each test wears a look and polls until its sprite stops being all GREY. Afterwards all
 * looks are unequipped and the test waits for both sprites it uses to be plain again, so a later
 * test never starts on painted art.
 */
package net.privetia.moonvisuals;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.IntStream;

import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.privetia.moonvisuals.engine.Engine;
import net.privetia.moonvisuals.engine.Registry;
import net.privetia.moonvisuals.engine.Target;
import net.privetia.moonvisuals.engine.VCollection;
import net.privetia.moonvisuals.ui.Previews;
import net.privetia.testing.Game;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Worn looks in the game's atlas sprites, as the engine paints them off the game thread. */
class EngineTest {
    /** The stand-in's placeholder art. */
    static final int GREY = 0xFF808080;

    /** The sprite's pixels as they are now in its atlas texture (level 0). */
    static int[] sprite(final Target t) {
        return Game.call(() -> {
            final TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(t.atlas());
            final TextureAtlasSprite s = atlas.getSprite(t.id());
            final GpuTexture tex = atlas.getTexture();
            // The sprite's U0 and V0, scaled by the atlas size, give its top-left texel: u0=0.25
            // in a 1024-wide atlas gives x=256.
            final int w = tex.getWidth(0), x = Math.round(s.getU0() * w), y = Math.round(s.getV0() * tex.getHeight(0));
            final int sw = s.contents().width();
            final int[] out = new int[sw * s.contents().height()];
            // Copies one sprite row at a time, because the rows are not adjacent in the atlas: row
            // r starts at (y + r) * w + x in level 0.
            for (int row = 0; row < out.length / sw; row++) System.arraycopy(tex.pixels(0), (y + row) * w + x, out, row * sw, sw);
            return out;
        });
    }

    static boolean plain(final int[] px) {
        // A sprite counts as unpainted only when every pixel is GREY.
        return IntStream.of(px).allMatch(c -> c == GREY);
    }

    static void wear(final String collection, final String style) {
        Game.run(() -> Engine.equip(Registry.get(collection), Registry.get(collection).style(style)));
    }

    @AfterEach
    void vanilla() {
        Game.run(() -> Engine.equipAll(Map.of()));
        Game.waitFor(() -> plain(sprite(Target.item("end_crystal"))) && plain(sprite(Target.item("diamond_sword"))), 10);
    }

    @Test
    void aWornLookIsPaintedIntoItsSpriteAndPaintedAgainAfterAResourceReload() throws Exception {
        final Minecraft mc = Game.start();
        final Target crystal = Target.item("end_crystal");
        wear("crystal", "nebula");
        Game.waitFor(() -> !plain(sprite(crystal)), 10);
        final int[] painted = sprite(crystal);
        // The reload puts the placeholder back in a new atlas; TextureAtlasMixin tells the engine to paint it again.
        Game.call(mc::reloadResourcePacks).get();
        Game.waitFor(() -> Arrays.equals(painted, sprite(crystal)), 10);
        // The card's preview is built on the previews thread and is there a frame or so later.
        final VCollection c = Registry.get("crystal");
        // No preview is ready when first requested; Previews.frame has to run before one appears.
        assertNull(Game.call(() -> Previews.get(c, c.style("lunar"), crystal)));
        Game.waitFor(() -> Game.call(() -> {
            Previews.frame(); // as the Visuals screen does each frame
            return Previews.get(c, c.style("lunar"), crystal) != null;
        }), 10);
    }

    @Test
    void aMovingLookAdvancesItsFramesInTheSprite() {
        Game.start();
        final Target sword = Target.item("diamond_sword");
        wear("tools", "shimmer_gold");
        Game.waitFor(() -> !plain(sprite(sword)), 10);
        // A rising framesShown shows the engine has moved on to a later frame before the sprite is
        // compared.
        final int shown = Engine.framesShown();
        final int[] first = sprite(sword);
        // The next frames reach the sprite: its pixels change as the engine shows them.
        Game.waitFor(() -> Engine.framesShown() > shown && !Arrays.equals(first, sprite(sword)), 10);
    }
}
