// Stand-in for the game's level extractor: each frame it gathers what the world shows (the stand-in's
// world shows its sky, and reads the skin of each player in it, as drawing them does) for the frame to draw.
package net.minecraft.client.renderer.extract;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.player.PlayerSkin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LevelExtractor {
    private static final Logger LOG = LoggerFactory.getLogger("LevelExtractor");
    private int skyColor;
    /** The skin each player was last drawn in: players are not drawn here, so a change is logged. */
    private final Map<UUID, PlayerSkin> skins = new HashMap<>();

    public void extract(final DeltaTracker deltaTracker, final Camera camera, final float partialTick) {
        skyColor = camera.attributeProbe().getValue(EnvironmentAttributes.SKY_COLOR, partialTick);
        for (final AbstractClientPlayer p : Minecraft.getInstance().level.players()) {
            final PlayerSkin skin = p.getSkin();
            if (!skin.equals(skins.put(p.getUUID(), skin))) LOG.info("{} is drawn in {}", p.getGameProfile().name(), skin);
        }
    }

    public int skyColor() {
        return skyColor;
    }

    /** Drops what was built of the world to build it again: the stand-in keeps nothing, each frame is extracted anew. */
    public void allChanged() {
    }
}
