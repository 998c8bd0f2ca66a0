// Stand-in for the game's client world: the dimension and the time of day, counted a tick at a time
// (no game server runs the world: no blocks, clear weather).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel {
    private final DimensionType dimensionType;
    private long dayTime;

    public ClientLevel(final DimensionType dimensionType, final long dayTime) {
        this.dimensionType = dimensionType;
        this.dayTime = dayTime;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public long getDayTime() {
        return dayTime;
    }

    public float getRainLevel(final float partialTick) {
        return 0f;
    }

    public float getThunderLevel(final float partialTick) {
        return 0f;
    }

    public void tick() {
        dayTime++;
    }
}
