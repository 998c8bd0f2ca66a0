// Stand-in for the game's frame timing: how far the frame lies between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** Counts ticks at 20 a second and the part of a tick since the last one. */
    final class Timer implements DeltaTracker {
        private static final float MS_PER_TICK = 50f;
        private long lastMs;
        private float deltaTicks;
        private float partialTick;

        public Timer(final long nowMs) {
            this.lastMs = nowMs;
        }

        /** The number of whole ticks due since the last call. */
        public int advanceTime(final long nowMs) {
            deltaTicks = (nowMs - lastMs) / MS_PER_TICK;
            lastMs = nowMs;
            partialTick += deltaTicks;
            final int ticks = (int) partialTick;
            partialTick -= ticks;
            return Math.min(ticks, 10);
        }

        @Override
        public float getGameTimeDeltaPartialTick(final boolean runsNormally) {
            // The stub ignores runsNormally; when it is false, the game's timer returns the
            // partial tick held from the moment of pausing.
            return partialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }
    }
}
