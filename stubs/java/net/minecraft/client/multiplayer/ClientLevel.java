// Stand-in for the game's client world: the dimension and the time of day, counted a tick at a time
// (no game server runs the world: no blocks, clear weather).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel {
    private final DimensionType dimensionType;
    private long dayTime;
    /** The players in this world: this client's and the others the server has in. */
    private final List<AbstractClientPlayer> players = new ArrayList<>();
    /** The mobs the server has summoned here. */
    private final List<LivingEntity> entities = new ArrayList<>();

    public ClientLevel(final DimensionType dimensionType, final long dayTime) {
        this.dimensionType = dimensionType;
        this.dayTime = dayTime;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public List<AbstractClientPlayer> players() {
        return players;
    }

    public List<LivingEntity> entitiesForRendering() {
        return entities;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(final long dayTime) {
        this.dayTime = dayTime;
    }

    public float getRainLevel(final float partialTick) {
        // Always 0 here, as is thunder below; the game's level eases its weather strengths over
        // the partial tick.
        return 0f;
    }

    public float getThunderLevel(final float partialTick) {
        return 0f;
    }

    public void tick() {
        dayTime++;
        entities.forEach(LivingEntity::tick);
    }
}
